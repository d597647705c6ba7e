/*
 * Shows a franchiser's products in a paged pull-to-refresh list with two sort tabs, tagged "1" and
 * "2". Each request is posted as a MapArgs message to the application handler, using this
 * fragment's hash code as the key and its own Handler as the callback. That handler shows and
 * closes the progress dialog and refreshes images. On SearchFinished for data type 10, it fetches
 * the result agent from DataProvider by the same key and renders it through showPearls. Tab
 * changes, the retry button and loading more pages all go through startGetData. onDestroy cancels
 * pending work and frees the agent by key.
 */
package com.cydalia.franchiser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.cydalia.PullRefreshListView;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.datacenter.CommoditySheetAgent;
import com.cydalia.datacenter.CommoditysSheet;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ProductInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTabBar;

public class FranchiserPearlsFragment extends BaseFragment {
	
	public static final int FANS_INDEX = 1;
	public static final int GRADE_INDEX = 2;
	public static final String INVERTED = "1";
	public static final String SEQUENCE = "0";
	private static final String TAG = "FranchiserPearlsFragment";
	private Context mContext;
	
	/**
	 * Request key built from hashCode; it routes requests, cancellations and the DataProvider
	 * agent to this instance.
	 */
	private String mKey;
	private String mFranchiserId = "";
	
	private Handler mHandler;
	private ProgressDialog mProDialog;
	
	/**
	 * Page of the last request; the dialog is shown only for page 1, so loading further pages does
	 * not block the list.
	 */
	private int mPageNum;
	private CommoditySheetAgent mCommoditySheetAgent;
	private ImagesNotifyer mImagesnotifyer;

	private PullRefreshListView mPearlsListView;
	private WccListAdapter mPearlsListAdapter;
	private FrameLayout mFLayoutNoData;
	
	private WccTabBar mWccTabBar;
	/**
	 * Selected tab as an int, or -1 before the first selection; mLastTabPressed holds the one
	 * before it, used to revert on cancel.
	 */
	private int mWhichTabPressed = -1;
	private int mLastTabPressed = -1;
	private MapArgs mWccMapCache = new MapArgs();
	
	
	/**
	 * isSwitch marks a load started by switching away from an earlier tab; isCancel marks that
	 * such a load was cancelled.
	 */
	public boolean isSwitch = false;
	public boolean isCancel = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKey = String.valueOf(hashCode());
		mFranchiserId = getArguments().getString("franchiserId");
		
		mImagesnotifyer = new ImagesNotifyer();
		
