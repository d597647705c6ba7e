/*
 * Shows the list of purchasable showcase items for the selected shopping store, and lets the user
 * search it or start a barcode scan. Each time the screen resumes, getData runs. If a store with
 * an id is known and differs from lastStoreId, it requests the exhibition hall for that store;
 * otherwise it first requests data type 140 to resolve the store. All replies arrive on the one
 * handler. SearchFinished routes them to store resolution, to prepareData (which ends in showData
 * or showNoData), or to a single-row update. storeId, lastStoreId, pageNum and listPageAble are
 * the state these steps share.
 */
package com.cydalia.supermarket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.BrandDataProvider;
import com.cydalia.brand.ExhibitionHall;
import com.cydalia.brand.ExhibitionHallAgent;
import com.cydalia.brand.ShowcaseInfo;
import com.cydalia.brand.WccBrandAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class SupermarketBuyActivity extends WccActivity {  
	
	
	private final String TAG = SupermarketBuyActivity.class.getSimpleName();
	private Handler handler;  
	/**
	 * Prefix for every request MapKey and for the cancel message. Only the initializer sets it
	 * here, so all requests share the same prefix.
	 */
	private String key = "";
	/**
	 * Page passed with the next exhibitions request and to listview.addData. Refresh and the retry
	 * view reset it to 1; onMore sets it to the next remote page.
	 */
	private int pageNum = 1;
	/**
	 * First visible row seen at the last scroll event. asyncFree runs only when this changes.
	 */
	private int last = 0; 

	/**
	 * Paged showcases of the current exhibition hall. It stays null until prepareData finds a
	 * hall, and onCancel uses that null to choose between the no-data view and the list.
	 */
	protected ListPageAble<ShowcaseInfo> listPageAble;  
	protected WccListAdapter listAdapter;      
	private PullRefreshListView listview;
	private ImagesNotifyer imagesNotifyer;  
	private ProgressDialog pDialog;   
	private final Context context = this; 
	private WccApplication application;
	/**
	 * Store of the current request; the search screen receives it as the "storeId" extra.
	 */
	public String storeId = "";
	/**
	 * Store last fetched. A fetch starts only when storeId differs from it, so resuming with the
	 * same store does not reload. Setting it to "" forces the next getData to fetch.
	 */
	private String lastStoreId = ""; 
	private LinearLayout lLSearchbar;
	private RelativeLayout rLSearchBar;
	private FrameLayout fLContent;
	private FrameLayout mNodataFrame;
	private int type;
	private String mCityId;
	private WccImageView imgScanContinue;
	private ExhibitionHall exhibitions;
	 

	private StoreInfo mStoreInfo;
	
       
    /**
     * Cleared in updataSingleInfo; no code here sets it to true.
     */
    public static boolean isSelectCategoryActivityExist = false;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
		setContentView(R.layout.supermarket_buy);  
		application = (WccApplication) getApplication();  
		
		imagesNotifyer = new ImagesNotifyer(); 
		mCityId = BrandConfigure.getSelectedCityId(context);
		type = 5;
			 
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在获取代购商品信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling marks isUserCancel so a late type-140 result is ignored, asks the application
		// handler to cancel requests under key, and falls back to whatever data is already loaded.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
			public void onCancel(DialogInterface dialog) {
				isUserCancel = true; 
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				if (listPageAble == null) {
					showNoData(true);
				}else{
					showData();
				}
			}
		});
		
		handler = new Handler() { 
            public void handleMessage(Message msg){      
                try { 
                	super.handleMessage(msg);  
                	switch (msg.what) {
					case MessageConstant.SearchFinished: 
						// Store resolution result. The store is re-read from configuration for the
						// selected city; when it has an id, the main activity's title state
						// becomes true and the exhibitions fetch starts if the store changed.
						if(140 == msg.arg1){ 
							if(!isUserCancel){     
								mStoreInfo = WccConfigure.getShoppingStoreInfo(context, BrandConfigure.getSelectedCityId(context));
								if (mStoreInfo != null && Validator.isEffective(mStoreInfo.getId())) { 
									storeId = mStoreInfo.getId();
									if (!lastStoreId.equals(storeId)) {
										lastStoreId = storeId;
										startGetData();
									}
									HardWare.sendMessage(SupermarketMainActivity.getHandler(), SupermarketMainActivity.updateTitleState, true);
								}else{ 
									String result = WccConfigure.getResidentLandmarkErrorMessage(context, BrandConfigure.getSelectedCityId(context), 0);
									if (Validator.isEffective(result)) {
										// Error text is "code@message". For example, "255@text"
										// shows "text" in a toast and the fail view. A first field
										// equal to the network-error text shows only the fail
										// view; any other first field changes nothing.
										String[] error = result.split("@");
										if ("网络异常!".equals(error[0])) {
											showNoData(true);
										}else if ("255".equals(error[0])) {
											if (error.length > 1) {
												Toast.makeText(context, error[1], Toast.LENGTH_SHORT).show();
											}
											showNoData(true);
										}
									}else{
										Toast.makeText(context, "暂时无法获取超市代购信息!", Toast.LENGTH_SHORT).show();
									}
									HardWare.sendMessage(SupermarketMainActivity.getHandler(), SupermarketMainActivity.updateTitleState, false);
								}
							} 
						}else if(WccBrandAgent.DataType.Exhibitions == msg.arg1){
							prepareData();
						}else if(143 == msg.arg1){
		                  	// Single-row reply. msg.obj is the agent key built in
		                  	// startGetDataUpdata, and arg2 is the row to replace.
		                  	ShowcaseInfo mshowcaseinfo = DataProvider.getInstance(context).getShowcaseAgent((String)msg.obj).getCurData();
		                  	int position = msg.arg2;   
		                  	updataSingleInfo(mshowcaseinfo,position);      
						}
						break;  
					// TabChanged opens the progress dialog with a message matching the request;
					// for exhibitions it also hides the list until PageChanged shows it again.
					case MessageConstant.TabChanged:  
						if(140 == msg.arg1){     
							if(pDialog != null){  
								pDialog.setMessage("正在获取代购超市信息...");
								pDialog.show();
							}
						}else if (WccBrandAgent.DataType.Exhibitions == msg.arg1){   
							if(pDialog != null){  
								pDialog.setMessage("正在获取代购商品信息...");
								pDialog.show();
							}
							if (listview != null) {
								listview.setVisibility(View.GONE);
							}
						}
						break;  
					case MessageConstant.PageChanged:
						if(140 == msg.arg1){
							if(pDialog != null){
								pDialog.dismiss();
							}
						}else if (WccBrandAgent.DataType.Exhibitions == msg.arg1){  
							if (pDialog != null) {
								pDialog.dismiss();
							}
							if (listview != null) {
								listview.setVisibility(View.VISIBLE);
							}
						} 
						break;  
					// Forwards msg.obj to imagesNotifyer.UpdateView.
					case MessageConstant.CLOSE_DIALOG:
						imagesNotifyer.UpdateView((String)msg.obj);
						break;
					default:
						break;
				}
				} catch (Exception e) {
					e.printStackTrace();
				} 
            }//end handleMessage
        };//end handler
        
        // Registers this handler with HardWare under the activity's hashCode.
        HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
        findViews();
        setListeners();
        // Retry clears the content, resets pageNum and lastStoreId so getData fetches again even
        // for the same store, then restarts the flow.
        mNodataFrame.addView(makeFailView(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				fLContent.removeAllViews();
				pageNum = 1;
				lastStoreId = "";
				getData();
			}
		}));
        // Loaded before the first onResume, because getData decides between fetching and resolving
        // the store from this value.
        mStoreInfo = WccConfigure.getShoppingStoreInfo(context, BrandConfigure.getSelectedCityId(context));
        WccReportManager.getInstance(context).addReport(context, "Switch.BYShopping", "BYShopping", mStoreInfo != null ? mStoreInfo.getId() : null, mCityId);
        
    }  
    
    private void findViews() {
    	lLSearchbar = (LinearLayout) findViewById(R.id.lL_searchbar_supermarket);
    	rLSearchBar = (RelativeLayout) findViewById(R.id.rL_supermarket_content);
    	mNodataFrame = (FrameLayout) findViewById(R.id.buy_results);
    	fLContent = (FrameLayout) findViewById(R.id.fL_supermarket_content);
    	imgScanContinue = (WccImageView) findViewById(R.id.img_scan_continue); 
    }
    
    private void setListeners() {
    	rLSearchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SupermarketSearchActivity.class);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			}
		});
    	
    	imgScanContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WccReportManager.getInstance(context).addReport(context, "click.quiscan", "BYShopping", null, BrandConfigure.getSelectedCityId(context));
				try {
					Intent intent = new Intent(context, BarcodeScanActivity.class); 
					intent.putExtra("ScanType", 10); 
					startActivity(intent);
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					HardWare.ToastShort(context, "警告！当前系统可用内存不足...无法打开摄像头！"); 
				}
			}
		});
    }
    
    /**
     * Fetches only for a store with an effective id that differs from lastStoreId; with no usable
     * store it asks for the landmark first.
     */
    private void getData() {
		if (mStoreInfo != null && Validator.isEffective(mStoreInfo.getId())) { 
			storeId = mStoreInfo.getId();
			if (!lastStoreId.equals(storeId)) {
				lastStoreId = storeId;
				startGetData();
			} 
		}else{
			startGetLandMark();
		}
	}
    
    void startGetLandMark() {   
		isUserCancel = false;
		
		WccMapCache mapCache = new WccMapCache();
		mapCache.put("MapKey", key + "@" + "landmark");
		mapCache.put("Callback", handler);
		mapCache.put("DataType", 140);
		mapCache.put("CityId", mCityId);
		mapCache.put("LandMarkType", "0");  
		mapCache.put("ResultCache", SupermarketMainActivity.SuperMarketMainResultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
        
	/**
	 * Tells the main activity to update its title, then posts the exhibitions request for storeId
	 * and pageNum. The reply comes back as SearchFinished with arg1 Exhibitions.
	 */
	private void startGetData(){  
		HardWare.sendMessage(SupermarketMainActivity.getHandler(), SupermarketMainActivity.updateTitleMsg);
		WccMapCache mapCache = new WccMapCache(); 
		mapCache.put("MapKey", key);
		mapCache.put("Callback", handler);
		mapCache.put("DataType" , WccBrandAgent.DataType.Exhibitions); 
		// City comes from WccConfigure here, while the landmark request uses mCityId read in
		// onCreate.
		mapCache.put("CityId", WccConfigure.getSelectedCityId(application));
		mapCache.put("HallType", type);
		mapCache.put("HallId", storeId);
		mapCache.put("PageNum", "" + pageNum);
		mapCache.put("ResultCache", SupermarketMainActivity.SuperMarketMainResultCache); 
		HardWare.sendMessage(WccApplication.getHandler(), 16711759, mapCache);
	}
	
	/**
	 * Only results with this request code are handled in onActivityResult.
	 */
	public static final int RequestCode = 111;
	/**
	 * Requests one showcase for the chosen category ids. Its MapKey is key plus "@" plus mainId,
	 * and the reply is handled by the type-143 branch.
	 */
	private void startGetDataUpdata(int position, String mainId,String subId,String thirdsubId){
		WccMapCache mapCache = new WccMapCache(); 
		mapCache.put("MapKey", key + "@" + mainId);
		mapCache.put("Callback", handler);
		mapCache.put("DataType" , 143); 
		mapCache.put("Position" , position);
		mapCache.put("StoreId", storeId);
		mapCache.put("MainCateId", mainId);
		mapCache.put("SubCateId", subId);
		mapCache.put("ThirdSubCateId", thirdsubId);
		mapCache.put("ResultCache", SupermarketMainActivity.SuperMarketMainResultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
    
	/**
	 * Shows the search bar and content, then reads the hall for key and type. If the hall is null,
	 * listPageAble keeps its earlier value. A null or empty list leads to the no-data view, marked
	 * as an error only if the agent reports one.
	 */
	private void prepareData(){
		lLSearchbar.setVisibility(View.VISIBLE);
		mNodataFrame.setVisibility(View.GONE);
		fLContent.setVisibility(View.VISIBLE);
		ExhibitionHallAgent agent = BrandDataProvider.getInstance(application).getExhibitionHallAgent(key, type); 
	    exhibitions = agent.getCurData();
	    if(exhibitions != null){
	    	 listPageAble = exhibitions.getShowsListPageAble();
	    }
		if (listPageAble != null && listPageAble.size() != 0) {
			showData();
		}else {
			showNoData(agent.hasError());
		}
	}

	private boolean isUserCancel = false;
	/**
	 * Hides the content and scan button and shows the fail view in the no-data frame.
	 */
	private void showNoData(boolean isError) {
		fLContent.setVisibility(View.GONE);
		imgScanContinue.setVisibility(View.GONE);
		mNodataFrame.setVisibility(View.VISIBLE);
		showFailView(isError);
	}
    
    
	/**
	 * An empty or null showcase shows a dialog and leaves the list as it is. Otherwise it replaces
	 * the row at position in the loaded data and rebinds the list.
	 */
	private void updataSingleInfo(ShowcaseInfo mshowcaseinfo, int position){
		isSelectCategoryActivityExist = false;
		if (mshowcaseinfo == null || mshowcaseinfo.getPearls().size() ==0) { 
			HardWare.showDialog(context, null, "该分类暂时没有可代购的商品,请重新选择!", "确定", null, null, null);
			return;
		}
		     List<ShowcaseInfo>mDatas  = listPageAble.getDatas();
		     mDatas.set(position, mshowcaseinfo);
		     listPageAble.setObjects(mDatas);
		     listview.setData(listPageAble);
	    	 listAdapter.notifyDataSetChanged();
	    	 return;
	}
		
    /**
     * The list view, its adapter and its listener are built only on the first call; later calls
     * rebind the same view to the current listPageAble.
     */
    private void showData() {
    	if (listview == null) {
			listview = new PullRefreshListView(this,3,false,true); 
       		if (listAdapter == null) {  
        		listAdapter = new WccListAdapter(LayoutInflater.from(application), handler, imagesNotifyer, WccViewHolder.HolderType.Showcase, true, this); 
        		listview.setAdapter(listAdapter); 
        		listview.setDivider(null); 
        	}
    	
    		listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {    
    		    @Override
    		    public void onScroll(int firstVisibleItem, int visibleItemCount,
    		    		int totalItemCount) {  
    		    	try {  
    		    		if(last != firstVisibleItem)  
    		    		{  
    		    			last = firstVisibleItem; 
    		    			// Passes totalItemCount minus 2 and the adapter's data to asyncFree.
    		    			listview.asyncFree(firstVisibleItem, visibleItemCount, totalItemCount-2, listAdapter.getData());
    		    		}
					} catch (Exception e) {   
						e.printStackTrace();
					}
    		    }
    		            
    			 @Override 
    			public void onRefresh() { 
    				pageNum = 1;
    				startGetData();
    			}
    				
    			@Override 
    			public void onMore() { 
    				// onMore assumes listPageAble is loaded; it asks for the next remote page and
    				// reuses the normal fetch.
    				pageNum = listPageAble.getNextRemotePageNum();
    				startGetData();
    			}

    			@Override
    			public void onGetPageData() {
    				
    			}   
    		});
    	}
    	
    	// Drops the image views registered for the previous binding before the list is rebound.
    	if (imagesNotifyer != null) { 
    		imagesNotifyer.Clear();
		}
    	
    	listAdapter.setShowDefaultImage(false);
    	
		if (listPageAble != null) { 
    	    listview.setPageSize(listPageAble.getPageSize());
    	    // Adds the current page using the list's own page size.
    	    listview.addData(listPageAble, pageNum, listPageAble.getPageSize());
    	    listview.onComplete();

    	    // Replaces the content frame's children with the list and shows the scan button again.
    	    fLContent.removeAllViews();
    	    fLContent.addView(listview);
    	    fLContent.setVisibility(View.VISIBLE);
    	    imgScanContinue.setVisibility(View.VISIBLE);
    	} else {
			showNoData(true);
		}
		
		// Sent whether or not data was shown.
		HardWare.sendMessage(SupermarketMainActivity.getHandler(), SupermarketMainActivity.showBuyHelpImg);
    }	 
    
	@Override
	protected void onResume() {
		// Runs before super.onResume. Each resume rechecks the store, but a fetch starts only if
		// the store changed.
		getData();
		super.onResume();
	} 
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Logs the same switch report as onCreate when the activity is brought back with a new
    	// intent.
    	WccReportManager.getInstance(context).addReport(context, "Switch.BYShopping", "BYShopping", mStoreInfo != null ? mStoreInfo.getId() : null, mCityId);
    }
    
	@Override
	protected void onPause() { 
		super.onPause();
	}  
	
	@Override
	protected void onStop() {   
		super.onStop();
	}
	
	@Override  
	protected void onDestroy() { 
		super.onDestroy();
		// Releases the hall and store data, closes the dialog, and drops view and adapter
		// references.
		if (exhibitions != null) {   
			exhibitions.Release();
			exhibitions = null;
		}
		if (mStoreInfo != null) {
			mStoreInfo.Release();
			mStoreInfo = null;
		}
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		fLContent.removeAllViews();
		handler = null;
		application = null;
		listAdapter = null;
		handler = null;
		listview = null;
		imagesNotifyer = null;
		listPageAble = null;
		pDialog = null;     
		fLContent = null;  
	}   
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode && data != null) {
			  String mianId = data.getStringExtra("main");
			  String subId =  data.getStringExtra("sub");
			  String thirdsubId = data.getStringExtra("third");
			  // A missing "position" extra gives -1, which is passed on unchanged.
			  int position = data.getIntExtra("position", -1);
			  startGetDataUpdata(position, mianId,subId,thirdsubId);
		}
	} 
}
