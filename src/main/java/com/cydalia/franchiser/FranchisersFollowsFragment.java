/*
 * Shows the user's followed franchisers in a list, lets them open one's home page or unfollow it,
 * and offers to delete one reported back as delisted. On every resume, startGetData posts a
 * request to the application handler with this fragment's handler as callback. The reply comes
 * back to that handler as SearchFinished with arg1 171, is stored in list and drawn by
 * updateContent, which also switches to the fail view when nothing is followed. The list field is
 * shared by the handler, both click listeners and onActivityResult. Each removal changes it first
 * and then calls updateContent.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class FranchisersFollowsFragment extends BaseFragment
{
	final static private String TAG = "FranchisersFollowsFragment";
	private Context context;

	private boolean showImage = true;
	private WccListAdapter adapter;//适配器
	private ListView listview;
	private List<FranchiserBaseInfo> list;
	/**
	 * Row index of the last tapped item, kept so onActivityResult knows which franchiser the
	 * opened home page belonged to.
	 */
	private int Position;
	private Handler handler;
	private WccTitleBar titleBar;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * On the first view creation no data has arrived yet, so a waiting view is shown; later
	 * recreations redraw straight from the cached list.
	 */
	private boolean isFirstOnCreate = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity; 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imagesnotifyer = new ImagesNotifyer();
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				try {
					switch (msg.what) 
					{
					case MessageConstant.SearchFinished://数据返回
					{
						// Only replies tagged with 171, the same DataType sent by startGetData,
						// are accepted; anything else is ignored.
						if(171==msg.arg1)
						{
							list = (List<FranchiserBaseInfo>)msg.obj;
							updateContent(list);
						}
						break;
					}
					case MessageConstant.ImageChanged://图片更新
					{
						imagesnotifyer.UpdateView((String)msg.obj);
						break;
					}
					case MessageConstant.NotifyDataSetChanged://删除条目
					{
						try {
							int pos = msg.arg2;
							// pos comes from arg2, and a row is removed only when it is a valid
							// index into the current list.
							if (pos>=0&&pos<list.size()) {
								list.remove(pos);
								adapter.setData(list);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					case MessageConstant.SHOW_DIALOG://显示进度条
					{
						titleBar.showProgressBar();
						break;
					}
					case MessageConstant.CLOSE_DIALOG://隐藏进度条
					{
						titleBar.hideProgressBar();
						break;
					}
					default:;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	
		// The adapter takes this handler and image notifier, so it can only be built once both
		// exist above.
		adapter = new  WccListAdapter(LayoutInflater.from(context), handler, imagesnotifyer, 109, showImage, context);
		adapter.setIsShowImage(showImage);
		adapter.setShowDefaultImage(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = null;
		// With no container no view is built and null is returned, so findViews and setListeners
		// are skipped.
		if (container == null) {
			return null;
		}else{
			root = inflater.inflate(R.layout.franchiserfocus, container, false); 
			findViews(root);
			setListeners();
			setFailView((ImageTextView)root.findViewById(R.id.failview),new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWaitingView(context);
					startGetData();
				}
			});
			if (!isFirstOnCreate) {
				updateContent(list);
			}
			else {
				showWaitingView(context);
			}
			isFirstOnCreate = false;
		}
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The list is re-requested on every resume, so it is reloaded each time the fragment comes
		// back to the foreground.
		startGetData();
	}
	
	private void findViews(View root)
	{
		listview = (ListView)root.findViewById(R.id.franchiserfocus_list);
		titleBar = (WccTitleBar)root.findViewById(R.id.titlebar);
		titleBar.setTitle("我的关注");
		// fromType is the static value set by FranchisersMainActivity; the "home" back button also
		// reports a click before finishing, and any other value leaves the title bar without a
		// left button.
		if("home".equals(FranchisersMainActivity.fromType)){
			titleBar.setLeftOperation("返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WccReportManager.getInstance(context).addReport(context, "Click.index", "Index", null);
					getActivity().finish();
				}
			});	
		}else if("back".equals(FranchisersMainActivity.fromType)){
			titleBar.setLeftOperation("返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					getActivity().finish();
				}
			});	
		}
	}
	
	private void setListeners()
	{
		listview.setAdapter(adapter);
		listview.setDivider(this.getResources().getDrawable(R.color.list_divider_color));
		listview.setDividerHeight(1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					Position = position;
					FranchiserBaseInfo franchiser = list.get(position);
					Intent intent=new Intent(context,FranchiserHomeActivity.class);
					intent.putExtra("franchiserId", franchiser.getId());
					intent.putExtra("fromType", "FranchisersFollows");
					// Request code 1 is sent, but onActivityResult checks only resultCode, not the
					// request code.
					startActivityForResult(intent, 1);
					WccReportManager.getInstance(context).addReport(context, "Click.Logo", "Fav",franchiser.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position indexes list directly because updateContent hands this same list to the
				// adapter.
				final FranchiserBaseInfo franchiser = (FranchiserBaseInfo)list.get(position);
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
		           
		        View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row is dropped locally before the stored follow is deleted;
						// updateContent then redraws, showing the fail view if this was the last
						// follow.
						list.remove(position);
						BrandDataHelper.getInstance(context).deleteFollow(6, franchiser.getId());
						Toast.makeText(context, "取消关注成功!", Toast.LENGTH_SHORT).show();
						updateContent(list);
						dialog.dismiss();
						WccReportManager.getInstance(context).addReport(context, "Cancel.Fav", "ZXMerchant",franchiser.getId());
					}
				};
				String message = "确定取消该厂家关注吗?";
				String msgPositive = getResources().getString(R.string.confirm);
				String msgNegative = getResources().getString(R.string.cancel);
				HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
				// Returning true consumes the long press so the item click listener does not also
				// fire.
				return true;
			}
			
		});
	}
	


	@Override
	public void startGetData() 
	{
		MapArgs mapArgs = new MapArgs();
		// The request is keyed by this instance's hashCode and carries the handler as its
		// callback.
		mapArgs.put("MapKey",hashCode()+"");
		mapArgs.put("Callback",handler);
		mapArgs.put("DataType", 171);
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	void updateContent(List<FranchiserBaseInfo> list)
	{
		// A null list and an empty one are treated alike: the fail view is shown and the adapter
		// is given null.
		if(list==null||list.size()<=0){
			showFailView(false, "您目前还未关注任何品牌");
			adapter.setData(null);
			adapter.notifyDataSetChanged();
		}else{
			hideFailView();
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		// Images are cleared and every item released before the list is dropped; any exception is
		// swallowed so super.onDestroy still runs.
		try {
			if (imagesnotifyer!=null) {
				imagesnotifyer.Clear();
			}
			if(list!=null){
				int size = list.size();
				for (int i = 0; i < size; i++) {
					FranchiserBaseInfo item = (FranchiserBaseInfo)list.get(i);
					item.Release();
				}
				list.clear();
				list = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the home page is treated as the brand being delisted, and the dialog
		// offers to remove the row at Position, the one last tapped.
		if(resultCode==Activity.RESULT_OK){
			final FranchiserBaseInfo franchiser = list.get(Position);
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
	        View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.remove(Position);
					BrandDataHelper.getInstance(context).deleteFollow(6, franchiser.getId());
					HardWare.ToastShort(context, "删除关注成功!");
					updateContent(list);
					dialog.dismiss();
				}
			};
			String message = "该品牌已下架，是否删除?";
			String msgPositive = getResources().getString(R.string.delete);
			String msgNegative = getResources().getString(R.string.cancel);
			HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
