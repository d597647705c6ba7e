/*
 * Lists the users the current account follows, taken from DataProvider's current UserInfo, and
 * lets the user open a profile or unfollow one. onCreate registers the handler with HardWare under
 * this activity's hash code and builds the adapter, and onResume copies the follow list into the
 * adapter's array. An unfollow button asks for confirmation, then posts a data-type 105 request
 * with Followed false and queues the member in list_pending_cancle. The SearchFinished reply runs
 * showResult, which on success drops the queued members and redraws the list. CLOSE_DIALOG
 * refreshes a row image, and message 16721584 closes the page.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MemberBaseInfo;
import com.cydalia.datacenter.UserFollowInfo;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccMapCache;

import java.util.LinkedList;
import java.util.List;

public class UserInfoAttentionActivity extends WccActivity {
	private ListView listView;// 关注用户列表信息的列表项
	private Button btn_back;
	public static final int OPEN_CANCLE_DIALOG = 101;
	public static final int CLOSE_CANCLE_DIALGO = 102;
	public static final int CANCLE_ATTENTION_SUCCESS = 103;

	private String TAG = "UserInfoAttentionActivity";

	private Context context = this;
	private UserInfo userInfo;
	private UserFollowInfo userFollowInfo;
	private listAdapter_userinfoattention adapter;

	/**
	 * ID of the member whose unfollow button was tapped most recently; the dialog's confirm
	 * listener sends this value.
	 */
	private String str_urid_cancle = "";

	/**
	 * Confirmed unfollows waiting for their result. They share one MapKey, so while they overlap
	 * only the first to finish is answered, and its result stands for all of them.
	 */
	private final LinkedList<MemberBaseInfo> list_pending_cancle = new LinkedList<MemberBaseInfo>();

	private Handler handler;

	private ProgressDialog pdialog;

	/**
	 * The list from UserFollowInfo.getFollows. It is null when there is no current user or follow
	 * info, and then the adapter stays empty.
	 */
	private List<MemberBaseInfo> list_memberBaseInfo = null;

	/**
	 * Result code of the last unfollow reply, which showResult reads.
	 */
	private String str_result = "";

	/**
	 * Hash code as text; every unfollow request uses this same MapKey, and onDestroy cancels it.
	 */
	String key;
	ImagesNotifyer imagesnotifyer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfoattention);
		
		key = "" + hashCode();		
		imagesnotifyer = new ImagesNotifyer();
		findViews();

		pdialog = new ProgressDialog(this);
		pdialog.setMessage("正在取消关注...");
		pdialog.setCancelable(true);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling only hides the dialog; a request already sent still completes and is
				// handled.
				dialog.dismiss();
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only data-type 105 replies are acted on; other SearchFinished messages
						// are ignored.
						if (msg.arg1 == 105) {
							str_result = (String) msg.obj;
							showResult();
							((WccApplication) getApplication()).getHardware().sendMessage(16711790);
						}
						break;
					case MessageConstant.TabChanged:
						if (pdialog != null) {
							pdialog.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pdialog != null && pdialog.isShowing())
							pdialog.dismiss();
						break;
					
					case MessageConstant.CLOSE_DIALOG:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;						
					case 16721584: 
						UserInfoAttentionActivity.this.finish();
						break;						
					} 
				}catch (Exception e) {
				}
			}
		};
		setListeners();
		// Registers the handler under this activity's hash code; onDestroy unregisters with the
		// same value, so the two must match.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, this.hashCode());
 
		userInfo = DataProvider.getInstance(getApplicationContext()).getCurUserInfo();
		if (userInfo != null) {
			userFollowInfo = userInfo.getFollowinfo();
			if(userFollowInfo!=null)
				list_memberBaseInfo = userFollowInfo.getFollows();
		}

		adapter = new listAdapter_userinfoattention();
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
	} 

	@Override
	protected void onResume() { 
		super.onResume();
		
		// Runs after onCreate and again on return from a profile page, so the array is rebuilt
		// from the current list each time.
		if (adapter != null && list_memberBaseInfo != null) {
			adapter.data = list_memberBaseInfo.toArray();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only "0" changes the list; every other code just shows a message. The queue is cleared in
	 * all cases, so a failed unfollow leaves its row in place.
	 */
	private void showResult() {
		if ("0".equals(str_result)) {
			// Removes the rows of the pending unfollows, then copies the array again so the view
			// matches the list.
			list_memberBaseInfo.removeAll(list_pending_cancle);
			adapter.data = list_memberBaseInfo.toArray();
			adapter.notifyDataSetChanged();
			// An empty list after removal shows the no-follows toast.
			if (list_memberBaseInfo == null || list_memberBaseInfo.size() <= 0) {
				Toast.makeText(this, "暂无您的关注信息", Toast.LENGTH_SHORT).show();
			}
		} else if ("1".equals(str_result)) {
			Toast.makeText(this, "请不要重复操作!", Toast.LENGTH_SHORT).show();
		} else if ("100".equals(str_result)) {
			MainActivity.loginException(this, true, false, false, false);
		} else if ("254".equals(str_result)) {
			Toast.makeText(this, "网络异常，操作失败!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "操作失败!", Toast.LENGTH_SHORT).show();
		}
		list_pending_cancle.clear();
	}

	@Override
	protected void onDestroy() {
		try{ 
			// Cancels the shared unfollow key, clears the image notifier and unregisters the
			// handler; super.onDestroy runs last, outside the try.
			HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, key);
			if(imagesnotifyer !=null)
				imagesnotifyer.Clear();			
			((WccApplication)getApplication()).getHardware().UnRegisterHandler(this.hashCode());
		}catch (Exception e) {
		} 

		super.onDestroy();		
	}
	
	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_userdetailinfoattention_back);
		listView = (ListView) findViewById(R.id.userdetailinfoattention_list);
		listView.setDividerHeight(1);
	}

	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoAttentionActivity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(UserInfoAttentionActivity.this, OtherPeopleAccountActivity.class);
				// position indexes list_memberBaseInfo directly, which matches the rows as long as
				// the adapter's data was last copied from it.
				it.putExtra("otheraccount_urid", list_memberBaseInfo.get(position).getID());
				UserInfoAttentionActivity.this.startActivity(it);
			}
		});
	}
	
	/**
	 * Passed to each row's LoadBitmap. On update it posts CLOSE_DIALOG with the owner's toString
	 * tag, so the refresh runs on the handler and finds the view by tag through imagesnotifyer.
	 */
	class ImageListener implements OnImageUpdateListener{
		ImageAble info; 
		
		ImageListener(ImageAble info){
			this.info = info;
		}

		@Override
		public void OnImageUpdate() { 			
			if(info != null){
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info.toString());		
			}
		}
	}

	/** 关注用户列表适配器 */
	public class listAdapter_userinfoattention extends BaseAdapter {
		/**
		 * Array of MemberBaseInfo rows, replaced whole in onResume and showResult; null means no
		 * rows.
		 */
		public Object[] data = null;
		private LayoutInflater mInflater;
		ViewHolder viewHolder;
		/**
		 * Set by getView just before the click listener is built. The listener copies it into its
		 * own pos field when it is created, so each button keeps its own row index.
		 */
		private int cur_position = 0;

		public listAdapter_userinfoattention() {
			mInflater = LayoutInflater.from(((WccApplication) getApplication()).getContext());
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns no view for a missing array, an out-of-range position or a null entry.
			if (data == null) {
				return null;
			}
			if (position < 0 || position >= data.length) {
				return null;
			}
			
			MemberBaseInfo baseInfo = (MemberBaseInfo) data[position];
			if(baseInfo == null)
				return null;
			cur_position = position;
			// Inflates a row and keeps its child views in a ViewHolder on the view's tag; a
			// recycled view reuses its holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.userinfoattention_item, null);

				viewHolder = new ViewHolder();
				viewHolder.layout=(LinearLayout) convertView.findViewById(R.id.lL_userinfoattention_item);
				viewHolder.imageView = (WccImageView) convertView.findViewById(R.id.img_userinfoattentions_item);
				viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_userinfoattentions_item_username);
				viewHolder.btn_delattention = (Button) convertView.findViewById(R.id.btn_userinfoattentions_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			} 

			// Registers this row's image view under the member's toString tag, the same tag
			// ImageListener later posts.
			imagesnotifyer.putTag(baseInfo.toString(), baseInfo, viewHolder.imageView);
			// A null bitmap shows the default head icon until ImageListener reports an update.
			Bitmap bitmap = baseInfo.LoadBitmap(new ImageListener(baseInfo));
			if (bitmap != null) {
				viewHolder.imageView.setImageBitmap(bitmap);
			}else{
				viewHolder.imageView.setImageResource(R.drawable.bg_default_headicon);
			}
			viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);
			viewHolder.tv_user_name.setText(baseInfo.getNickName());
			viewHolder.btn_delattention.setOnClickListener(new View.OnClickListener() {					
				int pos=cur_position;
				@Override
				public void onClick(View v) {
					// The member is looked up by pos in userFollowInfo, not in data. It is
					// captured as final, so the confirm listener queues that exact object.
					final MemberBaseInfo baseInfo = userFollowInfo.getItem(pos);
					str_urid_cancle = baseInfo.getID();

					DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (handler != null) {
								WccMapCache wcc = new WccMapCache();
								wcc.put("MapKey",key);
								wcc.put("Callback", handler);
								wcc.put("DataType", 105);
								wcc.put("UserID", str_urid_cancle);
								wcc.put("Followed", false);
								// Queued before the request is sent, so the reply always finds it
								// waiting.
								list_pending_cancle.add(baseInfo);
								
								HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, wcc);
							}
						}
					};
					String strConfirm = UserInfoAttentionActivity.this.context.getResources().getString(R.string.confirm);
					String strCancel = UserInfoAttentionActivity.this.context.getResources().getString(R.string.cancel);

					HardWare.showDialog(UserInfoAttentionActivity.this.context, null, "确认要取消关注该用户吗？", strConfirm, strCancel, positiveListener, null);
				}
			});

			return convertView;
		}
	}

	public final class ViewHolder {
		public LinearLayout layout;
		public WccImageView imageView;
		public TextView tv_user_name;
		public Button btn_delattention;
	}
}
