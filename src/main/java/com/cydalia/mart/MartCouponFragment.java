/*
 * Fragment listing the user's saved supermarket coupons, loaded page by page and removable one at
 * a time. Requests go through AppUtils.sendRequest with the fragment's CouponHandler as callback
 * and map keys built from its hashCode. showCoupons and onDeleteResult take the fragment as a
 * parameter and update its views and adapter. onResume reloads page 1 when a user is logged in. A
 * result code of "100" clears the login, opens the login screen and sets pendingReload, so the
 * next resume either reloads or closes the activity. onDestroy cancels requests under requestKey
 * and releases the loader and cache.
 */
package com.cydalia.mart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.MainActivity;
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppLifecycleHelper;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.ListResult;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;

public class MartCouponFragment extends BaseFragment {

	Context context;
	
	Handler handler;
	ImageLoader requestCenter;
	ProgressDialog loadingDialog;
	ProgressDialog deleteDialog;
	/**
	 * Reset to true each time the list view is first built, and passed to BasicItemAdapter.
	 */
	boolean firstLoad = true;
	/**
	 * Set when showCoupons forced a login because of code "100". onResume consumes it once.
	 */
	boolean pendingReload = false;
	
	String requestKey;
	FrameLayout container;
	PullRefreshListView couponListView;	
	BasicItemAdapter couponAdapter;
	private ImageTextView emptyImageView;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private Button emptyButton;
	/**
	 * onDeleteResult removes the adapter item at this index, so it has to hold the deleted
	 * coupon's position when the reply is handled. It starts at -1.
	 */
	int selectedIndex = -1;
	
	private String tag = "MartCouponFragment";
	
	static void deleteCoupon(MartCouponFragment fragment, String couponType, String couponId, String couponCode){
		if(StringUtils.isNotEmpty(couponType) && StringUtils.isNotEmpty(couponId) && StringUtils.isNotEmpty(couponCode)){
			RequestParams rp = new RequestParams();
			rp.put("MapKey", fragment.hashCode()+"@MartCoupon");
			rp.put("Callback", fragment.handler);
			rp.put("DataType", Integer.valueOf(452));
			rp.put("CouponType", couponType);
			rp.put("CouponId", couponId);
			rp.put("CouponCode", couponCode);
			AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept as context because onCreate builds the dialogs with it and onResume
		// casts it back to Activity to finish it.
		context = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used as the prefix of loadPage's map key and as the key for cancelling and cache
		// clearing in onDestroy.
		requestKey = hashCode()+"";
		requestCenter = new ImageLoader();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage("正在获取信息...");
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new LoadingCancelListener(MartCouponFragment.this));
		deleteDialog = new ProgressDialog(context);
		deleteDialog.setMessage("正在删除...");
		deleteDialog.setCancelable(true);
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.setOnCancelListener(new DeleteCancelListener(MartCouponFragment.this));
		handler = new CouponHandler(MartCouponFragment.this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null parent means no view hierarchy to attach to, so nothing is inflated.
		if(container == null) return null;		
		// On a recreated view the old list container is emptied first. This detaches
		// couponListView, so showCoupons can add it to the new container without it having two
		// parents.
		if(this.container != null)
			 this.container.removeAllViews();
		 View view = inflater.inflate(R.layout.mart_coupon_fragment, container, false);
		 this.container = (FrameLayout)view.findViewById(R.id.fl_coupon_list_container);
		 // The container stays hidden until showCoupons gets a result with at least one coupon.
		 this.container.setVisibility(View.GONE);
		 
		 emptyImageView = (ImageTextView) view.findViewById(R.id.itv_empty);
		 setFailView(emptyImageView, new EmptyImageClickListener(this));
		 emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_result_empty);
		 emptyText = (TextView)view.findViewById(R.id.tv_result_empty);
		 emptyButton = (Button)view.findViewById(R.id.btn_result);
		 return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showWaitingView(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a forced login, the hosting activity is closed if the user still is not logged in;
		// otherwise page 1 is reloaded as usual.
		if(pendingReload){
			pendingReload = false;
			if(UserSession.isLoggedIn(context))
				loadPage(1);
			else
				((Activity) context).finish();
		}else if(UserSession.isLoggedIn(context))
				loadPage(1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests by requestKey, then releases the loader and clears cache entries filed
		// under the same key.
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireCancel, requestKey);
		if(requestCenter != null)
			requestCenter.release();
		AppLifecycleHelper.getInstance(context).clearCache(requestKey);
		loadingDialog = null;
	}

	/**
	 * Requests the 1-based page index with request type 617. Every page reuses the same map key.
	 */
	final void loadPage(int index){//index从1开始
		RequestParams rp = new RequestParams();
		rp.put("MapKey", requestKey+"@617");
		rp.put("Callback", handler);	//传入handler
		rp.put("DataType", Integer.valueOf(617));	//调用接口
		rp.put("PageNum", String.valueOf(index));	//页码
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, rp);		
	}
	
