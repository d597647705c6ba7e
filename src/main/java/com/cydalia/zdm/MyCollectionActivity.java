/*
 * Shows the signed-in user's favourite items as a pull-to-refresh paged list and lets them open or
 * delete an entry. Requests are posted to the application handler with a MapArgs that carries this
 * activity's hashCode as key and its own handler as callback. Replies come back to that handler as
 * SearchFinished, where arg1 410 carries a query result and 411 carries a delete result. The last
 * touched row index is kept in Position, so the delete reply knows which entry to remove. Data is
 * reloaded from page 1 on every resume.
 */
package com.cydalia.zdm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.datacenter.ZdmFavAgent;
import com.cydalia.datacenter.ZdmFavSheet;
import com.cydalia.datacenter.ZdmItemInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

/**
 * @ClassName: MyCollectionActivity 
 * @Description: 我的收藏
 */
public class MyCollectionActivity extends WccActivity {
	private final static String TAG = "MyCollectionActivity";
	private Context mContext = this;
	private Handler handler;
	private WccTitleBar titleBar;
	private PullRefreshListView mListview;
	private WccListAdapter listAdapter;
	private ProgressDialog pDialog;
	private  ImagesNotifyer imagesNotifyer;
	private String mKey;
	
	private ZdmFavSheet mFavSheet;
	private FrameLayout layout;
	private ImageTextView failView;
	/**
	 * Copied from the agent on each query reply and passed to the list's onComplete.
	 */
	private boolean hasError = false;
	private boolean showImage = true;
	/**
	 * Index into mFavSheet, not into the list view, of the row last clicked or long-clicked; the
	 * delete reply removes this index.
	 */
	private int Position;//点击的哪项
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zdm_mycollection);
		mKey=""+this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		initDialog();
		handler = new Handler(){
			public void handleMessage(Message msg) {
				try{
					super.handleMessage(msg);
					switch (msg.what) {
					// An image finished loading: the notifier updates its view, then the adapter
					// redraws.
					case MessageConstant.ImageChanged://图片更新
						imagesNotifyer.UpdateView((String)msg.obj);
						listAdapter.notifyDataSetChanged();
						break;
					case MessageConstant.SearchFinished://数据返回
						// For a query reply, obj is the key used to fetch the agent; error type
						// "0" shows the list, "1" means no favourites, "100" means not signed in,
						// and anything else shows the retry view.
						if(msg.arg1 == 410){//查询收藏
							ZdmFavAgent agent = (ZdmFavAgent)DataProvider.getInstance(mContext)
								 .getZdmFavAgent((String)msg.obj);
							mFavSheet = (ZdmFavSheet)agent.getCurData();	
							hasError = agent.hasError();
							String errno=mFavSheet.getErrorType();
							if("0".equals(errno)){
								showContent();
							}else if("1".equals(errno)){
								showFailView(false, false, "暂无信息,请继续关注!");
								layout.setVisibility(View.GONE);
							}else if("100".equals(errno)){
								MainActivity.loginFirst(MyCollectionActivity.this, true, false);
							}else{
								showFailViewNoToast(true);
								layout.setVisibility(View.GONE);
							}
						}else if(msg.arg1 == 411){//删除收藏
							// For a delete reply, obj is a String array whose first element is the
							// error type; on "0" the local sheet drops the entry at Position and
							// is re-rendered without a new request.
							String[] results = (String[])msg.obj;
							String errno=results[0];
							if("0".equals(errno)){
								mFavSheet.remove(Position);
								showContent();
								HardWare.ToastShort(mContext, "删除成功!");
							}else if("100".equals(errno)){
								MainActivity.loginFirst(MyCollectionActivity.this, true, false);
							}else{
								HardWare.ToastShort(mContext, "删除失败!");
							}
						}
						break;
					case MessageConstant.SHOW_DIALOG://显示进度框
						if(pDialog!=null){
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG://关闭进度框
						if(pDialog!=null){
							pDialog.dismiss();
						}
						break;
					// This message code finishes the activity.
					case 16720684://结束界面
						finish();
						break;
					default:
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
					// Only a failed query reply, such as a null agent or sheet, falls back to the
					// failure view; other exceptions are just printed.
					if(msg.what == MessageConstant.SearchFinished && msg.arg1 == 410){
						showFailViewNoToast(true);
						layout.setVisibility(View.GONE);
					}
					
					
				}
			};
		};	
		
		// Order matters: findViews sets layout, which initPullRefreshListView adds the list to,
		// and setListeners needs that list to exist.
		findViews();
		initPullRefreshListView();
		setListeners();
		// Registered under hashCode, the same key onDestroy uses to unregister it.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}
	
	private void setListeners() {
		
		setFailView(failView, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startGetData(1);
			}
		});
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				try {
					// The list's first row is a header, so list position p maps to sheet index p -
					// 1.
					Position = position - 1;
					ZdmItemInfo info = (ZdmItemInfo)(mFavSheet.getItem(position-1));//第一行  头部
					// State "1" opens the detail screen, "2" only shows the item's message, and
					// other states do nothing.
					if("1".equals(info.getState())){
						Intent intent = new Intent(mContext,ZDMDetailActivity.class);
						intent.putExtra("ZdmItemInfo", info);	
						startActivity(intent);
					}else if("2".equals(info.getState())){
						HardWare.ToastShort(mContext, info.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is stored here so that, once the user confirms, the 411 reply removes
				// this same row.
				Position = position - 1;
				final ZdmItemInfo info = (ZdmItemInfo)(mFavSheet.getItem(position - 1));//第一行  头部
				final AlertDialog dialog = new AlertDialog.Builder(mContext).create();	//confirm dialog
				View.OnClickListener listener = new View.OnClickListener() {   //confirm dialog listener
					public void onClick(View v) {
						// The delete request is sent and a "Cancel.Fav" report is added with the
						// item's zcid.
						commitDelete(info.getZcid());

						dialog.dismiss();//dismiss the confirm dialog
						WccReportManager.getInstance(mContext).addReport(mContext, "Cancel.Fav", "ZXMerchant", info.getZcid());
					}
				};
				String message = "确定删除收藏吗?";
			    String msgPositive = MyCollectionActivity.this.getResources().getString(R.string.confirm);
			    String msgNegative = MyCollectionActivity.this.getResources().getString(R.string.cancel);					
				HardWare.showDialog(dialog, null, message, msgPositive, msgNegative, listener, null);
				// Returning true consumes the long press, so it is not also handled as a plain
				// item click.
				return true;
			}

		});	
		
	}

	private void findViews() {
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("我的收藏");
		layout = (FrameLayout)findViewById(R.id.fL_contents);
		failView = (ImageTextView)findViewById(R.id.failview);
	}
	
	/**
	 * @Title: initDialog 
	 * @Description: 初始化dialog        
	 * @return void
	 */
	private void initDialog(){
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog, e.g. with the back key, closes the whole screen.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
				finish();
			}
		});
	}
	
	private void initPullRefreshListView(){
		mListview = new PullRefreshListView(mContext,20,true,true);
		// The adapter is built only once and gets the handler and image notifier, which is why the
		// handler must exist before this runs.
		if(listAdapter == null){
			showImage = DataProvider.getInstance(mContext).checkShowImage();
			listAdapter = new WccListAdapter(LayoutInflater.from(mContext),handler,imagesNotifyer,WccViewHolder.HolderType.ZDMMyCollection,showImage,mContext);	
		}	
		mListview.setFootMode(2);
		mListview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
			
			@Override
			public void onRefresh() {	
				// Pulling to refresh reloads page 1, and loading more asks for the page number the
				// list supplies.
				startGetData(1);
			}
			@Override
			public void onMore(int pageNum) {	
				startGetData(pageNum);
			}
			
			@Override
			public void onGetPageData() {
				
			}
		});
		mListview.setAdapter(listAdapter);
		layout.addView(mListview);
	}
	
	/**
	 * @Title: startGetData 
	 * @Description: 获取收藏列表信息     
	 * @param pageNum  第几页
	 * @return void    
	 */
	private void startGetData(int pageNum){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", ""+this.hashCode());
		mapArgs.put("Callback", handler);
		// DataType 410 is the favourites query that handleMessage matches by arg1; page numbers
		// are sent as strings.
		mapArgs.put("DataType", 410);
		mapArgs.put("PageNum", ""+pageNum);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * @Title: commitDelete 
	 * @Description: 删除收藏点     
	 * @return void 
	 */
	private void commitDelete(String zcid){
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", ""+this.hashCode());
		mapArgs.put("Callback", handler);
		// DataType 411 asks for a delete of the given zcid; its reply arrives with arg1 411.
		mapArgs.put("DataType", 411);
		mapArgs.put("Operate", "2");
		mapArgs.put("Zcid", zcid);
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	private void showContent(){
		// A null or empty sheet, such as after deleting the last favourite, shows the empty-state
		// message instead of the list.
		if(mFavSheet != null && mFavSheet.size() != 0){
			hideFailView();
			mListview.setData(mFavSheet);
			layout.setVisibility(View.VISIBLE);
			// Ends the list's refresh or load-more state, passing along whether the agent reported
			// an error.
			mListview.onComplete(hasError);
		}else{
			showFailView(false, "暂无信息,请继续关注!");
			layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(mContext).UnRegisterHandler(this.hashCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the first load and every return to this screen fetch
		// page 1 again.
		startGetData(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	

}
