/*
 * Shows a paged list of products for one product type, 9 by default or the producttag argument, in
 * a pull-to-refresh list. onViewCreated puts up a waiting view and onResume asks the application
 * handler for page 1. Each request is filed under key plus "@" plus the type. The reply comes back
 * to a Handler registered with HardWare, which fetches the sheet from DataProvider and renders it
 * through showListViewContent. Refresh and load-more reuse getData, image loads update rows
 * through imagesnotifyer, and onDestroy cancels requests and frees the data agent.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.CommoditySheetAgent;
import com.cydalia.datacenter.CommoditysSheet;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ProductInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

public class UserClaimFragment extends BaseFragment{

	private String TAG = "UserClaimFragment";
	private PullRefreshListView mListView;
	private WccListAdapter mAdapter;
	private Context mContext;
	private Handler handler;
	private String key;
	private ImagesNotifyer imagesnotifyer;

	/**
	 * Product type to list; 10 and 9 have their own empty-list messages, other values show none.
	 */
	private int curProductType = 9;
	private FrameLayout contentLayout;
	/**
	 * Whether list rows load images, read from DataProvider when the list is first built.
	 */
	private boolean showImage = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		key = hashCode()+"";
		
		if(getArguments()!=null){
			// Bundle.getInt returns 0 when the argument is missing, which replaces the default 9.
			curProductType = getArguments().getInt("producttag");
		}
		
		imagesnotifyer = new ImagesNotifyer();
		
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only data type 10, the type getData requests, is handled; msg.obj is the
						// request key, used to look up the agent holding the sheet and its error
						// flag.
						if (10 == msg.arg1) {
							CommoditySheetAgent commoditySheetAgent = DataProvider
									.getInstance(mContext)
									.getCommoditySheetAgent((String) msg.obj);
							CommoditysSheet commoditysSheet = commoditySheetAgent
									.getCurData();
							showListViewContent(commoditysSheet , commoditySheetAgent.hasError());
						}
						break;
					case MessageConstant.ImageChanged:
						imagesnotifyer.UpdateView((String) msg.obj);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Registered under hashCode(), matching key, so replies and image updates reach this
		// fragment.
		HardWare.getInstance(mContext).RegisterHandler(handler, hashCode());
	}

	private void showListViewContent(CommoditysSheet commoditysSheet,boolean hasError) {

		// The layout is cleared on every reply, so the kept list view can be added again below
		// without having two parents.
		contentLayout.removeAllViews();

		if (commoditysSheet == null) {
			contentLayout.setVisibility(View.GONE);

			showFailView(true);
		} else if ("100".equals(commoditysSheet.getErrorType())) {
			MainActivity.loginException(getActivity(), false, true,	false, false);
			showFailView(true);
		} else if (commoditysSheet != null && commoditysSheet.size() > 0) {

			hideFailView();
			contentLayout.setVisibility(View.VISIBLE);

			// The list and adapter are built once and kept; later replies only swap the data. The
			// constructor values 30, true, true are passed as they stand.
			if (mListView == null) {
				mListView = new PullRefreshListView(mContext,30,true,true);
				mListView.setFootMode(2);
				mListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
				mListView.setDividerHeight(1);
				showImage = DataProvider.getInstance(mContext).checkShowImage();
				mAdapter = new WccListAdapter(mListView, LayoutInflater.from(mContext),handler, imagesnotifyer, WccViewHolder.HolderType.Commodity,showImage);
				mListView.setAdapter(mAdapter);
				setListViewListener();
			}
			contentLayout.addView(mListView);
			
			mListView.setData(commoditysSheet);
			// onComplete gets the agent's error flag so the list can end its refresh or load-more
			// state.
			mListView.onComplete(hasError);
		} else {
			String noDataTip = null;
			
			// An empty sheet with error type "0" is a real empty result and gets a type-specific
			// tip; any other error type is forced to count as a failure, with no tip.
			if("0".equals(commoditysSheet.getErrorType())) {
				switch (curProductType) {
				case 10:
					noDataTip = "暂无收藏的商品";
					break;
				case 9:
					noDataTip = "暂无认领的商品";
					break;
				default:
					break;
				}
			} else {
				hasError = true;
			}
			showFailViewNoToast(hasError,noDataTip);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View root = null;
		if (container == null) {
			// Currently in a layout without a container, so no
			// reason to create our view.
			return null;
		}
		
		// A rebuilt view first empties the old layout, because the kept mListView still belongs to
		// it and Android will not add a view that already has a parent.
		if(contentLayout != null) {
			contentLayout.removeAllViews();
		}
		
		root = inflater.inflate(R.layout.commonfragment, container, false);
		
		contentLayout = (FrameLayout) root.findViewById(R.id.fL_contents);
		contentLayout.setVisibility(View.GONE);
		
		ImageTextView templateFailView = (ImageTextView) root.findViewById(R.id.failview);
		setFailView(templateFailView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新
				showWaitingView(mContext);
				getData(curProductType, 1);
			}
		});
		
		return root;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		//先显示等待画面，在onResume里面去请求服务器
		showWaitingView(mContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back to the fragment reloads page 1.
		getData(curProductType, 1);

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel, key);
		if (imagesnotifyer != null) {
			imagesnotifyer.Clear();
		}
		// Frees the DataProvider agent stored under key.
		DataProvider.getInstance(mContext).freeAgent(key);
	}

	private void setListViewListener(){
		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getData(curProductType, 1);
			}

			@Override
			public void onGetPageData(){
			}

			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

			@Override
			public void onMore(int curPageNum) {
				getData(curProductType, curPageNum);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// List positions run one ahead of the adapter data, so position 1 opens item 0;
				// positions past the end of the data are ignored.
				if ((pos - 1) < mAdapter.getData().size()) {
					ProductInfo curInfo = (ProductInfo) mAdapter.getData().get(
							pos - 1);

					if (curInfo != null) {
						String waresCode = curInfo.getBarcode();
						String pkid = curInfo.getPkid();
						
						Intent i = new Intent(mContext,
								CommodityCompareResultActivity.class);
						i.putExtra("scan_result", waresCode);
						i.putExtra("pkid_result", pkid);
						// The detail screen receives the barcode, the pkid and action code 41462
						// as extras.
						i.putExtra("RequireAction",
								41462);
						startActivity(i);
					}
				}
			}
		});
	}
	
	private void getData(int type ,int num){
		// request
		MapArgs mapArgs = new MapArgs();
		// Appending the type gives each product type its own request key; for key "123" and type 9
		// it is "123@9".
		mapArgs.put("MapKey", key + "@" + type);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType",10);
		mapArgs.put("CommoditysSheetType", "" + type);
		// The type and page number travel as strings.
		mapArgs.put("PageNum", ""+num);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
