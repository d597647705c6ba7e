/*
 * Android screen that shows a paged list of trade records for one purchasable item. It sends data
 * requests through the application handler, tagged with a key made from its own hash code, and
 * receives replies on its own Handler. On a search-finished reply it reads the result from the
 * data provider's agent for that key, and builds the pull-refresh list on the first successful
 * result. Loading more advances mPageNum and requests again, and onDestroy cancels pending
 * requests and frees the agent, adapter and image notifier.
 */
package com.cydalia.shopping;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.TradeRecordSheetAgent;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class TradeRecordActivity extends WccActivity{
	
	private String TAG = "TradeRecordActivity";
	
	/**
	 * Ties this screen to its requests and its data agent. It is set from hashCode in onCreate and
	 * reused for cancelling and freeing.
	 */
	private String mKey = "";
	 private String mPMID = "";
	private Button mBtnBack;
	private WccListAdapter mTradeRecordListAdapter;
	private PullRefreshListView mTradeRecordListview;
	private int mTradeRecordLast = 0;
	private Handler mHandler;
	private ProgressDialog mProDialog;
	private TradeRecordSheet mTradeRecordSheet;
	private Intent mIntent;
	private ImagesNotifyer mImagesnotifyer;
	private boolean mFreed = false;
	/**
	 * The page to request. It starts at 1 and is advanced by the list's onMore callback; the
	 * dialog and fail-view logic treat page 1 specially.
	 */
	private int mPageNum = 1;
	private FrameLayout mFrameLayoutContent;
	
	private WccTitleBar titlebar;
 
	 int brandType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_record);
		mKey = this.hashCode() + "";
		mIntent = getIntent();
		mPMID = mIntent.getStringExtra("purchasAbleId");
		brandType = mIntent.getIntExtra("BrandType", 0); 
		mImagesnotifyer = new ImagesNotifyer();
		findViews();
		setListeners();
		mProDialog = new ProgressDialog(this);
		mProDialog.setMessage("正在获取信息...");
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog also cancels the request, yet still shows whatever the agent
		// holds, which can end in the fail view.
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel the pending request for this key
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				showData();
			}
		});
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{					
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						// Passes the message's string object to the image notifier so it can
						// refresh the matching views.
						mImagesnotifyer.UpdateView((String) msg.obj);
						break;
					case MessageConstant.SearchFinished:
						// Replies for other data types are ignored; 139 matches the DataType that
						// startGetData sends.
						if (msg.arg1 == 139) {
							showData();
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// The dialog appears only for the first page, so loading later pages shows
						// no dialog.
						if (mProDialog != null && mPageNum == 1) {
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null) {
							mProDialog.dismiss();
						}
						break;
					default:
						break;
					}					
				}catch(Exception e){
					e.printStackTrace();
				}
			}		
		};
		// A fail view with a retry is added first; its retry requests the current page again, and
		// startGetData hides it before every request.
		mFrameLayoutContent.addView(makeFailView(true, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
					startGetData(mPageNum);					
			}
		}));
		startGetData( mPageNum);
	}
	@Override
	protected void onResume() {
		mFreed = false;
		super.onResume();
	}
	
	private void findViews(){		
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("成交记录");
		titlebar.setCurActivity(this);
		
		mFrameLayoutContent = (FrameLayout) findViewById(R.id.trade_record_content);
		
	}
	private void setListeners(){		
	}
	
	private void startGetData(int pagenum ){
		hideFailView();
		 MapArgs mapArgs = new MapArgs();
		 // The key and callback route the reply back to this screen; the item id, brand type and
		 // page number are sent as strings.
		 mapArgs.put("MapKey", mKey);
		 mapArgs.put("Callback", mHandler);
		 mapArgs.put("DataType", 139);
		 mapArgs.put("PurchasAbleId", mPMID);
		 mapArgs.put("BrandType", brandType+"");
		 mapArgs.put("PageNum", pagenum+"");
		
		 HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}

	
	private void showData() {
		DataProvider dataprovider = DataProvider.getInstance(this);
		TradeRecordSheetAgent agent = dataprovider
				.getTradeRecordSheetAgent(mKey);
		mTradeRecordSheet = agent.getCurData();
		
		// Shows the fail view when there is no sheet, when it has no rows, or when the first page
		// failed. The flag passed is true only for a null sheet or an agent error, which separates
		// a failure from an empty result.
		if (mTradeRecordSheet == null || mTradeRecordSheet.getSize() == 0 || (mPageNum == 1 && agent.hasError())) {
			showFailViewNoToast(
					mTradeRecordSheet == null || agent.hasError(), "暂无交易记录");
		}else{
			// The list view and adapter are built only once, on the first data; later pages reuse
			// them and only set new data.
			if (mTradeRecordListview == null) {
				mTradeRecordListview = new PullRefreshListView(this,
						30, false, true);
				mTradeRecordListview.setFootMode(2);
				if (mTradeRecordListAdapter == null) {
					mTradeRecordListAdapter = new WccListAdapter(
							LayoutInflater.from(getApplicationContext()),mHandler,
							mImagesnotifyer,
							WccViewHolder.HolderType.TradeRecord, true);
				}
				
				mTradeRecordListview.setAdapter(mTradeRecordListAdapter);
		        
			    mTradeRecordListview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener(){

			      @Override
			      public void onRefresh(){
			      }
			      
			      @Override
			      public void onGetPageData(){}
			      
			      @Override
			      public void onMore(int nextPageNum){
			        mPageNum = nextPageNum;
			        startGetData(mPageNum);
			      }
			      
			      @Override
			      public void onScroll(int firstVisibleItem, int visibleItemCount,
			          int totalItemCount){
			        try{
						// asyncFree runs only when the first visible row differs from the one seen
						// at the previous scroll event.
						if (mTradeRecordLast != firstVisibleItem) {
							mTradeRecordLast = firstVisibleItem;
							mTradeRecordListview.asyncFree(
									firstVisibleItem,
									visibleItemCount,
									totalItemCount - 2,
									mTradeRecordListAdapter
											.getData());
						}    				
					}
					catch (Exception e){
						e.printStackTrace();
					}
			      }
			    });
				mFrameLayoutContent.removeAllViews();
				mFrameLayoutContent.addView(mTradeRecordListview);
			}	
			mTradeRecordListview.setVisibility(View.VISIBLE);
			mTradeRecordListview.setData(mTradeRecordSheet);
			// Passes the agent's error flag to the list, ending its loading state.
			mTradeRecordListview.onComplete(agent.hasError());
		}
		mFrameLayoutContent.invalidate();
	}
	
    public void free() {
        // mFreed stops a second release, and onResume clears it. Exceptions during release are
        // swallowed, and the flag is set even if one occurs.
        if (!mFreed) {
            try {
                mTradeRecordListview = null;
                mTradeRecordListAdapter = null;

                if (mImagesnotifyer != null)
                    mImagesnotifyer.Clear();

                DataProvider dataprovider = DataProvider
                        .getInstance(getApplicationContext());
                dataprovider.freeAgent(mKey);
            } catch (Exception e) {
            }
            mFreed = true;
        }
    }
    
    @Override
    protected void onDestroy() {
        // The cancel for this key goes out before the agent is freed, so pending requests are
        // asked to stop first.
        HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
        try {
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(this.hashCode());
			this.free();
		} catch (Exception e) {

		}         
        super.onDestroy();
    }
}
