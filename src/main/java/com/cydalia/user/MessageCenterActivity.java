/*
 * Shows the user's messages in a pull-to-refresh list and marks a message read when it is tapped.
 * onCreate builds a Handler that receives every asynchronous reply, registers it with HardWare
 * under the activity's hashCode, and then requests page 0. startGetData posts a RequireData
 * request of data type 90 to the application handler. The SearchFinished reply (arg1 90) is read
 * back from DataProvider's agent, using the key carried in msg.obj. Tapping an unread row marks it
 * read locally, stores that in the database for message type 0, and posts a type 271 upload.
 */
package com.cydalia.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cydalia.BaseActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.UserMessageCenterAgent;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class MessageCenterActivity extends WccActivity {
	final String 					TAG = "MessageCenterActivity";
	
	private PullRefreshListView 	mListview ;
	private FrameLayout 			fL_layout ;
	
	private WccTitleBar 			mTitleBar ;
	private ImageTextView 			failView ;
	
	private UserMessageCenter UserMessageCenter ;	
	private WccListAdapter listAdapter ;
	private ImagesNotifyer 	imagesNotifyer ;
	
	/**
	 * Holds the activity itself so the anonymous handler and listeners can pass it on without
	 * naming the outer class.
	 */
	private Context 			context 	= this ;
	/**
	 * The activity's hashCode as a string, sent as MapKey so that requests and replies belong to
	 * this instance.
	 */
	private String 				mKey ;
	private Handler 			handler ;
	
	/**
	 * Set once any page has shown rows; an empty reply for a later page then leaves the shown list
	 * alone instead of calling showContent.
	 */
	private boolean haveData = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.messagecenter) ;
		mKey = "" + hashCode() ;		
		imagesNotifyer = new ImagesNotifyer();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg) ;
				try {
					switch(msg.what) {
					case MessageConstant.SearchFinished :
						// Only replies for data type 90 are handled here; replies of other types,
						// such as the 271 read upload, fall through untouched.
						if(90 == msg.arg1){
							UserMessageCenterAgent agent = DataProvider.getInstance(context).getUserMessageCenterAgent((String)msg.obj);
							UserMessageCenter = (UserMessageCenter)agent.getCurData();
							if(UserMessageCenter != null && UserMessageCenter.size() > 0){
								haveData = true;
								showContent(UserMessageCenter, agent.hasError());
								// Page 0 is the first request from onCreate; once it has shown
								// rows, the header is switched to its refresh state.
								if(pageNum == 0){
									mListview.changeHeaderViewToRefresh();
								}
								}else{
									// An empty page 0 result falls back to a page 1 request. If
									// page 1 is also empty and nothing has been shown yet,
									// showContent decides from the error type; for example, "1"
									// toasts "no messages" and closes.
									if(pageNum == 0){
										startGetData(1);
								}else{
									if(!haveData){
										showContent(UserMessageCenter, agent.hasError());
									}
								}
							}
						}
						break ;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String)msg.obj);
						listAdapter.notifyDataSetChanged(); 
						break;
					case MessageConstant.SHOW_DIALOG :
						// Type 271 read uploads run without the title bar progress indicator;
						// every other request shows it.
						if(271 != msg.arg1)
							mTitleBar.showProgressBar() ;
						break ;
					case MessageConstant.CLOSE_DIALOG :
						if(271 != msg.arg1)
							mTitleBar.hideProgressBar() ;
						break ;
					// Posted after a row is marked read. It stores whether unread messages remain,
					// under "MessageCenter@" plus the selected city id, and then redraws the rows.
					case MessageConstant.NotifyDataSetChanged:
						if (UserMessageCenter != null) {
							WccConfigure.setDataChanged(context, "MessageCenter@"+WccConfigure.getSelectedCityId(context), 
									UserMessageCenter.hasNewMessage());
						}
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}

		} ;
		findViews();
		initPullRefreshListView();
		setListeners() ;	
		// The same hashCode is passed to UnRegisterHandler in onDestroy.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode()) ;	
		startGetData(0);
		WccReportManager.getInstance(context).addReport(context, "show.newlist", "Profile", null);
	}
	
	private void findViews(){
		failView = (ImageTextView)findViewById(R.id.failview) ;
		fL_layout = (FrameLayout)findViewById(R.id.fL_messagecenter_list);
		mTitleBar = (WccTitleBar) findViewById(R.id.titlebar) ;		
	}
	
	private void setListeners() {
		mTitleBar.setTitle("消息中心") ;
		mTitleBar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		}) ;
		setFailView(failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData(1);	
			}
		});

		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 is the pull-refresh header, so adapter items sit one position lower.
				if(position == 0){
					return ;
				}
				
				UserMessageInfo cpi = (UserMessageInfo)listAdapter.getItem(position-1);
				if(null != cpi){
					BaseActivity.onBannerBarClick(context, cpi, -1);
					// Only the first tap on an unread message changes state and uploads; a tap on
					// a read message only opens it and reports the click.
					if(!cpi.isRead()){
						cpi.setHasRead(true);
						HardWare.sendMessage(handler, MessageConstant.NotifyDataSetChanged);
						// Only message type 0 is recorded in the local database, keyed by media id
						// and city; every type is uploaded.
						if(cpi.getMessageType() == 0){
							DataBaseHelper.getInstance(context).setUserMessageRead(cpi.getMediaId(), WccConfigure.getSelectedCityId(context));
						}
						submitMessageInfo(cpi);
					}
					WccReportManager.getInstance(context).addReport(context, "click.newlist", "Profile", cpi.getMediaId());
				}	
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode()) ;
	}
	
	int pageNum ;
	/**
	 * The page number is kept in the field so the SearchFinished branch can tell whether the reply
	 * is for page 0.
	 */
	private void startGetData(int pageNum){
		this.pageNum = pageNum ;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("DataType", 90);
		mapArgs.put("Callback", handler);
		mapArgs.put("PageNum", pageNum+"");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs) ;
	}
	
	private void initPullRefreshListView(){
		mListview=new PullRefreshListView(context, 30, true , true);
		
		if(listAdapter == null)
			listAdapter = new WccListAdapter(LayoutInflater.from(context),handler,imagesNotifyer,WccViewHolder.HolderType.MessageCenter, true,context);
		mListview.setDivider(getResources().getDrawable(R.color.bg_activity));
		mListview.setDividerHeight(5);
		mListview.setFootMode(2);
		mListview.setSelector(R.color.transparent);
		mListview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {	
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}			
			@Override
			public void onRefresh() {
					// A pull-down refresh always asks for page 1, never page 0.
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
		fL_layout.addView(mListview);
	}
	
	/**
	 * Error type "0" hands the data to the list and completes it with failLoad. Type "1" means no
	 * messages. A null result or any other type shows a toast and closes the activity.
	 */
	private void showContent(UserMessageCenter fa, boolean failLoad)
	{
		if(fa == null) {
			HardWare.ToastShort(context, "获取信息失败");
			finish();
		}else{
			String type = fa.getErrorType();
			if ("1".equals(type)) {
				HardWare.ToastShort(context, "暂无消息");
				finish();
			} else if ("0".equals(type)) {
				mListview.setData(fa);
				mListview.onComplete(failLoad);
			} else {
				HardWare.ToastShort(context, "网络服务异常");
				finish();
			}
		}
	}
	
	/**
	 * Sends the read-state upload: data type 271 and upload file type 104, with the message type
	 * and its media id sent as the Json field.
	 */
	private void submitMessageInfo(UserMessageInfo cpi) {
		String json = cpi.getMediaId();
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 271);
		mapArgs.put("UploadFileType", 104);
		mapArgs.put("MessageType", cpi.getMessageType());
		mapArgs.put("Json", json);
		
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs) ;
	}
}