	/**
	 * The empty-state text and click listener are set, but the button is hidden at the end, so
	 * only the message and layout show.
	 */
	final void showEmptyState(){
		container.setVisibility(View.GONE);
		emptyImageView.setVisibility(View.GONE);
		emptyText.setText("您还没有收藏优惠券，赶快去看看吧，千万不要和一大波优惠券擦肩而过！");
		emptyButton.setText("去超市促销看看");
		emptyButton.setOnClickListener(new GoShoppingClickListener(this));
		emptyLayout.setVisibility(View.VISIBLE);
		emptyButton.setVisibility(View.GONE);
	}
	
	/**
	 * A null result or a count of zero or less shows the empty state. Code "100" clears the stored
	 * login, sets pendingReload, opens the login screen and shows the empty state. Otherwise the
	 * list view is created once and reused for later results. It is re-added to the just-emptied
	 * container and given the result and the loadComplete flag.
	 */
	static void showCoupons(MartCouponFragment fragment, ListResult result, boolean loadComplete){
		if(result == null){
			fragment.showEmptyState();
		}else{
			fragment.container.removeAllViews();
			if("100".equals(result.getResultCode())){
				UserSession.clearLogin(fragment.context);
				fragment.pendingReload = true;
				MainActivity.openLogin(fragment.getActivity(), false, true, false);
				fragment.showEmptyState();
			}else if(result.getCount() <= 0){
				fragment.showEmptyState();
			}else{
				fragment.hideFailView();
				fragment.container.setVisibility(View.VISIBLE);
				if(fragment.couponListView == null){
					fragment.couponListView = new PullRefreshListView(fragment.context, 20, true, true);
					fragment.couponListView.setFootMode(2);
					fragment.couponListView.setDivider(fragment.getResources().getDrawable(R.drawable.sp_bg));
					fragment.couponListView.setDividerHeight(1);
					fragment.couponListView.setVerticalScrollBarEnabled(false);
					fragment.firstLoad = true;
					fragment.couponAdapter = new BasicItemAdapter(fragment.couponListView, LayoutInflater.from(fragment.context),
							fragment.handler, fragment.requestCenter, 245, fragment.firstLoad, fragment.context);
					fragment.couponListView.setAdapter(fragment.couponAdapter);
					fragment.couponListView.setOnRefreshListener(new CouponRefreshListener(fragment));
					fragment.couponListView.setOnItemClickListener(new CouponItemClickListener(fragment));
					fragment.couponListView.setOnItemLongClickListener(new CouponItemLongClickListener(fragment));
				}
				// The container was emptied above, so re-adding the same list view on every result
				// never gives it two parents.
				fragment.container.addView(fragment.couponListView);
				fragment.couponListView.setData(result);
				fragment.couponListView.setLoadComplete(loadComplete);
			}
		}
	}
	
	/**
	 * Code "0" shows the message, drops the item at selectedIndex and switches to the empty state
	 * when getItem(0) returns null. Code "100" opens the login screen without clearing the stored
	 * login. Any other code only shows the message.
	 */
	static void onDeleteResult(MartCouponFragment fragment, String resultCode, String message){
		if("0".equals(resultCode)){
			AppUtils.showToast(fragment.context, message);
			fragment.couponAdapter.getItems().remove(fragment.selectedIndex);
			fragment.couponAdapter.notifyDataSetChanged();
			if(fragment.couponAdapter.getItem(0) == null)
				fragment.showEmptyState();
		}else if("100".equals(resultCode)){
			MainActivity.openLogin(fragment.getActivity(), true, false, false);
		}else{
			AppUtils.showToast(fragment.context, message);
		}
	}
}
