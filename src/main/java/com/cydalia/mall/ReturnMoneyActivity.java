/*
 * Collects an after-sale refund application for an order whose goods, state, earlier images,
 * reason, description and goods-received flag arrive as intent extras. The refund cap is computed
 * as the sum of cost price times count over the goods, rounded through the price formatter, and
 * prefilled as the amount. onCreate also prefills the remark and reason, attaches a photo fragment
 * seeded with the earlier images and requests data type 440. updateViews shows or hides the status
 * and option sections from orderState, returnGoods and gotGoods. checkInput validates the form
 * before submitInBackground runs the submit task.
 */
package com.cydalia.mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.AsyncTaskManager;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.RefundReasonItem;
import com.cydalia.util.AppUtils;
import com.cydalia.util.DataConverter;
import com.cydalia.util.ListPickerDialog;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ReturnMoneyActivity extends BaseFragmentActivity {

	public final String TAG = "ReturnMoneyActivity";

	Context context = this;

	WccTitleBar titleBar;

	/**
	 * Must be non-empty, or onCreate finishes the screen.
	 */
	List<MallGoodsInSheet> goods;

	private TextView amountLabel;

	EditText amountEdit;
	EditText remarkEdit;

	String requestKey;
	boolean ready = true;
	ProgressDialog progressDialog;

	CommonAddPhotoFragment photoFragment;
	TextWatcher textWatcher;

	private LinearLayout statusLayout;
	LinearLayout layout4;
	LinearLayout layout5;
	LinearLayout layout2;
	LinearLayout layout3;

	int count = 0;
	private List<ImageAble> images;
	/**
	 * Starts true. updateViews forces it back to true when orderState is set.
	 */
	boolean returnGoods = true;
	/**
	 * Taken from the intent, but updateViews resets it to false when orderState is set.
	 */
	boolean gotGoods = false;
	/**
	 * The refund cap, rounded by the price formatter so that it matches the prefilled amount.
	 */
	double maxRefund = 0;
	String orderId;
	/**
	 * RefundDetailActivity sends true when the order status is 0 and false when it is 1; without
	 * the extra it is false.
	 */
	boolean orderState;

	ListPickerDialog pickerDialog;
	private LinearLayout reasonLayout;
	TextView reasonText;

	List<RefundReasonItem> reasons;

	private Button submitButton;
	String fare = "";

	String refundId = "";
	private String description = "";
	boolean submitting = false;

	/**
	 * Static and replaced by each onCreate, like the handler in ReturnGoodsActivity.
	 */
	static Handler handler;

	// for check buttons
	private CheckBox check1;
	private CheckBox check2;
	private CheckBox check3;
	private CheckBox check4;
	private LinearLayout option1Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_return_money);
		
		requestKey = "" + hashCode();

		Intent intent = getIntent();
		goods = intent.getParcelableArrayListExtra("goods");
		orderId = intent.getStringExtra("orderid");
		orderState = intent.getBooleanExtra("orderState", false);
		fare = intent.getStringExtra("fare");
		images = intent.getParcelableArrayListExtra("imgs");
		reasons = intent.getParcelableArrayListExtra("reasons");

		refundId = intent.getStringExtra("refundId");
		description = intent.getStringExtra("description");
		gotGoods = intent.getBooleanExtra("gotGoods", false);

		// Missing goods or a missing order id ends the screen before any views are set up.
		if (goods == null || goods.size() == 0 || !StringUtils.isNotEmpty(orderId)) {
			Toast.makeText(context, "获取信息失败！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		maxRefund = 0;
		// Each line adds cost price times count. For example, "12.50" times 2 plus "5" times 1
		// gives 30.0.
		for(MallGoodsInSheet item: goods) {
			double price = DataConverter.parseDouble(item.getCostPrice());
			maxRefund += price * item.getCount();
		}

		titleBar = (WccTitleBar) findViewById(R.id.layout_titlebar);
		titleBar.setTitle("申请售后");

		statusLayout = (LinearLayout) findViewById(R.id.activity_return_money_status_layout);
		layout4 = (LinearLayout) findViewById(R.id.activity_return_money_layout4);
		check1 = (CheckBox) findViewById(R.id.activity_return_money_check1);
		layout5 = (LinearLayout) findViewById(R.id.activity_return_money_layout5);
		check2 = (CheckBox) findViewById(R.id.activity_return_money_check2);
		option1Layout = (LinearLayout) findViewById(R.id.activity_return_money_option_layout);
		layout2 = (LinearLayout) findViewById(R.id.activity_return_money_layout2);
		check3 = (CheckBox) findViewById(R.id.activity_return_money_check3);
		layout3 = (LinearLayout) findViewById(R.id.activity_return_money_layout3);
		check4 = (CheckBox) findViewById(R.id.activity_return_money_check4);
		reasonLayout = (LinearLayout) findViewById(R.id.activity_return_money_reason_layout);
		reasonText = (TextView) findViewById(R.id.activity_return_money_reason_textview);
		amountEdit = (EditText) findViewById(R.id.activity_return_money_amount_edittext);
		amountLabel = (TextView) findViewById(R.id.activity_return_money_amount_label);
		remarkEdit = (EditText) findViewById(R.id.fragment_reportoffer_doc_edittext);
		submitButton = (Button) findViewById(R.id.fragment_report_offer_commit_button);

		titleBar.setLeftOperation("返回", new FinishClickListener(this));

		submitButton.setOnClickListener(new ReturnMoneySubmitListener(this));

		textWatcher = new ContentTextWatcher(this);
		remarkEdit.addTextChangedListener(textWatcher);

		reasonLayout.setOnClickListener(new ReturnMoneyReasonListener(this));
		// Each row and its checkbox share a choice number: 1 is check1 with layout4, 2 is check2
		// with layout5, 3 is check3 with layout2, and 4 is check4 with layout3. Tapping either one
		// has the same effect.
		layout4.setOnClickListener(new ReturnMoneyChoiceListener(this, 1));
		layout5.setOnClickListener(new ReturnMoneyChoiceListener(this, 2));
		layout2.setOnClickListener(new ReturnMoneyChoiceListener(this, 3));
		layout3.setOnClickListener(new ReturnMoneyChoiceListener(this, 4));
		
		check1.setOnClickListener(new ReturnMoneyChoiceListener(this, 1));
		check2.setOnClickListener(new ReturnMoneyChoiceListener(this, 2));
		check3.setOnClickListener(new ReturnMoneyChoiceListener(this, 3));
		check4.setOnClickListener(new ReturnMoneyChoiceListener(this, 4));

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在获取信息...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener());

		handler = new ReturnMoneyCallback(ReturnMoneyActivity.this);

		if (savedInstanceState == null) {
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			photoFragment = new CommonAddPhotoFragment();
			
			Bundle bundle = new Bundle();
			bundle.putInt("maxSize", 3);
			
			// Images from the earlier application are passed to the fragment under "imgs" so it
			// starts with them.
			if (images != null) {
				bundle.putParcelableArrayList("imgs", (ArrayList) images);
			}
			
			photoFragment.setArguments(bundle);

			transaction.replace(R.id.layout_common_add_photo, photoFragment);
			try {
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {

			}
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			photoFragment = (CommonAddPhotoFragment) fragmentManager.findFragmentById(R.id.layout_common_add_photo);
		}

		photoFragment.setSelectListener(new PhotoSelectListener(this));

		// The cap is formatted and parsed back, so checkInput compares against the same rounded
		// value that is shown in the amount field.
		String temp = DataConverter.PriceDecimalFormat(maxRefund + "");
		maxRefund = DataConverter.parseDouble(temp);
		
		amountEdit.setText(temp);


		if (StringUtils.isNotEmpty(description)) {
			remarkEdit.setText(description);
		}

		if (reasons != null && reasons.size() > 0) {

			RefundReasonItem firstReason = reasons.get(0);

			if (firstReason != null) {

				String str = firstReason.getText();
				// Only the first reason's text is shown, and only when it is non-empty.
				if (StringUtils.isNotEmpty(str)) {
					reasonText.setText(str);
				}
			}
		}

		RequestParams params = new RequestParams();
		params.put("MapKey", requestKey + "@get");
		params.put("Callback", handler);
		// Unlike the return-goods form, this request carries no order id.
		params.put("DataType", Integer.valueOf(440));

		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);

		// render views
		updateViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(!isChild())WccApplication.trackPage("电商-申请售后", "cusService");
	}

	final void updateViews() {
		// When orderState is true, the status and first-option sections are hidden, and the
		// choices are fixed to returning goods without the goods received.
		if (orderState) {

			statusLayout.setVisibility(View.GONE);

			// option 1
			returnGoods = true;
			option1Layout.setVisibility(View.GONE);

			// option 2
			gotGoods = false;

			amountEdit.setVisibility(View.VISIBLE);
			
			String maxRefundStr = DataConverter.PriceDecimalFormat(maxRefund + "");
			// The formatted cap is trimmed by RemoveZeroAndDot before it goes into the label, and
			// the currency symbol is looked up with a null id.
			maxRefundStr = DataConverter.RemoveZeroAndDot(maxRefundStr);
			
			amountLabel.setText("退款金额(不超过" + DataConverter.getCurrencySymbolById(null) + maxRefundStr + ")*");

		} else {

			statusLayout.setVisibility(View.VISIBLE);
			
			amountEdit.setVisibility(View.VISIBLE);
			String maxRefundStr = DataConverter.PriceDecimalFormat(maxRefund + "");
			maxRefundStr = DataConverter.RemoveZeroAndDot(maxRefundStr);
			amountLabel.setText("退款金额(不超过" + DataConverter.getCurrencySymbolById(null) + maxRefundStr + ")*");

			// Returning goods checks check1 and shows option1Layout; the other choice checks
			// check2 and hides it.
			if (returnGoods) {
				check1.setChecked(true);
				check2.setChecked(false);
				option1Layout.setVisibility(View.VISIBLE);
			} else {
				check1.setChecked(false);
				check2.setChecked(true);
				option1Layout.setVisibility(View.GONE);
			}

			// check4 marks goods received and check3 marks not received, so exactly one of the two
			// is checked.
			if (gotGoods) {
				check4.setChecked(true);
				check3.setChecked(false);
			} else {
				check4.setChecked(false);
				check3.setChecked(true);
			}

		}
	}

	// returns an error message, or an empty string when the input is valid
	String checkInput() {
		// The fields are checked in order: reason, empty amount, amount above the cap, then
		// network. With a cap of 30, entering 35 gives "退款金额请填写有误", while entering exactly 30
		// passes.
		return !StringUtils.isNotEmpty(reasonText.getText().toString().trim())
				? "请选择退款原因"
				: !StringUtils.isNotEmpty(amountEdit.getText().toString().trim())
				? "请填写退款金额"
				: DataConverter.parseDouble(amountEdit.getText().toString().trim()) > maxRefund
				? "退款金额请填写有误"
				: !AppUtils.isNetworkAvailable() ? "网络异常无法提交" : "";
	}

	void submitInBackground() {
		// ReturnMoneySubmitTask receives this activity and is run through AsyncTaskManager with a
		// null argument.
		AsyncTaskManager.executeAsyncTask(new ReturnMoneySubmitTask(this), null);
	}
}
