/*
 * Shows the user's favourited coupons in a list and lets each one be removed from favourites.
 * onCreate builds two progress dialogs and a Handler, registers the Handler with HardWare, then
 * starts getInfoThread, which fetches the coupon info off the main thread and posts messages back.
 * The Handler shows or hides the dialogs and calls showResult, which fills the adapter when the
 * reply code is "0". Each row's cancel button starts its own thread that calls RemoteServer and
 * posts CANCLE_RESULT with the reply code and the item, after which showCancleResult drops that
 * row. Image loads arrive as CLOSE_DIALOG messages carrying a string key that imagesnotifyer uses
 * to refresh the matching view.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;

import java.util.List;

public class UserInfoFavorableActivity extends WccActivity{

	private final String TAG = "UserInfoFavorableActivity";
	private Button btn_back;
	private ListView listView;
	/**
	 * Read from the data provider in onResume; getView checks it on every bind to show or hide the
	 * coupon image frame.
	 */
	private boolean showImage;
	/**
	 * getView registers each row's image view under the item's toString(), the same string
	 * ImageListener posts, so UpdateView can find the view when that image arrives.
	 */
	ImagesNotifyer imagesnotifyer;
	private listAdapter_userinfofavorable adapter;
	/**
	 * Reply code from the last fetch; stays empty until showResult reads it.
	 */
	private String errorType = "";
	private CouponInfo userCouponInfo;
	
	private ProgressDialog pDialog;
	/**
	 * Message codes for this activity's Handler, so the worker threads reach the dialogs and the
	 * list only through the main thread.
	 */
	public final static int OPEN_GETINOF_DIALOG = 101;
	public final static int CLOSE_GETINFO_DIALOG = 102;
	public final static int GET_USERINFO_RESULT = 107;
	private ProgressDialog pDialog_cancle;
	public final static int OPEN_CANCLE_DIALOG = 103;
	public final static int CLOSE_CANCLE_DIALOG = 104;
	public final static int CANCLE_RESULT = 105;
	/**
	 * Set from indexOf on the reply's item just before showCancleResult, so it names the item's
	 * current row. Example: the item was at row 3 when clicked and row 1 was removed first;
	 * indexOf now gives 2.
	 */
	private int pos_cancle = -1;
	
	private Handler handler;
	/**
	 * Stays null until a fetch with reply code "0"; the CANCLE_RESULT case and showCancleResult
	 * both read it, so they rely on the list having loaded.
	 */
	private List<CouponItemInfo> list_couponInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfofavorable);
		
		imagesnotifyer = new ImagesNotifyer();
		
		// Backing out of this loading dialog finishes the activity, whereas backing out of the
		// cancel dialog below only dismisses it and leaves the request thread running.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取优惠券信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				UserInfoFavorableActivity.this.finish();
			}});
		
		pDialog_cancle = new ProgressDialog(this);
		pDialog_cancle.setMessage("正在取消收藏");
		pDialog_cancle.setCancelable(true);
		pDialog_cancle.setCanceledOnTouchOutside(false);
		pDialog_cancle.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}});
		
		findViews();
		setListeners();
		
		// Runs on the main thread and is where the worker threads' results touch views; an
		// exception in any case is caught, so later messages are still handled.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch(msg.what){
						// request to close the activity
						case 16721584:
							UserInfoFavorableActivity.this.finish();
							break;
					// an image finished loading
					case MessageConstant.CLOSE_DIALOG:
						String path = (String)msg.obj;
						imagesnotifyer.UpdateView(path);
						break;
					case OPEN_CANCLE_DIALOG:
						if(pDialog_cancle != null){
							pDialog_cancle.show();
						}
						break;
					case CLOSE_CANCLE_DIALOG:
						if(pDialog_cancle != null){
							pDialog_cancle.dismiss();
						}
						break;
					case CLOSE_GETINFO_DIALOG:
						if(pDialog != null){
							pDialog.dismiss();
						}
						break;
					case OPEN_GETINOF_DIALOG:
						if(pDialog != null){
							pDialog.show();
						}
						break;
					case GET_USERINFO_RESULT:
						showResult();
						break;
					case CANCLE_RESULT:
						Object[] res = (Object[])msg.obj;
						// The reply carries the item rather than a row number, so the row is
						// looked up against the list as it is now.
						pos_cancle = list_couponInfo.indexOf(res[1]);
						String str = (String)res[0];
						showCancleResult(str);
						break;
					}
				}catch (Exception e) {
					
				}
				
			}
		};
		// Registers the Handler with HardWare under this activity's hashCode.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,hashCode());
		
		new Thread(getInfoThread).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on each resume, but rows already on screen change only when they are next
		// bound.
		showImage = ((WccApplication)UserInfoFavorableActivity.this.getApplication()).getDataProvider().checkShowImage();
	}
	
	/**
	 * The open, close and result messages are queued in that order, so the dialog is dismissed
	 * before showResult reads userCouponInfo on the main thread; on an exception only the close is
	 * sent and no result is shown.
	 */
	public Runnable getInfoThread = new Runnable(){

		@Override
		public void run() {
			try {
				HardWare.sendMessage(handler, OPEN_GETINOF_DIALOG);
				userCouponInfo = ((WccApplication)getApplication()).getDataProvider().getUserCouponInfo( WccConfigure.getUserId(getApplicationContext()));
				HardWare.sendMessage(handler, CLOSE_GETINFO_DIALOG);
				HardWare.sendMessage(handler, GET_USERINFO_RESULT);
			} catch (Exception e) {
				HardWare.sendMessage(handler, CLOSE_GETINFO_DIALOG);
			}
		}};
		
	/**
	 * "0" fills the list, "1" does nothing, "100" goes to the login error flow, and any other code
	 * or a null result shows a failure toast.
	 */
	private void showResult(){
		if(this.userCouponInfo != null){
			errorType = userCouponInfo.getErrorType();
			if("0".equals(errorType)){
				list_couponInfo = userCouponInfo.getCoupons();
				setInfo();
			}else if("1".equals(errorType)){
				
			}else if("100".equals(errorType)){
				MainActivity.loginException(UserInfoFavorableActivity.this,true,false,false,false);
			}else if("254".equals(errorType)){
				Toast.makeText(UserInfoFavorableActivity.this, "网络服务异常，获取信息失败！", Toast.LENGTH_SHORT).show();
			}else if("255".equals(errorType)){
				Toast.makeText(UserInfoFavorableActivity.this, "获取优惠劵信息失败！", Toast.LENGTH_SHORT).show();
			}else{
				
				Toast.makeText(UserInfoFavorableActivity.this, "获取优惠劵信息失败！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(UserInfoFavorableActivity.this, "获取优惠劵信息失败,请稍后再试!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only "0" changes the data: the row at pos_cancle is removed and the adapter gets a fresh
	 * array so getCount matches. Codes other than the four checked show nothing.
	 */
	private void showCancleResult(String str){
		if ("0".equals(str)) {
			Toast.makeText(getApplicationContext(), "取消收藏成功!",
					Toast.LENGTH_SHORT).show();
			list_couponInfo.remove(pos_cancle);
			adapter.data = list_couponInfo.toArray();
			adapter.notifyDataSetChanged();
		} else if ("254".equals(str)) {
			Toast.makeText(getApplicationContext(),
					"网络服务异常，获取信息失败！", Toast.LENGTH_SHORT).show();
		} else if ("255".equals(str)) {
			Toast.makeText(getApplicationContext(), "取消收藏失败!",
					Toast.LENGTH_SHORT).show();
		}else if("100".equals(str)){
			MainActivity.loginException(UserInfoFavorableActivity.this,true,false,false,false); 
		}
	}
	
	private void findViews(){
		btn_back = (Button)findViewById(R.id.btn_userdetailinfofavorable_back);
		listView = (ListView)findViewById(R.id.userdetailinfofavorable_list);
		listView.setDividerHeight(1);
	}
	
	private void setListeners(){
		btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserInfoFavorableActivity.this.finish();
			}});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}});
	}
	
	/**
	 * A new adapter is made on each call; its data is an array snapshot of list_couponInfo, so
	 * later list changes need a new toArray, as showCancleResult does.
	 */
	private void setInfo(){
		adapter = new listAdapter_userinfofavorable();
		adapter.data  = list_couponInfo.toArray();
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the image bindings and releases the provider's coupon data before the framework
		// teardown.
		try{
			if(imagesnotifyer != null){
				imagesnotifyer.Clear();
			}
			
			((WccApplication)getApplication()).getDataProvider().freeUserCouponInfo();
		}catch (Exception e) {
				
		}
		
		super.onDestroy();
	}
	
	/**
	 * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	public final class ViewHolder {
		public LinearLayout layout;
		public WccImageView imageView;
		public FrameLayout frame;
		public TextView tv_store_name;
		public TextView tv_favorable_content;
		public TextView tv_favorable_time;
		public Button btn_cancle;	
	}
		
	public class listAdapter_userinfofavorable extends BaseAdapter{
		/**
		 * Position of the row being bound; each click listener copies it into its own field when
		 * created, because this value changes with every later bind.
		 */
		private int cur_position = 0;
		public Object[] data = null;		
		private LayoutInflater mInflater;	
		ViewHolder viewHolder;
		
		public listAdapter_userinfofavorable(){
			mInflater = LayoutInflater.from(((WccApplication)getApplication()).getContext());
		}
		
		@Override
		public int getCount() {
			return (data == null)?0:data.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; rows read data directly instead.
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position,  View convertView, ViewGroup parent) {
			
			if (data == null)
				return null;
			if (position < 0 || position >= data.length)
				return null;
			CouponItemInfo info = (CouponItemInfo)data[position];
			if (info == null)
				return null;
			this.cur_position = position;
			
			// Example: 3 gives the "3 days left" label; 0 or less gives the expired label.
			long time = info.getRemainTime();
			String str_remainTime = "";
			if(time >= 1){
				str_remainTime = "[剩余" + time + "天]";
			}else{
				str_remainTime = "[已过期]";
			}
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.userinfofavorable_item,null);
				viewHolder = new ViewHolder();
				
				viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.lL_userinfofavorable_item);
				viewHolder.imageView = (WccImageView) convertView.findViewById(R.id.img_userinfofavorable_item);
				viewHolder.frame = (FrameLayout)convertView.findViewById(R.id.img_userinfofavorable_frame);
				viewHolder.tv_store_name = (TextView)convertView.findViewById(R.id.tv_userinfofavorable_item_storename);
				viewHolder.tv_favorable_content = (TextView)convertView.findViewById(R.id.tv_userinfofavorable_item_content);
				viewHolder.tv_favorable_time = (TextView)convertView.findViewById(R.id.tv_userinfofavorable_item_time);
				viewHolder.btn_cancle = (Button)convertView.findViewById(R.id.btn_userinfofavorable_item_cancle);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The placeholder icon is set first, and the registered view is updated once the real
			// image arrives.
			if(showImage){
				imagesnotifyer.putTag(info.toString(), info,
						viewHolder.imageView);
				viewHolder.frame.setVisibility(View.VISIBLE);
				viewHolder.imageView.setImageResource(R.drawable.icon_coupon);
			}else{
				viewHolder.frame.setVisibility(View.GONE);
			}
			
			viewHolder.layout.setBackgroundResource(R.drawable.bg_color_list);
			
			viewHolder.tv_store_name.setText(info.getTitle());
			viewHolder.tv_favorable_content.setText(info.getName());
			viewHolder.tv_favorable_time.setText(str_remainTime);
			viewHolder.btn_cancle.setOnClickListener(new View.OnClickListener(){
				// Example: binding position 2 stores pos = 2, so a click on that row reads data[2]
				// even after other rows were bound.
				int pos = cur_position;
				@Override
				public void onClick(View v) {
					final CouponItemInfo info = (CouponItemInfo)data[pos];
					// Each request keeps its own id and item, and the reply finds that item's
					// current row.
					final String id = info.getID();
					// Only items with a valid id start a request; otherwise the click does
					// nothing.
					if(Validator.isEffective(id)){
						HardWare.sendMessage(handler, OPEN_CANCLE_DIALOG);
						new Thread(new Runnable(){
							@Override
							public void run() {
								String isSuccess = "";
								try {
									isSuccess = RemoteServer.commitCouponCollect(
											(WccApplication) UserInfoFavorableActivity.this
													.getApplication(), id, false);
									// If the call throws, no result message is sent, but the
									// finally block still closes the dialog.
									handler.obtainMessage(CANCLE_RESULT, new Object[]{isSuccess, info}).sendToTarget();
								} catch (Exception e) {

								} finally {
									HardWare.sendMessage(handler, CLOSE_CANCLE_DIALOG);
								}
							}}).start();
					}
				}});

			return convertView;
		}
		
	}
	
	/**
	 * Turns an image-update callback into a CLOSE_DIALOG message carrying the item's toString(),
	 * which the Handler passes to imagesnotifyer.UpdateView.
	 */
	class ImageListener implements OnImageUpdateListener{
		ImageAble info = null;
		
		ImageListener(ImageAble info) {
			this.info = info;
		}

		public void OnImageUpdate() {
			if (info != null)
				HardWare.sendMessage(handler, MessageConstant.CLOSE_DIALOG, info.toString());
		}
	}

}
