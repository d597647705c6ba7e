/*
 * Screen where the user picks a top-up amount for a phone number and sends a create-order request
 * to the application handler. Intent extras supply the phone, a carrier code, the default row and
 * index-aligned lists of standard and pay amounts. The request carries this activity's hash code
 * and mPayMainHandler, and that handler is registered with the hardware object under the same hash
 * code. When a SearchFinished reply with arg1 1000 arrives, the handler either opens
 * PayRechargeResultActivity or shows a failure toast. Result code 2 also finishes the screen
 * through TargetServerChanged.
 */
package com.cydalia.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.util.Constant;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;

/**
 * 
 * 充值金额选择页面
 *
 */
public class PayRechargeFeeActivity extends WccActivity {

	/*
	 * 充值的手机号码信息
	 */
	private String phonenum;
	/**
	 * Carrier code from the intent; getOperator maps "1", "2" and "3" to operator names.
	 */
	private String carrier;

	private TextView phoneInfo;
	private TextView carrierInfo;
	private ListView feeList;

	/*
	 * 充值的金额
	 */
	private String rechargeFee;
	
	/**
	 * Checked row, read by FeeAdapter.getView; it starts at defaultAmountIndex.
	 */
	private int selectedAmountIndex;
	private int defaultAmountIndex;

	private ArrayList<String> standardAmounts;
	/**
	 * Same indices as standardAmounts; getData points it at standardAmounts when the intent has no
	 * pay list.
	 */
	private ArrayList<String> payAmounts;

	private Button btnBack;
	private Button btnSendPaymentOrder;

	private FeeAdapter adapter;

	private ProgressDialog pdShow;
	private RechargeOrderInfo rechargeOrderInfo;
	/**
	 * Set when the progress dialog is cancelled, so a reply that arrives later does not open the
	 * result screen.
	 */
	private boolean userCancel = false;

	private Handler mPayMainHandler;
	String key; // 关联ID

