/*
 * Shows a store's coupons in a grid above the user's point balance. startGetData posts a
 * RequireData request for DataType 316 to the application handler. The request carries this
 * instance's key and mHandler as the callback. A SearchFinished reply with arg1 316 carries a
 * CouponInfo, which showContent turns into the header text and then either the grid or a fail
 * message. mKey also ties the request to cancellation: cancelling the progress dialog and
 * onDestroy both send RequireCancel with it. Tapping a grid item opens the exchange detail screen
 * in coupon mode and records a report.
 */
package com.cydalia.mart;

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
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.award.ExchangePearlDetailActivity;
import com.cydalia.award.SupplyInfo;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;

import java.util.List;

public class MartCouponListActivity extends BaseActivity{
	final String TAG = MartCouponListActivity.class.getSimpleName();
	private Context mContext = this;
	private String mStid;
	private String mKey;
	private Handler mHandler;
	
	private WccTitleBar titleBar;
	private TextView tv_get_points;
	private TextView tv_points;
	private TextView tv_coupon_info;
	
	private GridView pearlsGridview;
	private WccListAdapter listAdapter;
	private ProgressDialog mProDialog;
	
	private ImageTextView failview;
	private ImagesNotifyer imagesNotifyer;
	
	private CouponInfo mCouponInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mart_coupon_list);
		
		// Built from this instance's hashCode, so each activity has its own key for both the data
		// request and its cancellation.
		mKey = "" + hashCode();
		imagesNotifyer = new ImagesNotifyer();
		mStid = getIntent().getStringExtra("stid");
		
		initProgressDialog();

		// Must exist before startGetData runs, because the request hands it over as the Callback.
		// Exceptions thrown while handling a message are printed and dropped.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						// Only replies for data type 316, the type startGetData asks for, are
						// handled; other SearchFinished messages are ignored.
						if (316 == msg.arg1) {
							mCouponInfo = (CouponInfo)msg.obj;						
							showContent(mCouponInfo);
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (mProDialog != null) {
							mProDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (mProDialog != null) {
							mProDialog.dismiss();
						}
						break;
					case MessageConstant.ImageChanged:
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					// The points text is re-read from WccConfigure on each change notice; a value
					// that fails isEffective leaves the old text on screen.
					case MessageConstant.UserCenterMsg.UserPointsChanged:
						if(Validator.isEffective(getUserInfoPoints())) {
							tv_points.setText(getUserInfoPoints());
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// findViews has to run first, because makeFailView and showTitleBar use the views it
		// binds.
		findViews();
		makeFailView();
		showTitleBar();
		startGetData();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initProgressDialog() {
		mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("正在获取信息");
		// Back cancels the dialog but a touch outside does not. Cancelling withdraws the pending
		// request with mKey and shows the fail view, whose tap retries.
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(false);
		mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, mKey);
				showFailView(true);
			}
		});
	}
	
	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		tv_get_points = (TextView) findViewById(R.id.tv_get_points);
		tv_points = (TextView) findViewById(R.id.tv_points);
		tv_coupon_info = (TextView) findViewById(R.id.tv_coupon_info);
		pearlsGridview = (GridView) findViewById(R.id.guide_pearls_gridview);
		setGridViewAttributes(pearlsGridview);
		failview = (ImageTextView) findViewById(R.id.failview);
	}
	
	private void makeFailView() {
		// A tap hides the fail view and repeats the same request with the same key.
		setFailView(failview, new View.OnClickListener() {
			public void onClick(View v) {
				hideFailView();
				startGetData();
			}
		});
	}

	private void setListeners() {
		tv_get_points.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GetPointsActivity.class);
				// Opens the points screen with type "buy".
				intent.putExtra("type", "buy");
				startActivity(intent);
			}
		});
	}
	
	private void showTitleBar() {
		titleBar.setTitle("优惠券");
		titleBar.setLeftOperation("返回",
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
	}
	
	private String getUserInfoPoints(){	
		return WccConfigure.getUserPoints(mContext);
	}
	
	/**
	 * Pads the grid 7dp on the left and right and puts 6dp between columns, converting both with
	 * dip2px. The transparent selector means a pressed item shows no highlight.
	 */
	protected void setGridViewAttributes(GridView gridview) {
		int dis6dp = HardWare.dip2px(mContext, 6);
		int dis7dp = HardWare.dip2px(mContext, 7);
		gridview.setPadding(dis7dp, 0, dis7dp, 0);
		gridview.setHorizontalSpacing(dis6dp);
		gridview.setSelector(R.color.transparent);		
	}
	
	/**
	 * 获取优惠券相关信息
	 */
	public void startGetData() {
		// The worker reads these keys: MapKey identifies the request for cancelling, Callback
		// receives the SearchFinished reply, DataType picks the data set, and Stid names the
		// store.
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", mKey);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", 316);
		mapArgs.put("Stid",mStid);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData,
				mapArgs);
	}
	
	/**
	 * The header is refreshed for any non-null reply before branching. Error type "0" with a
	 * non-empty list fills the grid. "0" with no list, or "1", shows the no-coupon notice, and any
	 * other value shows the service error. A null reply shows the fail view with a toast flag.
	 */
	private void showContent(CouponInfo couponInfo){
		if(couponInfo!=null) {
			final String errno = couponInfo.getErrorType();
			showheadViewContent(couponInfo);
			if ("0".equals(errno)) {
				final List<SupplyInfo> infos = couponInfo.getSupplyInfos();
				if(infos!=null&&infos.size()>0) {
					showListViewContent(infos);
				} else {
					showFailViewNoToast(false, "暂无优惠券,敬请期待!");
				}								
			} else if ("1".equals(errno)) {
				showFailViewNoToast(false, "暂无优惠券,敬请期待!");
			} else {
				showFailViewNoToast(false, "网络服务异常!");
			}
		} else {
			showFailView(true);
		}
	}
	
	private void showheadViewContent(CouponInfo couponInfo) {
		if(Validator.isEffective(getUserInfoPoints())) {
			tv_points.setText(getUserInfoPoints());
		}
		if(Validator.isEffective(couponInfo.getTips())) {
			tv_coupon_info.setText(couponInfo.getTips());
		}
	}
	
	private void showListViewContent(final List<SupplyInfo> infos) {
		// The adapter is created and attached once; later replies only swap its data.
		if (listAdapter == null) {
			listAdapter = new WccListAdapter(LayoutInflater.from(mContext),
					mHandler, imagesNotifyer, WccViewHolder.HolderType.ScoreExchange, true, mContext);
			pearlsGridview.setAdapter(listAdapter);
		}
		listAdapter.setData(infos);
		listAdapter.notifyDataSetChanged();
		// The listener is set again on each call so that it captures the newest list; position
		// indexes that same list, which is what the adapter was given.
		pearlsGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				SupplyInfo info = infos.get(position);
				if(info!=null) {
					Intent intent = new Intent(mContext, ExchangePearlDetailActivity.class);
					intent.putExtra("supply_id", makeJsonObject(info.getID()));
					intent.putExtra("isCoupon", true);
					startActivity(intent);
					WccReportManager.getInstance(mContext).addReport(mContext, "show.coupon", "store", info.getID());
				}
			}
		});
	}
	
	/**
	 * Builds a one-field JSON object: id "42" gives {"ppid":"42"}, and an id that fails
	 * isEffective, such as null, gives {"ppid":""}.
	 */
	public static String makeJsonObject(String id) {
		JSONObject jObject = new JSONObject();
		if (Validator.isEffective(id)) {
			jObject.put("ppid", id);
		} else {
			jObject.put("ppid", "");
		}
		return jObject.toString();
	}
	
	@Override
	protected void onDestroy() {
		// Teardown order: close the dialog, cancel any pending request by mKey, then drop queued
		// messages so that no late reply reaches views being destroyed; the image notifier is
		// cleared last.
		if (mProDialog != null && mProDialog.isShowing())
			mProDialog.dismiss();
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, mKey);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
	}
}