		mHandler = new Handler(){			
			public void handleMessage(Message message) {
				super.handleMessage(message);
				try {
					switch (message.what) {
					case MessageConstant.ImageChanged:
						mImagesnotifyer.UpdateView((String) message.obj);
						mPearlsListAdapter.notifyDataSetChanged();
						break;
					case MessageConstant.SHOW_DIALOG:		
						if (1 == mPageNum && null != mProDialog) {
							// An arg1 of 10 matches the DataType 10 set in startGetData, and only
							// then is the message text set.
							if(10 == message.arg1){
								mProDialog.setMessage("正在获取厂家产品信息...");
							}
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:						
						if (null != mProDialog) {
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						// Results for other data types are ignored; mCommoditySheetAgent is
						// fetched again on each result for this key.
						if(10 == message.arg1){
							DataProvider dp = DataProvider.getInstance(mContext);
							mCommoditySheetAgent = dp.getCommoditySheetAgent(mKey);
							showPearls((CommoditysSheet) mCommoditySheetAgent.getCurData(), mCommoditySheetAgent.hasError());
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.franchiser_pearls, container, false);
		initInterface(savedInstanceState, view);
		return view;
	}
	
	
	void initInterface(Bundle savedInstanceState, View v) {
		
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancels the request for this key. After a tab switch, isCancel is set before the
				// previous tab is selected again, so if that runs showContent it only restores the
				// view instead of fetching. Otherwise the list is hidden and the failure view
				// shown.
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				
				if (isSwitch) {
					isCancel = true;
					mWccTabBar.setFillTabDone(""+mLastTabPressed);
				} else {
					mPearlsListView.setVisibility(View.GONE);
					showFailView(true);
				}
			}
		});
		
		mFLayoutNoData = (FrameLayout) v.findViewById(R.id.fL_nodata);
		mFLayoutNoData.addView(makeFailView(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				hideFailView();
				isSwitch = false;
				// Retry restarts from page 1 of the current tab and counts as a fresh load, not a
				// switch.
				startGetData(1, mWhichTabPressed+"", SEQUENCE);
			}
		}));
		mPearlsListView = new PullRefreshListView(mContext, 10, false, true);
		mPearlsListAdapter = new WccListAdapter( LayoutInflater.from(mContext), mHandler, mImagesnotifyer, 104,  true ,mContext);
		mPearlsListView.setAdapter(mPearlsListAdapter);
		mPearlsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row; position n maps to data index n-1, and taps
				// outside the data are ignored.
				int index = position - 1;
				if( (index >= 0) && (index < mPearlsListAdapter.getData().size()) ){
					ProductInfo info = (ProductInfo)mPearlsListAdapter.getData().get(index);
					if(info != null){
						Intent intent = new Intent(mContext, CommodityCompareResultActivity.class);
						intent.putExtra("pkid_result", info.getPkid());
						intent.putExtra("RequireAction", 41462);
						intent.putExtra("isFranchised", true);
						startActivity(intent);
					}
				}
			}
		});
		mPearlsListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
			}
			
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Takes two off the total before handing the visible range and the adapter data to
				// PullToRefreshView.free.
				totalItemCount -= 2;
				try {
					PullToRefreshView.free(firstVisibleItem, visibleItemCount, totalItemCount, mPearlsListAdapter.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onMore(int page) {
				// Further pages keep the current tab and always use SEQUENCE order.
				startGetData(page, mWhichTabPressed+"", SEQUENCE);
			}			
			@Override
			public void onGetPageData() {
			}
		});
		mFLayoutNoData.addView(mPearlsListView);
		
		
		mWccTabBar = (WccTabBar) v.findViewById(R.id.franchiser_pearls_tabbar);
		mWccTabBar.addTab("粉丝数", -1, "1", new ProductTabClickListener(mWccTabBar, "1"));
		mWccTabBar.addTab("评分", -1, "2", new ProductTabClickListener(mWccTabBar, "2"));
		// Restores the saved int as a string tag, so an unchosen tab saved as -1 comes back as
		// "-1"; without saved state, tab "1" is used.
		if(savedInstanceState != null){
			mWccTabBar.setFillTabDone(""+savedInstanceState.getInt("backTab"));
		}else{
			mWccTabBar.setFillTabDone("1");
		}
		
	}
	
	private void showPearls(CommoditysSheet commoditysSheet, boolean hasError) {

		// A non-empty sheet hides the failure view and shows the list, with a toast only when
		// there was an error and no network. A null or empty sheet hides the list and shows the
		// failure view, using the sheet's message when Validator accepts it.
		if (null != commoditysSheet && commoditysSheet.getSize() > 0) {
			hideFailView();
			if (hasError && !HardWare.isNetworkAvailable(mContext)) {
				HardWare.ToastShort(mContext, "网络服务异常！");
			}
			mPearlsListView.setData(commoditysSheet);
			mPearlsListView.onComplete(hasError);
			mPearlsListView.setVisibility(View.VISIBLE);
		} else {
			mPearlsListView.setVisibility(View.GONE);

			if ((null != commoditysSheet) && (Validator.isEffective(commoditysSheet.getMessage()))) {
				showFailView(hasError, commoditysSheet.getMessage());
			} else {
				showFailView(hasError);
			}
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any request for this key, clears image notifications, frees the DataProvider
		// agent and dismisses the dialog.
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
		if (null != mImagesnotifyer ) {
			mImagesnotifyer.Clear();
		}
		DataProvider.getInstance(mContext).freeAgent(mKey);
		if (null != mProDialog) {
			mProDialog.dismiss();
		}
		mProDialog = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the int tab, which is -1 if no tab has been chosen yet; initInterface reads it
		// back.
		outState.putInt("backTab", mWhichTabPressed);
	}
	
	private void startGetData(int n, String type, String order) {
		// Records the page before sending, so the SHOW_DIALOG case can tell first-page loads
		// apart.
		mPageNum = n;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 10);
		mapArgs.put("SearchId", mFranchiserId);
		mapArgs.put("CommoditysSheetType", "7");
		mapArgs.put("MainCate", ""+type);
		mapArgs.put("SubCate",""+order);
		mapArgs.put("PageNum", "" + n);
		// The same cache map goes with every request from this fragment.
		mapArgs.put("ResultCache", mWccMapCache);
		
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		
	}
	
	
	
	
	class ProductTabClickListener extends WccTabBar.TabClickListener {
		
		protected ProductTabClickListener(WccTabBar wccTabBar, String TAG) {
			wccTabBar.super(TAG);
		}
		
		@Override
		public void showContent(String Tag) {	
			// Tag "1" or "2" becomes 1 or 2; selecting the same tab again does nothing.
			int type = DataConverter.parseInt(Tag);
			if (mWhichTabPressed != type) {
				// The first selection, coming from -1, is not a switch. Later ones keep the old
				// tab so a cancel can revert to it; for example, going from 1 to 2 sets
				// mLastTabPressed to 1 and isSwitch to true.
				if (mWhichTabPressed != -1) {
					mLastTabPressed = mWhichTabPressed;
					isSwitch = true;
				}
				
				mWhichTabPressed = type;
				
				// After a cancelled switch, only what was showing is restored: the list if the
				// agent has data, otherwise the failure view, in error state when there is no
				// agent yet. The flag is then cleared.
				if (isCancel) {
					if (null != mCommoditySheetAgent	&& null != mCommoditySheetAgent.getCurData()) {
						mPearlsListView.setVisibility(View.VISIBLE);
					} else {
						mPearlsListView.setVisibility(View.GONE);
						if (null == mCommoditySheetAgent) {
							showFailView(true);
						} else {
							showFailView(mCommoditySheetAgent.hasError());
						}
					}
					isCancel = false;
				} else {				
					// Normal switch: clear the view, load page 1 of the new tab, then log which
					// tab was clicked.
					hideFailView();
					mPearlsListView.setVisibility(View.GONE);
					startGetData(1, type+"", SEQUENCE);
					if(1 == type){
						//记录点击粉丝的事件
						WccReportManager.getInstance(mContext).addReport(mContext, "Click.Fans", "Product", null);
					}else if(2 == type){
						//记录点击评分的事件
						WccReportManager.getInstance(mContext).addReport(mContext, "Click.Score", "Product", null);
					}
				}
			}
		}
	}

	
	
}
