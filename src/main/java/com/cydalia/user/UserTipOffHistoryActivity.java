/*
 * Shows a paged, pull-to-refresh list of the user's own tip-off submissions and routes taps on
 * them to detail or edit screens. Each load sends a RequireData message to the application
 * handler, carrying this instance's key, data type 220, the page number and this activity's own
 * handler as the callback. When a SearchFinished reply with arg1 220 arrives, the handler fetches
 * the sheet from DataProvider using the key in msg.obj and passes it to showContent. The same
 * handler is registered with HardWare under the activity's hash code in onCreate and removed in
 * onDestroy. Image-change messages refresh the rows.
 */
package com.cydalia.user;

import android.app.Activity;
import android.content.Context;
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
import com.cydalia.compare.ExposureFakeDetailActivity;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.TipOffInfo;
import com.cydalia.datacenter.TipOffSheet;
import com.cydalia.datacenter.TipOffSheetAgent;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.exposure.ExposureMainActivity;
import com.cydalia.exposure.ExposureTipoffDetailActivity;
import com.cydalia.exposure.UserTipoffActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class UserTipOffHistoryActivity extends WccActivity{
	
	final String TAG = "UserTipOffHistoryActivity";
    /**
     * Holds the activity itself and is used for intents, DataProvider lookups and reports.
     */
    private Context context = this;
    private String mKey;
	private PullRefreshListView mListview;
	private WccListAdapter listAdapter;
	private Handler handler;
	private ImagesNotifyer imagesNotifyer;
	/**
	 * Set when the empty-state view sends the user to the exposure screen, so onResume reloads
	 * page 1; nothing resets it to false, so every later resume also reloads.
	 */
	private boolean needReloadData = false;
	private WccTitleBar titleBar;
	private FrameLayout layout;
	private ImageTextView failView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment_withbannerbar);
		// The hash code keys both the data requests and the HardWare handler registration.
		mKey = "" + this.hashCode();
		imagesNotifyer = new ImagesNotifyer();
		
		// findViews must run first because initPullRefreshListView adds the list to layout, and
		// setListeners needs mListview to exist.
		findViews();
		initPullRefreshListView();
		setListeners();

		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch (msg.what) {
		    		case MessageConstant.SearchFinished:
		    			// Only replies for data type 220, the type requested in startGetData, are
		    			// shown.
		    			if(msg.arg1==220){
		    		    	TipOffSheetAgent tipOffSheetAgent = DataProvider.getInstance(context).getTipOffSheetAgent((String)msg.obj);
		        			TipOffSheet data = (TipOffSheet)tipOffSheetAgent.getCurData();					
		        			showContent(data, tipOffSheetAgent.hasError());
		    			}
		    		break;
		    		case MessageConstant.ImageChanged:
	    				imagesNotifyer.UpdateView((String)msg.obj);
	    				// After the notifier updates views for the image key in msg.obj, the
	    				// adapter redraws so the rows pick up the new image.
	    				listAdapter.notifyDataSetChanged();;
	    			break;
		    		}
				}catch(Exception ex){
				}
			}	
		};
		// Uses the same key that onDestroy passes to UnRegisterHandler.
		HardWare.getInstance(this.getApplicationContext()).RegisterHandler(handler,this.hashCode() );
		
		showWaitingView(context);
		startGetData(1);
    }
    
    private void findViews() {
    	titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setCurActivity(this);
		titleBar.setTitle("曝料记录管理");
		
		layout = (FrameLayout)findViewById(R.id.fL_contents);
		failView = (ImageTextView)findViewById(R.id.failview);
	}
    
	private void setListeners() {
		setFailView(failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the fail view's image is missing or hidden, a click leaves for the exposure
				// screen; otherwise it retries page 1.
				View refreshView = failView.getImageView();
				if (refreshView == null || refreshView.getVisibility()!=View.VISIBLE) {
					hideFailView();
					Intent intent = new Intent(context,ExposureMainActivity.class);
					intent.putExtra("ActTag", 31);
					intent.putExtra("fromHome", false);
					startActivity(intent);
					needReloadData = true;
				}else{
					showWaitingView(context);
					startGetData(1);
				}
			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position 0 is the pull-to-refresh header
				if (0 != position) {
					// The header takes position 0, so tapping position 3 reads adapter item 2.
					TipOffInfo info = (TipOffInfo) listAdapter.getItem(position - 1);
					if (null != info) {
						int tipoff_statusType = info.getStatusType();
						String tipoffId =info.getTipOffId();
						// Passed entries open a detail screen chosen by type, "1" or "2", and only
						// when the id passes Validator.isEffective.
						if (TipOffInfo.TipOffStatusType.Passed == tipoff_statusType) {
							Intent intent = null;
							if (info.getType().equals("1")) {
								intent = new Intent(context,ExposureTipoffDetailActivity.class);
							}
							else if (info.getType().equals("2")) {
								intent = new Intent(context, ExposureFakeDetailActivity.class);
							}
							if (Validator.isEffective(tipoffId)) {
								intent.putExtra("tipoffId", tipoffId);
								startActivity(intent);
							}	
						}else if (TipOffInfo.TipOffStatusType.Checking == tipoff_statusType
								|| TipOffInfo.TipOffStatusType.Unpassed == tipoff_statusType) {
							// Checking and Unpassed entries open the edit screen, and the status
							// value is used as the request code.
							Intent intent = new Intent(context,UserTipoffActivity.class);
							if (Validator.isEffective(tipoffId) ) {
								intent.putExtra("tipoffId", tipoffId);
								intent.putExtra("tipOffStatusType", tipoff_statusType);
								if (info.getType().equals("2")) {
									intent.putExtra("isExposureAnti", true);									
								}
								startActivityForResult(intent, tipoff_statusType);
							}					
						}
						// Logged for every non-null tapped item, whatever its status, as
						// "id,status".
						WccReportManager.getInstance(context).addReport(context, "Click.Disclose", "MyExposure", tipoffId + "," + tipoff_statusType);
					}
				}
			}
		});
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		if (needReloadData) {
			showWaitingView(context);
			startGetData(1);
		}
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
    	HardWare.getInstance(this.getApplicationContext()).UnRegisterHandler(this.hashCode());
    }
	 
	/**
	 * Page 1 is requested for the first load, pull refresh, retry and resume reload; onMore
	 * supplies later page numbers.
	 */
	private void startGetData(int pageNum) {
		MapArgs mapArgs = new MapArgs();
    	mapArgs.put("MapKey", mKey);
		mapArgs.put("DataType", 220);
		mapArgs.put("Callback", handler);
		mapArgs.put("PageNum", ""+pageNum);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);    							
	}
     
    private void showContent(TipOffSheet tipoffsheet, boolean haserror) {
    	// An empty sheet or an error is handled in one of three ways: error type "100" triggers
    	// the login handler, existing rows are kept while the refresh state ends, and with no rows
    	// the empty-state message is shown and the list container is hidden.
    	if (tipoffsheet == null || tipoffsheet.size() == 0 || haserror) {
			if (tipoffsheet != null && "100".equals(tipoffsheet.getErrorType())) {
				MainActivity.loginException(this, true, false, false, false);
			}else if (listAdapter.getCount() > 0) {
				mListview.onComplete(haserror);
			}else {
				showFailView(false, haserror,true, "还没有提交过曝料信息?\n赶紧去'曝光栏'曝料吧!");
				layout.setVisibility(View.GONE);
			}
			return;
		}
		// Success hides any empty-state view, hands the sheet to the list and shows the container
		// again.
		hideFailView();
    	mListview.setData(tipoffsheet);
    	mListview.onComplete(haserror);
    	layout.setVisibility(View.VISIBLE);
    }
     
    private void initPullRefreshListView() {
		mListview = new PullRefreshListView(context, 30, true, true);		
		if(listAdapter==null){
			listAdapter = new WccListAdapter(LayoutInflater.from(context),handler,imagesNotifyer,
					WccViewHolder.HolderType.TipoffHist,false,context);
		}
		// Adapter creation is guarded, so an existing adapter is reused if this runs again.
		mListview.setFootMode(2);
		mListview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {		
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {				
			}			
			@Override
			public void onRefresh() {
				startGetData(1);			
			}			
			@Override
			public void onMore(int nextPageNum) {
				startGetData(nextPageNum);
			}		
			@Override
			public void onGetPageData() {
			}
		});
		mListview.setAdapter(listAdapter);
		layout.addView(mListview);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Because request codes are status values, this reacts only to a status value of 3
    	// returning RESULT_OK. One second later it switches the list header to its refreshing
    	// state.
    	if(3 == requestCode && Activity.RESULT_OK == resultCode){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListview.changeHeaderViewToRefresh();
				}
			}, 1000);
    	}
    }
}
