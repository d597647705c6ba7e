/*
 * Shows a paged coupon list for the brand ID passed in the launching intent and opens the coupon
 * detail screen when a row is tapped. onCreate builds a cancelable progress dialog and a
 * main-thread Handler, registers that handler with HardWare, creates the list and requests page 1.
 * Each request is a MapArgs sent to the application handler, carrying this activity's handler as
 * the callback and mKey as the map key. A SearchFinished reply whose arg1 is 172 makes the handler
 * look up the CouponSheetAgent named by msg.obj and render its current sheet. Pulling for more
 * rows sends the same request with the next page number.
 */
package com.cydalia.shoppingguide;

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

import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponSheet;
import com.cydalia.datacenter.CouponSheetAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

public class GuideCouponsListActivity extends WccActivity {
	private final String TAG = "GuideCouponsListActivity";
	private final Context context = this;

	private WccTitleBar titleBar;
	private FrameLayout mLayout_list_contents;
	private WccListAdapter mAdapter;
	private PullRefreshListView mCouponListView;

	private CouponSheet mCouponSheet;
	private CouponSheetAgent mCouponSheetAgent;
	private ImagesNotifyer imagesNotifyer;
	private ProgressDialog pd;
	private String mKey;

	private Handler handler;
	String brandId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_coupons_list);
		// Built from this instance's hashCode() and sent as MapKey with every request, so each
		// activity instance has its own key.
		mKey = hashCode() + "";

		imagesNotifyer = new ImagesNotifyer();

		// Null if the extra is absent; it is passed unchanged as MainId in each request.
		brandId = getIntent().getStringExtra("BrandId");

		findViews();

		pd = new ProgressDialog(this.context);
		pd.setMessage("正在获取信息..");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Back cancels the dialog but outside touches do not, and cancelling finishes the whole
		// activity.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				GuideCouponsListActivity.this.finish();
			}
		});

		// Created in onCreate without a Looper argument, so it runs on the main thread and may
		// update views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if (pd != null) {
							pd.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pd != null) {
							pd.dismiss();
						}
						break;
					case MessageConstant.SearchFinished:
						// Only replies for data type 172, the type set in startGetData, are
						// rendered; other replies are dropped.
						if (msg.arg1 == 172) {
							mCouponSheetAgent = DataProvider.getInstance(
									context).getCouponSheetAgent((String) msg.obj);
							mCouponSheet = (CouponSheet) mCouponSheetAgent
									.getCurData();
							// hasError is passed on even when a sheet exists, so the list can
							// still end its loading state.
							showContent(mCouponSheet,
									mCouponSheetAgent.hasError());
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
				} catch (Exception e) {
					// Any exception is printed and swallowed, and the message still reaches
					// super.handleMessage below.
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
		// Registered under the same hash code that mKey is built from.
		HardWare.getInstance(this).RegisterHandler(handler, this.hashCode());
		// initListView must run before setListeners, which attaches listeners to the list view it
		// creates; the adapter also needs the handler built above.
		initListView();
		setListeners();
		// Runs last because the request carries the handler as its callback.
		startGetData(1);
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		mLayout_list_contents = (FrameLayout) findViewById(R.id.fL_guidecouponslist_contents);
	}

	private void setListeners() {
		titleBar.setTitle("优惠券列表");
		titleBar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCouponListView
				.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}

					@Override
					public void onRefresh() {

					}

					@Override
					public void onMore(int nextPageNum) {
						startGetData(nextPageNum);
					}

					@Override
					public void onGetPageData() {
					}
				});
		mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Positions are shifted by one, so pos 1 is adapter item 0. With 3 items, pos 3
				// opens index 2 and pos 4 fails this check. pos 0 gives index -1, which makes get
				// throw; the catch leaves couponInfo null.
				if (pos - 1 < mAdapter.getData().size()) {
					CouponInfo couponInfo = null;
					try {
						couponInfo = (CouponInfo) mAdapter.getData().get(
								pos - 1);
					} catch (Exception e) {
					}

					if (couponInfo != null) {
						// 跳转
						Intent intent = new Intent(context,
								CouponDetailsActivity.class);
						String couponId = couponInfo.getID();
						// Items without an effective ID open nothing.
						if (Validator.isEffective(couponId)) {
							intent.putExtra("couponId", couponId);
							intent.putExtra("couponType", CouponInfo.CouponType.GuideCoupon);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	private void initListView() {

		mAdapter = new WccListAdapter(LayoutInflater.from(context), handler,
				imagesNotifyer, WccViewHolder.HolderType.GuideCoupons, true);

		mCouponListView = new PullRefreshListView(context, 10, false, true);
		mCouponListView.setFootMode(2);
		mCouponListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mLayout_list_contents.addView(mCouponListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Clears the image notifier before the activity is torn down.
		if (imagesNotifyer != null)
			imagesNotifyer.Clear();

		super.onDestroy();
	}

	private void startGetData(int pageNum) {
		// A fresh request per page. The page number is sent as a string, and brandId narrows
		// results to the brand.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 172);
		mapArgs.put("CouponSheetType", 5);
		mapArgs.put("PageNum", pageNum + "");
		mapArgs.put("MainId", brandId);

		// The reply comes back later to handler as SearchFinished, not as a return value.
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void showContent(CouponSheet couponSheet, boolean hasError) {
		// A null sheet shows the fail view with its toast flag set. An empty sheet shows the
		// sheet's own message without a toast. In both cases the list is hidden.
		if (couponSheet == null || couponSheet.getSize() <= 0) {
			mCouponListView.setVisibility(View.GONE);
			if (couponSheet == null) {
				showFailView(true);
			} else {
				showFailViewNoToast(hasError, couponSheet.getMessage());
			}
		} else {
			hideFailView();
			mCouponListView.setVisibility(View.VISIBLE);
			// The whole sheet is handed to the list, then the adapter is refreshed, then the
			// footer is completed with hasError.
			mCouponListView.setData(couponSheet);
			mAdapter.notifyDataSetChanged();
			mCouponListView.onComplete(hasError);
		}
	}
}
