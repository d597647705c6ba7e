/*
 * Shows a pull-to-refresh list of scan-news commodities for one section and opens a comparison
 * screen when an item is tapped. Requests go as MapArgs to the application handler, and results
 * and UI signals come back as messages to this fragment's own handler. That handler shows or
 * dismisses the progress dialog, updates images and adverts, and renders the ScanSheet found under
 * this fragment's key. A first request asks for local data; if that yields nothing, a non-local
 * request follows, and an empty non-local result shows the fail view.
 */
package com.cydalia.rank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ScanSheet;
import com.cydalia.datacenter.ScanSheetAgent;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

public class ScanNewsSectionFragment extends BaseFragment {
	
	private String TAG = ScanNewsSectionFragment.class.getSimpleName();
	private Context mContext;
	/**
	 * Set to this fragment's toString in onCreate and used as MapKey for requests, as the cancel
	 * payload and to look up the ScanSheetAgent, so it ties each request to this instance.
	 */
	private String key;
	private ImagesNotifyer imagesnotifyer;
	private Handler handler;
	private ProgressDialog pd;
	private ViewGroup contentLayout;
	private ImageTextView failview;
	private PullRefreshListView lookView;
	private WccListAdapter lookAdapter;
	
	private String mSectionId;
	private String from;
	private boolean showImage = true;
	/**
	 * Becomes true once a non-empty sheet is shown; after that the dialog is not shown again and
	 * cancelling no longer hides the content.
	 */
	private boolean hasData = false;
	/**
	 * Records whether the latest request asked for local data; showContents uses it to choose
	 * between a non-local retry and the fail view.
	 */
	private boolean mLoadLookLocalFlag = true;
	/**
	 * Set by startGetData so that a later onCreateView renders the current data at once.
	 */
	private boolean isRequestedData = false;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		key = toString();
		imagesnotifyer = new ImagesNotifyer();
		pd = new ProgressDialog(mContext);
		pd.setMessage("正在获取信息");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling sends RequireCancel with key; contentLayout is only set in onCreateView, so
		// this path relies on the view already being created.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel the pending data task for this fragment
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				if(!hasData){ 
					contentLayout.setVisibility(View.GONE);
					showFailView(true);
				}
			}
		});
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				try {
				switch(msg.what){
				case MessageConstant.SHOW_DIALOG:
					// The dialog appears only for a non-local request while nothing is shown yet,
					// so local loads and refreshes over shown data do not block the screen.
					if(pd!=null&&!mLoadLookLocalFlag&&!hasData){
						pd.show();
					}
					break;
				case MessageConstant.CLOSE_DIALOG:
					if(pd!=null&&pd.isShowing()){
						pd.dismiss();
					}
					break;
				
				case MessageConstant.ImageChanged:
					imagesnotifyer.UpdateView((String)msg.obj);
					break;
					
				case MessageConstant.SearchFinished:
					// Only an arg1 of 1 renders the results; any other value leaves the list
					// unchanged.
					if(1 == msg.arg1){
						showContents();
					}
					break;
				
				case MessageConstant.ACTIVITY_CLOSE:
					getActivity().finish();
					break;
					
				case 41266:
					// onCreateView posts this with Compare_Look; any other Integer is ignored, and
					// a non-Integer obj throws ClassCastException, which the catch below handles.
					if(AdvertisementManager.AdvType.Compare_Look == ((Integer) msg.obj).intValue()){
						setAdverts(AdvertisementManager.AdvType.Compare_Look);
					}
					break;
					
				default:
					break;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
		
		if(getArguments()!=null){
			mSectionId = getArguments().getString("SectionId");
			from = getArguments().getString("from");
		}
		
		showImage = DataProvider.getInstance(mContext).checkShowImage();
		
		// Registered under hashCode; onDestroy unregisters with the same hashCode.
		HardWare.getInstance(getActivity()).RegisterHandler(handler, hashCode());

	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View contentView = null;
		// With no container, null is returned and no view fields are set.
		if(container == null)
			return contentView;
		
		contentView = inflater.inflate(R.layout.commonfragment_withbannerbar, container, false);
		
		WccBannerBar topTitle = (WccBannerBar) contentView.findViewById(R.id.bannerbar);
		contentLayout = (ViewGroup) contentView.findViewById(R.id.fL_contents);
		failview = (ImageTextView) contentView.findViewById(R.id.failview);
		setFailView(failview, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFailView();
				getData(false);
			}
		});
		
		topTitle.init(true, true, false, true, true);
		putBanner(AdvertisementManager.AdvType.Compare_Look, topTitle);
		
		initRefreshListView();
		
		if(isRequestedData){
			showContents();
		}
		
		HardWare.sendMessage(handler, 41266, Integer.valueOf(AdvertisementManager.AdvType.Compare_Look));
		
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		HardWare.getInstance(getActivity()).UnRegisterHandler(hashCode());
		// A dialog that is still showing means a request may be pending, so cancellation is sent
		// only in that case.
		if(pd!=null&&pd.isShowing()){
			pd.dismiss();
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
		}
		if(imagesnotifyer != null)
			imagesnotifyer.Clear();
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void startGetData() {
		getData(true);
		// Set after the request is sent, so a view created later calls showContents.
		isRequestedData = true;
	}
	
	@Override
	public boolean isRequestedData() {
		return isRequestedData;
	}

	private void getData(boolean loadLookLocalFlag){
		// true means a local load first; showContents falls back to a non-local load if that load
		// is empty.
		mLoadLookLocalFlag = loadLookLocalFlag;
		
		MapArgs args = new MapArgs();
		args.put("MapKey", key);
		args.put("Callback", handler);
		args.put("DataType", 1);
		args.put("SectionId", mSectionId);
		args.put("From", from);
		args.put("isLoadLocal", loadLookLocalFlag);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
	}
	
	private void showContents(){
		// Example: a local load that finds no rows, or a null sheet, calls getData(false); if that
		// result is also empty, content is hidden and the fail view reflects agent.hasError().
		ScanSheetAgent agent = DataProvider.getInstance(mContext).getScanSheetAgent(key);
		ScanSheet datasSheet = (ScanSheet) agent.getCurData();
		if((null != datasSheet) && (datasSheet.getSize() >0)){
			hasData = true;
			showContents(datasSheet);
			
			// After local data is shown, the list header switches to its refresh state.
			if(mLoadLookLocalFlag) lookView.changeHeaderViewToRefresh();
		}else{
			if(mLoadLookLocalFlag){
				getData(false);
			}else{
				contentLayout.setVisibility(View.GONE);
				showFailView(agent.hasError());
			}
			
		}
	}
	
	private void showContents(ScanSheet datasSheet){
		
		lookAdapter.setIsShowImage(showImage);
		// Rows are added at the list's current page number, using the sheet's page size.
		lookView.addData(datasSheet, lookView.getPageNum(), datasSheet.getPageSize());
		lookView.onComplete(false);
		contentLayout.setVisibility(View.VISIBLE);
		
	}
	
	private void showGoodsDetail(String pkid){
		Intent intent = new Intent(mContext, CommodityCompareResultActivity.class);
		intent.putExtra("pkid_result", pkid);
		intent.putExtra("RequireAction", 41462);
		startActivity(intent);
	}
	
	private void initRefreshListView(){
		
		lookView = new PullRefreshListView(mContext,30,true,false);
		// The list view is new on each onCreateView, but the adapter is kept and reused.
		if(lookAdapter == null){
			lookAdapter = new WccListAdapter(LayoutInflater.from(mContext), handler, imagesnotifyer, WccViewHolder.HolderType.ScanNews, showImage);
		}
		lookView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
		lookView.setDividerHeight(1);
		lookView.setAdapter(lookAdapter);
		lookView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position 0 is the pull-refresh header
				if (position != 0) {
					// The adapter index is one less than the list position, because the header
					// sits at position 0.
					CommodityInfo info = (CommodityInfo) lookAdapter.getItem(position - 1);
					if (info != null) {
						showGoodsDetail(info.getPkid());
					}
				}
			}
		});
		// A pull always requests non-local data; onMore, onGetPageData and onScroll do nothing, so
		// no extra pages are fetched here.
		lookView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener(){  
  	        public void onRefresh(){  
  	        	
  	        	getData(false);
  	        }  
  	        public void onMore(int pageNum){  
  	        	
  	        }  
  	        public void onGetPageData(){  
  	        	
  	        }
  	        public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount){  
  	        	
  	        } 
  	        
  	    });
		// The list goes into contentLayout, whose visibility showContents and the fail paths
		// toggle.
		contentLayout.addView(lookView);
		
	}
	
}
