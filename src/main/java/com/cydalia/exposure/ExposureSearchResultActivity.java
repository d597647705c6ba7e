/*
 * Shows paged search results for exposure entries that match the keywords passed in the launching
 * Intent, as either the red list or the black list depending on the "searchType" extra. Each page
 * is requested by sending a parameter map to the application handler. The reply comes back on
 * mHandler as SearchFinished, and showContent then reads the current sheet from the DataProvider
 * agent keyed by mKey. onCreate must create mHandler before findViews, because the list adapter
 * built there receives it. The same mKey links the requests, their cancellation and the agent
 * released in onDestroy.
 */
package com.cydalia.exposure;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ExposureInfo;
import com.cydalia.datacenter.ExposureSheet;
import com.cydalia.datacenter.ExposureSheetAgent;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class ExposureSearchResultActivity extends WccActivity {
	
	private  String TAG = "ExposureSearchResultActivity";
	private  Context mContext = this;
	private  String mKey;
	private  String mKeyWords;
	private Handler mHandler;

	private FrameLayout fL_contents;                 //内容区域
	private WccTitleBar titlebar;					//标题
	private ImageTextView failview;					//异常界面显示
	private PullRefreshListView pull_refresh_listview;   //上拉刷新
	private WccListAdapter listAdapter;		        
	private  ImagesNotifyer imagesNotifyer;				//图片加载
	private  int mPageNum = 0;	      //当前请求数据的页
	private TextView tv_state;
	private WccImageView imgState;
	private LinearLayout lLState;
	private ProgressDialog mProDialog;
	private ExposureSheet exposuresheet; 
	/**
	 * Replaced in init by the Intent extra, which defaults to 5 (red list) when absent, so the
	 * initial 1 is not what requests use.
	 */
	private int searchType = 1;//搜索类型,5为查看红榜，其他为查看黑榜
	/**
	 * Sent with every request under the "ResultCache" key and cleared in onDestroy.
	 */
	MapArgs resultCache = new MapArgs();	// 搜索结果缓存
	/**
	 * First visible row at the last handled scroll event; onScroll acts only when this changes.
	 */
	private int last_item = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exposure_redblack);
		initDialog();
		init();
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only a reply whose arg1 equals 51, the DataType value startGetData
						// sends, refreshes the content.
						if(51 == msg.arg1){
							showContent();
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// The progress dialog appears only while page 1 is loading, so fetching
						// further pages does not cover the screen.
						if(mProDialog != null && mPageNum == 1){
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(mProDialog != null){
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String)msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		findViews();
		setListener();
		startGetData(1,searchType);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initDialog(){
		mProDialog = new ProgressDialog(mContext);
        mProDialog.setMessage("正在获取信息");
        mProDialog.setCancelable(true);
        mProDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog sends RequireCancel with mKey to the application handler and shows
        // the fail view, from which the user can retry.
        mProDialog.setOnCancelListener(
        		new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {				
						HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
						showFailView(true);
					}
		});
	}
	private void init(){
		// The instance's hash code as a string keys this screen's requests, cancellation and
		// DataProvider agent.
		mKey = ""+hashCode();
		imagesNotifyer = new ImagesNotifyer();
		Intent intent = getIntent();
		searchType = intent.getIntExtra("searchType", 5);
		mKeyWords = intent.getStringExtra("keyWords");
	}

	private void findViews(){
		tv_state = (TextView)findViewById(R.id.tv_state);
		lLState = (LinearLayout)findViewById(R.id.lL_state);
		imgState = (WccImageView)findViewById(R.id.img_state);
		fL_contents = (FrameLayout)findViewById(R.id.fL_contents);
		failview = (ImageTextView)findViewById(R.id.failview);
		titlebar= (WccTitleBar) findViewById(R.id.titlebar);
		initViews();
	}

	private void setListener(){
		// searchType no longer changes after init, so this copy used inside the listeners matches
		// it.
		final int type = searchType;
		titlebar.setLeftOperation("返回", 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
		});
		pull_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and other positions are shifted down by one to index the
				// adapter; e.g. tapping position 3 reads adapter item 2.
				if(position != 0){
					ExposureInfo info = (ExposureInfo)listAdapter.getItem(position -1);
					if (info != null) {
						Intent intent = new Intent(mContext, ExposureDetailInfoActivity.class);
						intent.putExtra("exposureid", info.getExposureId());
						// isPassed is true only for the red list (type 5).
						if(5 == type){
							intent.putExtra("isPassed", true);
						}else{
							intent.putExtra("isPassed", false);
						}
						startActivity(intent);
					}
				}
			}
		});
		pull_refresh_listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore(int pageindex) {
				// onMore is the only callback here that loads data; onRefresh and onGetPageData do
				// nothing.
				startGetData(pageindex,type);
			}
			@Override
			public void onGetPageData() {
				
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				try {
					// Runs only when the first visible row changes, not on every scroll event.
					if(last_item != firstVisibleItem) {
						last_item = firstVisibleItem;
						// The status banner shows at the top (row 0 or less) and hides from row 2
						// onward; at row 1 it keeps its current visibility.
						if(firstVisibleItem<=0){
							lLState.setVisibility(View.VISIBLE);
						}else if(firstVisibleItem>1){
							lLState.setVisibility(View.GONE);
						}
						pull_refresh_listview.asyncFree(firstVisibleItem, visibleItemCount,
								totalItemCount-2, listAdapter.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initViews(){
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setCurActivity(this);		
		if(Validator.isEffective(mKeyWords)){
			titlebar.setTitle(mKeyWords);
		}
		makeFailView();
		initRefreshListView(searchType);
	}
	/**  
	 *  初始化刷新list
	*/
	private void initRefreshListView(int type){
		pull_refresh_listview = new PullRefreshListView(mContext, 30, false, true);
		pull_refresh_listview.setFootMode(2);
		// The adapter is built only once. It receives mHandler, which onCreate has already
		// created, and uses the red holder type for 5 and the black one otherwise.
		if (listAdapter == null) {
			if(5 == type){
				listAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer ,WccViewHolder.HolderType.RedExposure,true,mContext);
			}else{
				listAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler, imagesNotifyer ,WccViewHolder.HolderType.BlackExposure,true,mContext);
			}
		}
		pull_refresh_listview.setAdapter(listAdapter);
		fL_contents.addView(pull_refresh_listview);
	}
	/**  
	 *  设置异常界面，点击后重新获取数据
	*/
	private  void makeFailView(){
		setFailView(failview,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideFailView();
						// A retry always restarts from page 1.
						startGetData(1,searchType);	
					}
		});
	}
	/**
	 * 获取所需的数据
	 * @param pagenum 第几页数据
	 */
	private void startGetData(int pagenum, int type){
		MapArgs mapArgs = new MapArgs();
		
		// Stored before sending so that the SHOW_DIALOG case and showContent know whether page 1
		// is loading.
		mPageNum = pagenum;
		
		mapArgs.put("MapKey", mKey);
		mapArgs.put("DataType", 51);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("SearchKey", mKeyWords);
		mapArgs.put("PageNum", "" + mPageNum);
		// Maps searchType to ExposureType: 5 becomes 1 (red), anything else becomes 0 (black).
		if(5 == type){
			mapArgs.put("ExposureType", 1);// 曝光查看类型 0：黑榜  1：红榜
		}else{
			mapArgs.put("ExposureType", 0);// 曝光查看类型 0：黑榜  1：红榜
		}
		mapArgs.put("ResultCache", resultCache);
		
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	/**
	 * 显示数据
	 */
	private void showContent(){
		DataProvider dataprovider = DataProvider.getInstance(mContext);
		ExposureSheetAgent agent = dataprovider.getExposureSheetAgent(mKey);
		exposuresheet = agent.getCurData();
		// Rows are shown when the sheet is non-empty, unless an error occurred while loading page
		// 1; e.g. page 2 with rows and an error still shows them, and onComplete receives the
		// error flag.
		if(exposuresheet != null && exposuresheet.size() != 0 && !(mPageNum == 1 && agent.hasError())){
			hideFailView();
			if(pull_refresh_listview !=null){
				pull_refresh_listview.setVisibility(View.VISIBLE);
			}
			listAdapter.setIsShowImage(DataProvider.getInstance(mContext).checkShowImage());
			showExposureMsg(exposuresheet.getMessage(), searchType);
			pull_refresh_listview.setData(exposuresheet);
			pull_refresh_listview.onComplete(agent.hasError());
		}else{ 
			// With no rows, or a first-page error, the list is hidden and the fail view shows a
			// not-found text for the active list.
			if(pull_refresh_listview !=null){
				pull_refresh_listview.setVisibility(View.GONE);
			}
			if(5 == searchType){
				showFailViewNoToast(agent.hasError(),"我查查红榜中未收录该商品!");
			}else{
				showFailViewNoToast(agent.hasError(),"我查查黑榜中未收录该商品!");
			}
		}
	}
	/**
	 * Fills the status banner with the sheet's message, using a blue icon for the red list and a
	 * red icon otherwise; the banner is hidden when Validator.isEffective rejects the message.
	 */
	private void showExposureMsg(String msg, int type){
		if(Validator.isEffective(msg)){
			if(5 == type){
				imgState.setImageResource(R.drawable.icon_broadcast_blue);
			}else{
				imgState.setImageResource(R.drawable.icon_broadcast_red);
			}
			tv_state.setText(msg);
			lLState.setVisibility(View.VISIBLE);
		}else{
			lLState.setVisibility(View.GONE);
		}
	}
	@Override
	public void onDestroy() {
		// Releases the DataProvider agent keyed by mKey, and dismisses a showing dialog before
		// super.onDestroy so its window is not leaked.
		DataProvider.getInstance(mContext).freeAgent(mKey);
		if(mProDialog != null && mProDialog.isShowing()){
			mProDialog.dismiss();
		}
		super.onDestroy();
		if(resultCache != null){
			resultCache.clear();
		}
		if(imagesNotifyer != null){
			imagesNotifyer.Clear();
		}

		// Dropping these references after the caches are cleared lets them be collected with the
		// activity.
		listAdapter = null;
		pull_refresh_listview = null;
	}
	
}
