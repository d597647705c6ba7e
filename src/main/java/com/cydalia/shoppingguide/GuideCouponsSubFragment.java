/*
 * Coupons tab content: a pull-to-refresh coupon list with an advertisement banner in its header;
 * tapping a row opens the coupon detail screen. onCreate creates the handler and adapter,
 * registers the handler and requests page 1, all before any view exists. onCreateView builds a new
 * list view and banner each time. After the first time, it redraws from the sheet and agent kept
 * in fields; on the first call it shows a waiting view until a reply arrives. mHandler handles
 * three kinds of message: the banner refresh 41266, search replies for data type 172 and image
 * updates. Paging and retries reuse startGetData with a page number.
 */
package com.cydalia.shoppingguide;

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
import com.cydalia.PullRefreshListView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.CouponSheet;
import com.cydalia.datacenter.CouponSheetAgent;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;

public class GuideCouponsSubFragment extends BaseFragment {

	private final String TAG = "GuideCouponsSubFragment";

	private Context mContext;
	private PullRefreshListView mCouponListView;
	private WccListAdapter mAdapter;

	private ImagesNotifyer mImagesnotifyer;
	private CouponSheet mCouponSheet;
	private CouponSheetAgent mCouponSheetAgent;
	
	private FrameLayout mLayout_list_contents;
	private Handler mHandler;
	private ImageTextView failview;
	private WccBannerBar mBannerBar;

	private String mKey = "";

	/**
	 * True until the first onCreateView; later view rebuilds redraw from cached data instead of
	 * waiting.
	 */
	private boolean isFirstOnCreate = true;

	public GuideCouponsSubFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Per-instance MapKey sent with every request.
		mKey = hashCode() + "";
		
		mImagesnotifyer = new ImagesNotifyer();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					// The banner is refreshed only for the GuideCoupons advertisement type.
					// msg.obj must be an Integer, otherwise the cast throws and is caught below.
					case 41266:
						int typeId = (Integer) msg.obj;
						if (typeId == AdvertisementManager.AdvType.GuideCoupons) {
							setAdverts(typeId);
						}
						break;
					case MessageConstant.SearchFinished:
						// Only replies for data type 172, the type this fragment requests, are
						// rendered.
						if (msg.arg1 == 172) {
							mCouponSheetAgent = DataProvider.getInstance(
									mContext).getCouponSheetAgent(
									(String) msg.obj);
							mCouponSheet = (CouponSheet) mCouponSheetAgent
									.getCurData();
							showContent(mCouponSheet,
									mCouponSheetAgent.hasError());
						}
						break;
					case MessageConstant.ImageChanged:
						mImagesnotifyer.UpdateView((String) msg.obj);
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// Registered under the same hash code that mKey is built from.
		HardWare.getInstance(mContext).RegisterHandler(mHandler, hashCode());

		// Built in onCreate so it outlives view rebuilds; findViews attaches it to each new list
		// view.
		mAdapter = new WccListAdapter(LayoutInflater.from(mContext), mHandler,
				mImagesnotifyer, WccViewHolder.HolderType.GuideCoupons, true, mContext);

		// Runs once per fragment creation, not once per view creation.
		startGetData(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View exRootView = null;
		if (container == null)
			exRootView = null;
		else {
			exRootView = inflater.inflate(
					R.layout.commonfragment, container, false);
			findViews(exRootView);
			setListeners();

			// Tapping the fail view shows the waiting view and refetches from page 1.
			setFailView(failview, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showWaitingView(mContext);
					startGetData(1);
				}
			});

			mBannerBar.init(true, true, false, true, true);
			putBanner(AdvertisementManager.AdvType.GuideCoupons, mBannerBar);
			// The banner fill runs through mHandler, after putBanner has attached the banner bar
			// for this type.
			HardWare.sendMessage(mHandler, 41266,
					Integer.valueOf(AdvertisementManager.AdvType.GuideCoupons));

			if (!isFirstOnCreate) {
				// A null agent means no reply has arrived yet, so the redraw counts as an error;
				// mCouponSheet is then also null and the fail view is shown.
				boolean hasError = mCouponSheetAgent == null ? true
						: mCouponSheetAgent.hasError();
				showContent(mCouponSheet, hasError);
			} else {
				showWaitingView(mContext);
			}
			isFirstOnCreate = false;
		}

		return exRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void findViews(View view) {
		mLayout_list_contents = (FrameLayout) view
				.findViewById(R.id.fL_contents);
		failview = (ImageTextView) view.findViewById(R.id.failview);

		// A new list view per onCreateView; mBannerBar must be read from it after construction,
		// since the banner lives in the list.
		mCouponListView = new PullRefreshListView(mContext, 10, false, true);
		mBannerBar = mCouponListView.getBannerbar();
		mCouponListView.setBannerbarVisible(true);
		mCouponListView.setFootMode(2);
		mCouponListView.setAdapter(mAdapter);
		mLayout_list_contents.addView(mCouponListView);
		// Hidden until showContent receives a non-empty sheet.
		mLayout_list_contents.setVisibility(View.GONE);
	}

	private void setListeners() {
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
				// pos 1 maps to adapter item 0. A pos past the data fails this check, and pos 0
				// makes get throw, which leaves couponInfo null.
				if (pos - 1 < mAdapter.getData().size()) {
					CouponInfo couponInfo = null;
					try {
						couponInfo = (CouponInfo) mAdapter.getData().get(
								pos - 1);
					} catch (Exception e) {
					}

					if (couponInfo != null) {
						// 跳转
						Intent intent = new Intent(mContext,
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

	/**
	 * No MainId, unlike the brand list, so the request is not narrowed to one brand.
	 */
	private void startGetData(int pageNum) {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 172);
		mapArgs.put("PageNum", pageNum + "");
		mapArgs.put("CouponSheetType", 3);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void showContent(CouponSheet couponSheet, boolean hasError) {
		// The whole container is hidden, banner included. A null sheet shows the fail view with a
		// toast, and an empty sheet shows its own message without one.
		if (couponSheet == null || couponSheet.getSize() <= 0) {
			mLayout_list_contents.setVisibility(View.GONE);
			if (couponSheet == null) {
				showFailView(true);
			} else {
				showFailViewNoToast(hasError, couponSheet.getMessage());
			}
		} else {
			hideFailView();
			mLayout_list_contents.setVisibility(View.VISIBLE);
			// Banner visibility is set again on each render, so it stays shown after the list was
			// hidden by a failure.
			mCouponListView.setBannerbarVisible(true);
			mCouponListView.setData(couponSheet);
			mCouponListView.onComplete(hasError);
		}
	}
}