	private View.OnClickListener onSendPaymentOrder = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 发送创建支付订单Message
			WccMapCache cache = new WccMapCache();
			cache.put("phonenum", phonenum);
			cache.put("fee", rechargeFee);
			cache.put("MapKey", key);
			cache.put("Callback", mPayMainHandler);
			// DataType 1000 matches the arg1 == 1000 check in mPayMainHandler, which routes the
			// reply to order handling.
			cache.put("DataType", 1000);
			HardWare
					.sendMessage(
							WccApplication.getHandler(),
							MessageConstant.RequirePayChargeData,
							cache);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payrechargefee);

		// Set before any click can send a request, so the request and the handler registration
		// share this hash code.
		key = String.valueOf(this.hashCode());
		getData();
		getView();
		setListener();

		pdShow = new ProgressDialog(this);
		pdShow.setMessage("正在查询，请稍候......");
		pdShow.setCancelable(true);
		pdShow.setCanceledOnTouchOutside(false);
		// Cancelling the wait dialog leaves the whole screen, not just the dialog.
		pdShow.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				userCancel = true;
				finish();
				dialog.dismiss();
			}
		});

		// The click listener reads this field only when clicked, so creating the handler after
		// setListener still gives requests a callback.
		mPayMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (pdShow != null && pdShow.isShowing()) 
							pdShow.dismiss();

						if (msg.arg1 == 1000) // 创建立订单
						{
							rechargeOrderInfo = (RechargeOrderInfo) msg.obj;
							// A missing order object goes through code -1, which takes the default
							// branch of CheckOrderStatus and shows the failure toast.
							if (rechargeOrderInfo == null) {
								CheckOrderStatus(-1, null);
							} else if (rechargeOrderInfo
									.getPreRechargeResultCode() == 0) {
								startOrderActivity();
							} else {
								CheckOrderStatus(
										rechargeOrderInfo
												.getPreRechargeResultCode(),
										rechargeOrderInfo
												.getPreRechargeResultDesp());
							}
						}
						break;
					case MessageConstant.TabChanged:
						if (pdShow != null)
							pdShow.show();
						break;
					case MessageConstant.PageChanged:
						if (pdShow != null && pdShow.isShowing()) 
							pdShow.dismiss();
						break;
					// Clears the pay-phone setting, closes this screen and passes the event on
					// through the hardware object.
					case MessageConstant.TargetServerChanged:
						((WccApplication) getApplication()).getDataProvider()
								.getExtFuncConfig().setPayPhone(0);
						finish();
						((WccApplication) getApplication()).getHardware()
								.sendMessage(MessageConstant.TargetServerChanged);
						break;
					}
				} catch (Exception e) {
				}

				super.handleMessage(msg);
			}
		};

		((WccApplication) getApplication()).getHardware().RegisterHandler(
				mPayMainHandler, this.hashCode());
	}

	private void getData() {
		Intent intent = getIntent();
		phonenum = intent.getStringExtra("phone");
		carrier = intent.getStringExtra("carrier");
		// Falls back to row 0 when the extra is absent.
		defaultAmountIndex = intent.getIntExtra("default_amount", 0);
		standardAmounts = intent.getStringArrayListExtra("standard_amounts");
		payAmounts = intent.getStringArrayListExtra("pay_amounts");
		this.selectedAmountIndex = defaultAmountIndex;
		if (payAmounts == null) {
			payAmounts = standardAmounts;
		}
	}

	private void getView() {
		phoneInfo = (TextView) findViewById(R.id.payrecharge_phone);
		carrierInfo = (TextView) findViewById(R.id.payrecharge_carrier);
		feeList = (ListView) findViewById(R.id.parecharge_fee_list);

		btnBack = (Button) findViewById(R.id.btn_payrecharge_back);
		btnSendPaymentOrder = (Button) findViewById(R.id.btn_payrecharge_send);
	}

	/**
	 * rechargeFee comes from the pay list, so the charged amount can differ from the displayed
	 * standard amount; after getData, payAmounts is null only when standardAmounts is also null.
	 */
	private void setFee(int index) {
		if (payAmounts != null) {
			rechargeFee = payAmounts.get(index);
		} else {
			rechargeFee = standardAmounts.get(index);
		}
	}

	private void setListener() {

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		btnSendPaymentOrder.setOnClickListener(onSendPaymentOrder);

		feeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is updated before notifyDataSetChanged so the redrawn rows move the
				// check; setFee then keeps the amount that will be sent in step with that row.
				selectedAmountIndex = position;
				adapter.notifyDataSetChanged();
				setFee(position);
			}
		});
	}

	/**
	 * Returns an empty string for a null or unrecognised code.
	 */
	private String getOperator() {
		String Operator = "";
		if (carrier != null) {
			if (carrier.equals("1")) {
				Operator = "中国移动";
			} else if (carrier.equals("2")) {
				Operator = "中国联通";
			} else if (carrier.equals("3")) {
				Operator = "中国电信";
			}
		}
		return Operator;
	}

	/**
	 * Runs on every onResume and rebuilds the adapter. For example, standard ["50","100"] with pay
	 * ["49","100"] shows "50元 (优惠价49元)" and a plain "100元". An exception, such as a null list,
	 * leaves the list without an adapter.
	 */
	private void showData() {

		try {

			phoneInfo.setText(phonenum);
			carrierInfo.setText(getOperator());

			adapter = new FeeAdapter();
			adapter.data = standardAmounts.toArray();
			adapter.data1 = payAmounts.toArray();
			feeList.setAdapter(adapter);

			// Keeps rechargeFee matching the checked row after the screen resumes.
			setFee(selectedAmountIndex);

		} catch (Exception e) {
		}
	}

	protected void onResume() {
		super.onResume();
		showData();
	}

	protected void onDestroy() {
		// The handler is unregistered under the same hash code used to register it in onCreate.
		mPayMainHandler = null;
		((WccApplication) getApplication()).getHardware().UnRegisterHandler(
				this.hashCode());
		super.onDestroy();
	}

	/**
	 * Code 0 counts as success and shows nothing. Any other code, including 2, replaces the given
	 * text with a fixed server-failure message before the toast. Code 2 also posts
	 * TargetServerChanged to this screen's own handler.
	 */
	private boolean CheckOrderStatus(int payReasultCode, String payResult) {

		boolean success = false;

		switch (payReasultCode) {
		case 0:
			success = true;
			break;
		case 2:
			payResult = "服务器故障, 充值失败";
			break;
		default:
			payResult = "服务器故障, 充值失败";
			break;
		}

		if (!success) {
			Toast.makeText(PayRechargeFeeActivity.this, payResult,
					Toast.LENGTH_SHORT).show();
		}

		if (payReasultCode == 2) {
			HardWare.sendMessage(mPayMainHandler,
					MessageConstant.TargetServerChanged);
		}

		return success;
	}
	
	/**
	 * Hands the order id, order time, chosen amount, the first entry of Constant.paymentResult,
	 * the payment XML, phone and operator name to the result screen.
	 */
	private void startOrderActivity() {
		if (!userCancel) {
			Intent payOrderIntent = new Intent(
					PayRechargeFeeActivity.this,
					PayRechargeResultActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString(
					"orderid",
					rechargeOrderInfo
							.getMerchantOrderId());
			bundle.putString(
					"date",
					rechargeOrderInfo
							.getMerchantOrderTime());
			bundle.putString("amount", rechargeFee);
			bundle.putString(
					"result",
					Constant.paymentResult[0]);
			bundle.putString(
					"xml", rechargeOrderInfo
							.getPayment_xml());
			bundle.putString("phone", phonenum);
			bundle.putString("carrier", getOperator());
			payOrderIntent.putExtras(bundle);
			startActivity(payOrderIntent);
		}
	}

	/**
	 * data holds standard amounts and data1 pay amounts at the same indices; selectedAmountIndex
	 * is read from the outer activity.
	 */
	public class FeeAdapter extends BaseAdapter {

		public Object[] data = null;
		public Object[] data1 = null;

		private LayoutInflater mInflater;
		private ViewHolder viewHolder;

		public FeeAdapter() {
			mInflater = LayoutInflater
					.from(((WccApplication) getApplication()).getContext());
		}

		public int getCount() {
			return (data == null) ? 0 : data.length;
		}

		public Object getItem(int index) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;

			// Returns no view for an out-of-range position or a null standard amount.
			if (data == null || position < 0 || position >= data.length)
				return view;

			String standard = (String) data[position];
			String pay = null;
			if (standard == null) {
				return view;
			}

			// A pay price is shown only when it differs from the standard one. A shorter pay list
			// or a null entry throws into the catch, and the row then shows no pay price.
			if (data1 != null) {

				try {
					pay = (String) data1[position];
					if (pay.equals(standard)) {
						pay = null;
					}
				} catch (Exception e) {
					pay = null;
				}
			}

			// A fresh row caches its three child views in a ViewHolder tag, so recycled rows skip
			// the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.rechargefeeinfo_item, null);

				viewHolder = new ViewHolder();
				viewHolder.standard = (TextView) convertView
						.findViewById(R.id.standard_fee);
				viewHolder.pay = (TextView) convertView
						.findViewById(R.id.pay_fee);
				viewHolder.check = (RadioButton) convertView
						.findViewById(R.id.fee_select);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.standard.setText(standard + "元");
			if (pay != null) {
				viewHolder.pay.setText(" (优惠价" + pay + "元)");
				viewHolder.pay.setVisibility(View.VISIBLE);
			} else {
				viewHolder.pay.setVisibility(View.GONE);
			}

			// The radio check and the background both follow selectedAmountIndex, so exactly one
			// row looks selected after each refresh.
			if (selectedAmountIndex == position) {
				viewHolder.check.setChecked(true);
				convertView.setBackgroundResource(R.drawable.fee_list_sel);
			} else {
				viewHolder.check.setChecked(false);
				convertView.setBackgroundResource(R.drawable.fee_list_nor);
			}

			view = convertView;
			return view;
		}

	}

	public final class ViewHolder {
		public TextView standard;
		public TextView pay;
		public RadioButton check;
	}
	
}
