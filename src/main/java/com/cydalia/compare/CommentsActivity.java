/*
 * Shows a paged list of comments for one id and comment type, loading each page through a
 * message-based data layer. startGetData sends a RequireData request tagged with this activity's
 * key to the application handler, and the reply arrives as SearchFinished on the local handler.
 * That reply fetches the CommentsAgent for the key and hands its data to showComments, which fills
 * the fragment or shows the fail view. The fragment requests further pages through PageChanged,
 * and the shaker posts SensorChanged to play the next audio comment. Cancelling the dialog and
 * onDestroy both send RequireCancel with the same key.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CommentsAgent;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.fragment.CommentsFragment;
import com.cydalia.listener.OnSensorChangeListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccShakerControl;
import com.cydalia.util.WccTitleBar;

public class CommentsActivity extends BaseFragmentActivity{

	private static final String TAG = "CommentsActivity";
	private	String key;
	private	Activity activity=this;
	private Context context=this;
	private ProgressDialog pd;
	private WccTitleBar titleBar;
	private Handler handler;
	private ImagesNotifyer imagesnotifyer;
	private CommentsInfo commentsInfo;
	private ImageTextView failView;				
	private CommentsFragment userCommentFragment;	// 评论列表
	private WccShakerControl shaker;
	private boolean needReload=false;
	private int commentsType;
	private String topicId;
	private int pageNum=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commoditycomment);
		// The key, this instance's hash code as text, links the outgoing request (MapKey), the
		// SearchFinished lookup, RequireCancel and freeAgent in onDestroy, so all of them must use
		// this same value.
		key = hashCode() + "";
		getIntentData();
		findViews();
		
		imagesnotifyer = new ImagesNotifyer();
		pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling shows the empty state as a failed load (failLoad true) and tells the
		// application handler to drop the request for this key.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {		
			@Override
			public void onCancel(DialogInterface dialog) {
				showComments(null, true);
				// cancel the pending request
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
			}
		});
        handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				try
				{												
					switch(msg.what)
					{
					case MessageConstant.SearchFinished:
							// data loaded
							CommentsAgent agent = DataProvider.getInstance(context).getCommentsAgent((String)msg.obj);
							commentsInfo = agent.getCurData();
							showComments(commentsInfo, agent.hasError());
						break;
					case MessageConstant.SHOW_DIALOG:
						// show progress
						if(pd!=null && pageNum==1){
							pd.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						// dismiss progress
						if(pd!=null){
							pd.dismiss();
						}
						break;	
					case MessageConstant.ImageChanged:
								imagesnotifyer.UpdateView((String)msg.obj);
						break;
					case MessageConstant.PageChanged:
						// The fragment receives this handler through setInvoker and sends the page
						// to load in arg1.
						startGetData(msg.arg1);
						break;
					case MessageConstant.SensorChanged:
						// play next audio comment
						userCommentFragment.playNext();
						break;
					}	
					
					// The whole switch is wrapped so an exception in one case, such as a failed
					// cast of msg.obj, is printed instead of crashing the UI thread.
					super.handleMessage(msg);	
					
				}catch(Exception excp)
				{
					excp.printStackTrace();
				}
			};
		};	
		
		// Registered under hashCode(), which is the same id that onDestroy passes to
		// UnRegisterHandler.
		HardWare.getInstance(this).RegisterHandler(handler, this.hashCode());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		userCommentFragment = new CommentsFragment();
		userCommentFragment.setInvoker(handler);
		transaction.add(R.id.lL_commoditycomment_list, userCommentFragment);
		try{
			transaction.commitAllowingStateLoss();
		}catch(Exception e){
		}
		setListeners();
		setView();
		// The handler and fragment must exist before this first request, because the reply calls
		// showComments, which uses userCommentFragment.
		startGetData(pageNum);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// needReload is set in onActivityResult after a comment is posted, so the list restarts at
		// page 1 when the activity returns.
		if(needReload){
			pageNum=1;
			startGetData(pageNum);
		}
		needReload=false;
		shaker.setEnabled(WccConfigure.isAutoVoice(context));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		shaker.setEnabled(false);
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		// older openers send the type as FromType; an anti-fake check's row (4, 5) its id as antifakeId
		commentsType=intent.getIntExtra("CommentsType", intent.getIntExtra("FromType", 0));
		topicId = intent.getStringExtra(intent.hasExtra("antifakeId") ? "antifakeId" : "TopicId");
	}
	
	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		failView = (ImageTextView) findViewById(R.id.failview);
		shaker= (WccShakerControl) findViewById(R.id.comment_shakercontrol);
	}

	private void setView() {
		setFailView(failView, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				hideFailView();
				startGetData(pageNum);
			}
		});
		// The Pearl, mall, franchiser and luxury cases hide the post button and then continue into
		// the Lyg case, so they share the "评论列表" title.
		switch(commentsType){
		case CommentsInfo.CommentsType.Topic:
			titleBar.setTitle("热点评论");
			break;
		case CommentsInfo.CommentsType.Commodity:
		case CommentsInfo.CommentsType.CommodityNew:
			titleBar.setTitle("评一评");
			break;
		case CommentsInfo.CommentsType.Pearl:
		case CommentsInfo.CommentsType.Pearl_IN_Mall:
		case CommentsInfo.CommentsType.Pearl_IN_Franchiser:
		case CommentsInfo.CommentsType.LuxuryTopics:
			titleBar.setRightOperationVisible(false);
		case CommentsInfo.CommentsType.Lyg:
			titleBar.setTitle("评论列表");
			break;
		default:
			titleBar.setTitle("商品评论");
			break;
		}
	}

	private void setListeners() {
		titleBar.setCurActivity(activity);
		titleBar.setRightOperation("发表评论", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logged-in users open the comment editor; others are sent to login instead.
				if (WccConfigure.getIsUserLogin(context)) {
					// 已经登录 直接跳到评论界面去 进行评论
					Intent intent = new Intent(context, MyCommentActivity.class);
					intent.putExtra("CommentsType",commentsType);
					intent.putExtra("TopicId",topicId);
					// Request code 0 is the value that onActivityResult checks for before
					// scheduling a reload.
					startActivityForResult(intent, 0);
					// A report is added only for commodity and luxury types; other types post
					// without one.
					switch(commentsType){
					case CommentsInfo.CommentsType.Commodity:
					case CommentsInfo.CommentsType.CommodityNew:
						WccReportManager.getInstance(context).addReport(context,"show.mycomment" , "barcode", topicId);
						break;
					case CommentsInfo.CommentsType.LuxuryTopics:
						WccReportManager.getInstance(context).addReport(context,"show.mycomment" , "luxuries", topicId);
						break;
					}
				} else {
					// 未登录，提示登录
					MainActivity.loginFirst(activity, true, true);
				}
			}
		});
		shaker.init(new OnSensorChangeListener(){
			@Override
			public void OnTouchMove() {
			}
			@Override
			public boolean OnSensorChanged() {
				// The event goes through the handler, so playNext runs inside the same try/catch
				// as every other message.
				HardWare.sendMessage(handler,MessageConstant.SensorChanged);
				return false;
			}}, false);
	}

	private void showComments(CommentsInfo commentsInfo, boolean failLoad) {
		// A null or empty result hides the list and shows "暂无评论!"; failLoad tells the fail view
		// whether this was an error or just no data.
		if (commentsInfo == null || commentsInfo.size() == 0) {
			userCommentFragment.hideCommentList();
			showFailView(false, failLoad, "暂无评论!");
		}else{
			hideFailView();
			userCommentFragment.showComments(commentsInfo, failLoad);
		}
		// Shake-to-play turns on only when the page holds audio comments and auto voice is
		// enabled.
		if(commentsInfo!=null && commentsInfo.getAudioCount()>0){
			shaker.setEnabled(WccConfigure.isAutoVoice(context)?true:false);
		}else{
			shaker.setEnabled(false);
		}
	}

	private void startGetData(int pageNum){
		this.pageNum=pageNum;
		// PageNum and CommentsType are sent as strings. The callback handler goes with the request
		// so the reply comes back to this activity.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 53);
		mapArgs.put("CommentsType", commentsType+"");
		mapArgs.put("Id", topicId);
		mapArgs.put("PageNum", pageNum+"");
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a flag is set here; the reload itself runs in onResume, after the activity is
		// visible again.
		if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)) {
			needReload=true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	protected void onDestroy() {
		
		// The pending request is cancelled before the handler is unregistered and nulled, so a
		// late reply is not sent to a handler that is being torn down.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel,key);	
		try {
			HardWare.getInstance(this).UnRegisterHandler(this.hashCode());
			if(imagesnotifyer != null)
			{
				imagesnotifyer.Clear();
			}
			if(pd != null && pd.isShowing())
			{
				pd.dismiss();
			}
			handler = null;
			try{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// A detach failure is swallowed, so the remaining cleanup, including freeAgent,
				// still runs.
				transaction.detach(userCommentFragment);
				transaction.commitAllowingStateLoss();
			}catch(Exception e){
			}
			DataProvider.getInstance(this).freeAgent(key);
		} catch (Exception excp) {
			excp.printStackTrace();
		}		
		super.onDestroy();
	}
	
	public void updateGoodBadNum(int sayGoodNums,int sayBadNums){
		// This assumes a SearchFinished reply has already set commentsInfo; before the first load
		// it is null.
		commentsInfo.setSayGoodNums(sayGoodNums);
		commentsInfo.setSayBadNums(sayBadNums);
	}
}
