/*
 * Shows a paged, pull-to-refresh list of guide coupons under a banner bar, and lets the user
 * filter it by category and sort order. onCreate posts two requests to the application handler,
 * one for a category tree and one for page 1 of coupons, each carrying mHandler as the callback.
 * The handler then fills the list, stores category ids, applies adverts or opens the filter
 * dialog. mainId, subId and sortType hold the current filter, and paging through onMore and the
 * retry button both reuse it. onCreateView can run again after results have arrived, so later
 * creations redraw the cached sheet.
 */
package com.cydalia.shoppingguide;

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

import com.alibaba.fastjson.JSONArray;
import com.cydalia.BaseFragment;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponSheet;
import com.cydalia.datacenter.CouponSheetAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MultiSelectedValuesParser;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GuideBulksFragment extends BaseFragment {
	
	private final String TAG = "GuideBulksFragment";
    private PullRefreshListView mCouponListView;
    private CouponSheetAgent mCouponSheetAgent;
    private CouponSheet mCouponSheet;
    private WccListAdapter mAdapter;
    private ImagesNotifyer mImagesnotifyer;
    private ProgressDialog pDialog;
    
    private FrameLayout mLayout_list_contents;
    private ImageTextView failview;
    private WccBannerBar mBannerBar;
    
    /**
     * Sent with every coupon request under ResultCache; it is created once in onCreate, so all
     * pages of this fragment share the same instance.
     */
    MapArgs resultCache;
    private String mKey = "";
    /**
     * Page of the most recent coupon request; SHOW_DIALOG shows the progress dialog only while
     * this is 1, so loading more pages does not block the screen.
     */
    private int mPageNum = 0;
    private boolean isFirstOnCreate = true;//是否是第一次创建
    
    private Context mContext;
    /**
     * Static so that getHandler can return it. Each onCreate replaces it and onDestroy sets it to
     * null, so getHandler can return null.
     */
    private static  Handler mHandler ;
    /**
     * JSON array text of the selected category ids. It starts as an empty array and is rebuilt
     * from the filter dialog's selection.
     */
    private String mainId = "[]";
    private String subId = "0";
    /**
     * Sort code sent as SortType: "0" default, "1" newest, "2" nearest, mapped from the sortList
     * labels by the filter listener.
     */
    private String sortType = "0";
    private List<String> classificationId = new ArrayList<String>();
    private CategoryNode categoryNode;
    /**
     * Labels shown by the filter dialog; the filter listener compares against these exact strings,
     * so renaming one breaks that mapping.
     */
    private String[] sortList = { "默认排序", "离我最近", "最新发布"};
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Kept here because onCreate needs a Context for the progress dialog and the adapter
    	// before any view exists.
    	mContext = activity;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKey = "" + hashCode();
		mImagesnotifyer = new ImagesNotifyer();
		resultCache = new MapArgs();
		
		
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling posts RequireCancel with mKey, then hides the list and shows the fail view so
		// the user can retry.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消请求
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
				mCouponListView.setVisibility(View.GONE);
				showFailView(true);
			}
		});
		
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG: { // 显示加载中
						// A message with arg1 192 neither shows nor closes the dialog. Only a
						// first-page coupon load shows it.
						if (pDialog != null && mPageNum == 1 && msg.arg1 != 192) {
							pDialog.show();
						}
					}
						break;
					case MessageConstant.CLOSE_DIALOG: { // 加载完成

						if (pDialog != null && msg.arg1 != 192) {
							pDialog.dismiss();
						}
					}
						break;
					case MessageConstant.SearchFinished: { // 数据返回
						if (msg.arg1 == 172) {
							// The result is looked up in DataProvider by the key in msg.obj rather
							// than taken from the message itself.
							mCouponSheetAgent = DataProvider.getInstance(mContext).getCouponSheetAgent((String) msg.obj);
							mCouponSheet = (CouponSheet) mCouponSheetAgent.getCurData();
							GuideBulksFragment.this.showContent(mCouponSheet, mCouponSheetAgent.hasError());
						}else if (msg.arg1 == 192) {
							GuideBulksFragment.this.categoryNode = (CategoryNode) msg.obj;
							if (GuideBulksFragment.this.categoryNode != null) {
								List<CategoryNode > categoryList = GuideBulksFragment.this.categoryNode.getChildren();
								if (categoryList != null) {
									// Ids are rebuilt from the tree's direct children, skipping
									// null entries, then stored with the default sort label as the
									// saved multi-select value.
									classificationId.clear();
									for (int i = 0; i < categoryList.size(); i++) {
										if (categoryList.get(i) != null) {
											classificationId.add(categoryList.get(i).getId());
										}
									}
									String strJson = MultiSelectedValuesParser.setStrJson(classificationId, "默认排序");
									WccConfigure.setMultiSelectedValue(mContext, strJson);
								}
							}
						}
					}
						break;
					case MessageConstant.ImageChanged: { // 图片就绪
						mImagesnotifyer.UpdateView((String) msg.obj);
					}
						break;
					case 41266: // 广告更新
					{
						int adstype = (Integer)msg.obj;
						// Only GuideBulks adverts are applied. onCreateView posts this message
						// right after registering the banner bar.
						if(adstype == AdvertisementManager.AdvType.GuideBulks)
						{
							setAdverts(adstype);
						}
					}
					break;
					case MessageConstant.NotifyDataSetChanged: // 显示筛选对话框
					{
						MultiSelectedCategoryListDialog.MultiSelectedCategoryListDialogListener mListener = new MultiSelectedCategoryListDialog.MultiSelectedCategoryListDialogListener() {

							@Override
							public void updateData(List<String> classification, String singlesort) {
								// The chosen ids become a JSON array. An unrecognised sort label
								// leaves sortType unchanged, and every new query restarts at page
								// 1 with subId "0".
								mainId = new JSONArray((Collection) classification).toString();
								if(singlesort.equals("默认排序")){
									sortType = "0";
								}else if(singlesort.equals("最新发布")){
									sortType = "1";
								}else if(singlesort.equals("离我最近")){
									sortType = "2";
								}
								startGetData(1, mainId, "0", sortType);
							}
						};
						// Until the category tree has arrived, this message is ignored and no
						// dialog opens.
						if (categoryNode != null) {
							MultiSelectedCategoryListDialog dialog = new MultiSelectedCategoryListDialog(mContext, R.style.Dialog_Fullscreen, categoryNode,sortList);
							dialog.setDialogListener(mListener);
							dialog.show();
						}
					}
					break;
					default:
						break;
					}
					// Any exception, such as a failed cast of msg.obj, is printed and swallowed,
					// so the handler keeps processing later messages.
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HardWare.getInstance(mContext).RegisterHandler(mHandler, this.hashCode());
		// Built before any view exists so that findViews can attach it to the list. It uses
		// mHandler, so it must follow the handler's creation.
		mAdapter = new WccListAdapter(LayoutInflater.from(mContext),mHandler,mImagesnotifyer,WccViewHolder.HolderType.GuideCoupons,true,mContext);
		startGetCategory();
		subId = "0";
		sortType = "0";
		// The first load uses no category filter (mainId "[]") and the default sort.
		startGetData(1, mainId, "0", "0");
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = null;
		// With no container, no view is built and the rest of the setup is skipped.
		if(container == null){
			return view;
		}
		view = inflater.inflate(R.layout.guidebulksfragment, container,false);
		
		findViews(view);
		
		setListeners();
		
		// Retry requests both the category tree and page 1 again, keeping the current filter.
		setFailView(failview, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetCategory();
				startGetData(1, mainId, subId, sortType);
			}
		});
		// The banner bar belongs to the list view, so findViews must run before this.
		mBannerBar = mCouponListView.getBannerbar();
		mBannerBar.init(true, true, false, true, true);
		putBanner(AdvertisementManager.AdvType.GuideBulks, mBannerBar);
		HardWare.sendMessage(mHandler, 41266, Integer.valueOf(AdvertisementManager.AdvType.GuideBulks));
		
		// On later creations the cached sheet is redrawn. If there is no agent yet, the sheet is
		// treated as an error.
		if(!isFirstOnCreate){
			showContent(mCouponSheet, mCouponSheetAgent != null ? mCouponSheetAgent.hasError() : true);
		}
		
		isFirstOnCreate = false;
		
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}



	private void findViews(View view){
    	
    	mLayout_list_contents = (FrameLayout) view.findViewById(R.id.container_guidebulks);
    	
    	failview = (ImageTextView) view.findViewById(R.id.failview);
    	
    	// The list is created in code, added to the container and kept hidden until showContent
    	// receives data.
    	mCouponListView = new PullRefreshListView(mContext, 10, false, true);
    	mCouponListView.setFootMode(2);
    	mCouponListView.setAdapter(mAdapter);
    	mCouponListView.setBannerbarVisible(true);
    	mLayout_list_contents.addView(mCouponListView);
    	mCouponListView.setVisibility(View.GONE);
    }
    
    private void setListeners(){
    	
    	mCouponListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onGetPageData() {
            }
            @Override
            public void onMore(int pageNum) {
            	// The next page is requested with the current filter, so scrolling keeps the
            	// results consistent.
            	startGetData(pageNum,mainId,subId,sortType);
            }
			@Override
			public void onScroll(int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
        });
    	
    	mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of the adapter data. Position 0 gives index -1,
                // get() throws, the catch leaves coupon null and nothing opens. Rows that are not
                // CouponInfo, or coupons whose id is not effective, also open nothing.
                if (position-1 < mAdapter.getData().size()) {
                    CouponInfo coupon = null;
                    try {
						coupon = (CouponInfo) mAdapter.getData().get(position-1);
 					} catch (Exception e) {
					}
                    if (coupon != null) {
                        Intent intent = new Intent(mContext, CouponDetailsActivity.class);
                        String productId = coupon.getID();
                        if (Validator.isEffective(productId)) {
                            intent.putExtra("couponId", productId);
                            intent.putExtra("couponType", CouponInfo.CouponType.GuideCoupon);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }
    
	private void startGetData(int pageNum,String mainId, String subId,String sortType) {
    	// Recorded before sending, because the SHOW_DIALOG case reads it to decide whether to show
    	// the dialog.
    	mPageNum = pageNum;
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 172);
		mapArgs.put("PageNum", "" + pageNum);
		mapArgs.put("MainId",mainId);
		mapArgs.put("SubId",subId);
		mapArgs.put("SortType",sortType);
		mapArgs.put("CouponSheetType", 4);
		mapArgs.put("ResultCache", resultCache);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
    
    private void startGetCategory() {
    	MapArgs mapArgs = new MapArgs();
		// The suffix keeps this request's key distinct from the coupon requests that use mKey
		// alone.
		mapArgs.put("MapKey", mKey + "@category");
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 192);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    public static Handler getHandler(){
    	return mHandler;
    }
    
    private void showContent(CouponSheet couponSheet ,boolean hasError){
    	 
    	// A non-empty sheet shows the list and passes on the error flag. A null sheet shows the
    	// fail view with true. An empty sheet shows it without a toast, using the sheet's own
    	// message.
    	if(couponSheet != null && couponSheet.getSize() > 0){
    		hideFailView();
    		mCouponListView.setVisibility(View.VISIBLE);
    		mCouponListView.setData(couponSheet);
    		mCouponListView.onComplete(hasError);
        }else{
        	if(couponSheet == null){
        		showFailView(true);
        	}else{
        		showFailViewNoToast(hasError,couponSheet.getMessage());
        	}
        	mCouponListView.setVisibility(View.GONE);
        }
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
		}
		// After this, getHandler returns null until another instance runs onCreate.
		mHandler = null;
	}
}
