/*
 * Shows the detail lines of one refund, the action buttons the server allows for it, and sends the
 * follow-up requests those actions need. The refund id comes from the launching intent, and every
 * resume requests data type 511 for it. Cancelling sends type 515 and the after-sale lookup sends
 * type 514, each with the same map key and callback handler. Each of the three handle methods acts
 * on a parsed response by its result code: 0 is success, 1 shows the server's message, 100 takes
 * the login-exception path, and any other code counts as failure. A successful cancel reloads the
 * detail, so the buttons shown always follow the latest server state.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ApplyAfterSaleInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.RefundDetailInfo;
import com.cydalia.datacenter.RefundDetailItemInfo;
import com.cydalia.datacenter.ButtonInfo;
import com.cydalia.datacenter.RefundReasonItem;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailActivity extends BaseActivity {
	
	private String tag = "RefundDetailActivity";
	
	// views
	private ListView listView;
	
	Context context = this;
	Activity activity = this;
	
	WccTitleBar titleBar;
	
	/**
	 * Starts empty but takes whatever the intent carries; getStringExtra yields null when the
	 * extra is absent, so requests may then carry null.
	 */
	String refundId = "";
	/**
	 * Overwritten by handleRefundDetail from every non-null response, whatever its result code.
	 */
	String orderId = "";
	
	/**
	 * The activity's hash code as a decimal string, shared by all three requests so they are
	 * tagged with this instance.
	 */
	String mapKey;
	ImageLoader imageLoader;
	
	BasicItemAdapter adapter;
	
	/**
	 * True only when the launcher set the extra; it defaults to false.
	 */
	boolean fromOrderDetail = false;
	
	LinearLayout buttonsLayout;
	
	Button button1;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	Button button6;
	Button button7;
	
	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout layout3;
	LinearLayout layout4;
	LinearLayout layout5;
	LinearLayout layout6;
	LinearLayout layout7;
	
	/**
	 * Static, so it is shared by every instance; each successful detail response overwrites it
	 * with that response's item count.
	 */
	public static int itemCount;
	
	Handler callback;
	
	/**
	 * Holds the last detail response, including null, because it is assigned before any check.
	 */
	RefundDetailInfo refundInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_activity_refund_detail);
	    
	    Intent intent = getIntent();
		if(intent != null)
		{
			refundId = intent.getStringExtra("RefundId");
			fromOrderDetail = intent.getBooleanExtra("FromOrderDetailActivity", false);
		}
	    
	    mapKey = hashCode()+"";
	    
	    imageLoader = new ImageLoader();
	    
	    callback = new RefundDetailCallback(this);
	    
	    adapter = new BasicItemAdapter(LayoutInflater.from(context), callback, imageLoader, 236, true, RefundDetailActivity.this);
	    
	    titleBar = (WccTitleBar) findViewById(R.id.layout_titlebar);
	    listView = (ListView)findViewById(R.id.activity_refund_list_listview);
	    buttonsLayout = (LinearLayout) findViewById(R.id.activity_refund_detail_sendgoods_buttons);
	    
	    button5 = (Button) findViewById(R.id.activity_refund_detail_sendgoods_button5);
	    button1 = (Button) findViewById(R.id.activity_refund_detail_sendgoods_button1);
	    button2 = (Button) findViewById(R.id.activity_refund_detail_sendgoods_button2);
	    button4 = (Button) findViewById(R.id.activity_refund_detail_sendgoods_button4);
	    button6 = (Button) findViewById(R.id.activity_refund_detail_sendgoods_button6);
	    button7 = (Button) findViewById(R.id.activity_refund_detail_sendgoods_button7);
	    button3 = (Button) findViewById(R.id.activity_refund_detail_sendgoods_button3);
	    
	    layout5 = (LinearLayout) findViewById(R.id.activity_refund_detail_sendgoods_layout5);
	    layout1 = (LinearLayout) findViewById(R.id.activity_refund_detail_sendgoods_layout1);
	    layout2 = (LinearLayout) findViewById(R.id.activity_refund_detail_sendgoods_layout2);
	    layout4 = (LinearLayout) findViewById(R.id.activity_refund_detail_sendgoods_layout4);
	    layout6 = (LinearLayout) findViewById(R.id.activity_refund_detail_sendgoods_layout6);
	    layout7 = (LinearLayout) findViewById(R.id.activity_refund_detail_sendgoods_layout7);
	    layout3 = (LinearLayout) findViewById(R.id.activity_refund_detail_sendgoods_layout3);
	    
	    titleBar.setTitle("退款详情");
	    titleBar.setCurActivity(activity);
	    titleBar.setRightOperation("订单详情", new RefundDetailOrderListener(this));
	    
	    listView.setAdapter(adapter);

	    // Each listener's number equals its button's index, which is also the operation id that
	    // reveals that button in handleRefundDetail.
	    button5.setOnClickListener(new RefundDetailButtonListener(this, 5));
	    button1.setOnClickListener(new RefundDetailButtonListener(this, 1));
	    button2.setOnClickListener(new RefundDetailButtonListener(this, 2));
	    button4.setOnClickListener(new RefundDetailButtonListener(this, 4));
	    button6.setOnClickListener(new RefundDetailButtonListener(this, 6));
	    button7.setOnClickListener(new RefundDetailButtonListener(this, 7));
	    button3.setOnClickListener(new RefundDetailButtonListener(this, 3));
	    
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Requested on every resume rather than once in onCreate, so the detail and buttons
		// refresh when the user comes back from another screen.
		requestRefundDetail();
		
		// Page tracking runs only when this activity is not embedded as a child of another
		// activity.
		if(!isChild())WccApplication.trackPage("电商-退款详情", "returnDetail");
	}
	
	public final void showCancelConfirm()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);

    	AlertDialog ad=builder.create();
    	// Only the "是" choice carries a listener, RefundCancelConfirmListener, which receives the
    	// dialog; the "否" choice passes null.
    	HardWare.showDialog(ad, "取消申请提示", "取消申请后将无法再次申请退款，是否确认取消？", "是", "否",  new RefundCancelConfirmListener(this, ad), null);
    }
	
	// requests the refund detail (data type 511)
	final void requestRefundDetail()
	{
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", callback);
		params.put("DataType", Integer.valueOf(511));
		
		// The request is sent even if refundId is empty or null; the response then goes through
		// the same result-code handling.
		params.put("RefundId", refundId);
		
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	final void showLoadFailedAndFinish()
	{
		AppUtils.showToast(context, "网络服务异常, 获取信息失败!");
		finish();
	}
	
	final void showFailView()
	{
		AppUtils.showToast(context, "网络服务异常, 获取信息失败!");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// cancels the refund application (data type 515)
	void requestCancelRefund(int cancelType)
	{
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", callback);
		params.put("DataType", Integer.valueOf(515));
		params.put("RefundId", refundId);
		// The cancel type travels as a string, for example 2 becomes "2".
		params.put("CancelType", String.valueOf(cancelType));
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
		// The event is tracked as soon as the request is sent, before any result is known.
		WccApplication.trackEvent("cancelApp", "cancel", "0", "0", "1");
	}
	
	void handleRefundDetail(RefundDetailInfo info)
	{
		// Assigned before the null check, so a null response also clears the previous detail.
		refundInfo = info;
		if (info != null) {
			orderId = info.getOrderId();
			String resultCode = info.getErrorCode();
			String message = info.getMessage();
			if ("0".equals(resultCode)) {
				List<RefundDetailItemInfo> items = info.getItems();
				// itemCount and the adapter both take the item list; notifyDataSetChanged makes
				// the list view redraw with the new rows.
				itemCount = items.size();
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				List<ButtonInfo> operations = info.getButtons();
				// All seven rows are hidden first so that buttons from an earlier response do not
				// stay visible; only the ids in this response are shown again.
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				layout6.setVisibility(View.GONE);
				layout7.setVisibility(View.GONE);
				// The whole button bar is hidden when the list is null or empty, and shown as soon
				// as it has at least one entry.
				if (operations != null) {
					int size = operations.size();
					if (size > 0) {
						buttonsLayout.setVisibility(View.VISIBLE);
						for (int i = 0; i < size; i++) {
							ButtonInfo operation = operations.get(i);
							if (operation != null) {
								String name = operation.getTitle();
								// the operation type selects which button is shown
								switch (operation.getId()) {
									case 1:
										button1.setText(name);
										layout1.setVisibility(View.VISIBLE);
										break;
									case 2:
										button2.setText(name);
										layout2.setVisibility(View.VISIBLE);
										break;
									case 3:
										button3.setText(name);
										layout3.setVisibility(View.VISIBLE);
										break;
									case 4:
										button4.setText(name);
										layout4.setVisibility(View.VISIBLE);
										break;
									case 5:
										button5.setText(name);
										layout5.setVisibility(View.VISIBLE);
										break;
									case 6:
										button6.setText(name);
										layout6.setVisibility(View.VISIBLE);
										break;
									case 7:
										button7.setText(name);
										layout7.setVisibility(View.VISIBLE);
										break;
									default:
										break;
								}
							}
						}
					} else {
						buttonsLayout.setVisibility(View.GONE);
					}
				} else {
					buttonsLayout.setVisibility(View.GONE);
				}
			} else if ("1".equals(resultCode)) {
				// Code 1 shows the server's message and closes the screen.
				AppUtils.showToast(context, message);
				finish();
			} else if ("100".equals(resultCode)) {
				MainActivity.loginException(activity, true, false, false, false);
			} else {
				// Any unknown code closes the screen with a generic failure toast, the same as a
				// null response.
				showLoadFailedAndFinish();
			}
		} else {
			showLoadFailedAndFinish();
		}
	}
	
	// requests the after-sale application info (data type 514)
	void requestApplyAfterSale()
	{
		RequestParams params = new RequestParams();
		params.put("MapKey", mapKey);
		params.put("Callback", callback);
		params.put("DataType", Integer.valueOf(514));
		params.put("RefundId", refundId);
		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	void handleApplyAfterSaleInfo(ApplyAfterSaleInfo info)
	{
		if (info != null) {
			String resultCode = info.getErrno();
			String message = info.getMsg();
			if ("0".equals(resultCode)) {
				Intent intent = new Intent(context, ReturnMoneyActivity.class);
				List<MallGoodsInSheet> goods = info.getPrices();
				List<ImageAble> images = info.getImages();
				RefundReasonItem reason = info.getRefundReason();
				String saleOrderId = info.getOrid();
				int orderState = info.getStatus();
				// goods is attached only when non-empty; ReturnMoneyActivity finishes at once
				// without it.
				if (goods != null && goods.size() > 0) {
					intent.putParcelableArrayListExtra("goods", (ArrayList) goods);
				}
				intent.putExtra("orderid", saleOrderId);
				// Status 0 maps to true and status 1 to false. Any other status adds no extra, and
				// ReturnMoneyActivity then reads its default of false.
				if (orderState == 0) {
					intent.putExtra("orderState", true);
				} else if (1 == orderState) {
					intent.putExtra("orderState", false);
				}
				if (images != null && images.size() > 0) {
					intent.putParcelableArrayListExtra("imgs", (ArrayList) images);
				}
				if (reason != null) {
					// The single reason is wrapped in a list because ReturnMoneyActivity reads a
					// list extra and uses its first element.
					List<RefundReasonItem> reasons = new ArrayList<>();
					reasons.add(reason);
					intent.putParcelableArrayListExtra("reasons", (ArrayList) reasons);
				}
				intent.putExtra("refundId", refundId);
				intent.putExtra("description", info.getContent());
				intent.putExtra("gotGoods", info.isGot());
				startActivity(intent);
			} else if ("1".equals(resultCode)) {
				AppUtils.showToast(context, message);
			} else if ("100".equals(resultCode)) {
				MainActivity.loginException(activity, true, false, false, false);
			} else {
				"255".equals(resultCode);
				// Failures here only show a toast, and the screen stays open, unlike in
				// handleRefundDetail.
				showFailView();
			}
		} else {
			showFailView();
		}
	}
	
	// result holds the status code and the message
	void handleCancelResult(String[] result)
	{
		// A null array or one with fewer than two elements counts as a failure.
		if (result != null && result.length >= 2) {
			String resultCode = result[0];
			String message = result[1];
			if ("0".equals(resultCode)) {
				AppUtils.showToast(context, message);
				// After a successful cancel, the detail is fetched again so the button bar
				// reflects the new refund state.
				requestRefundDetail();
			} else if ("1".equals(resultCode)) {
				AppUtils.showToast(context, message);
			} else if ("100".equals(resultCode)) {
				MainActivity.loginException(activity, true, false, false, false);
			} else {
				"255".equals(resultCode);
				showFailView();
			}
		} else {
			showFailView();
		}
	}

}
