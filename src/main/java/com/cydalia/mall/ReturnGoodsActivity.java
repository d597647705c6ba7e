/*
 * Collects the shipping details for returning goods on one order: a carrier chosen on another
 * screen, a waybill number, a description and photos. onCreate requires an order id from the
 * intent and wires listeners to the views. It attaches a photo fragment and requests data type 461
 * for the order, using the static handler as callback. Before the submit task runs off the UI
 * thread through submitInBackground, checkInput validates the carrier and waybill fields.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.AsyncTaskManager;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ReturnGoodsDetail;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

public class ReturnGoodsActivity extends BaseFragmentActivity {

	public final String TAG = "ReturnGoodsActivity";

	Context context = this;

	WccTitleBar titleBar;
	
	String requestKey;
	boolean ready = true;
	ProgressDialog progressDialog;
	
	String orderId;
	String refundId = "";

	EditText descriptionEdit;
	TextWatcher textWatcher;
	
	/**
	 * Set only from an OK result of the carrier picker; it stays null until then.
	 */
	String expressId;
	
	EditText expressNoEdit;
	EditText extraEdit;
	ReturnGoodsDetail detail;
	
	TextView expressNameView;
	private Button expressPickButton;
	
	/**
	 * Static and replaced by each onCreate, so getHandler returns the callback of the most
	 * recently created instance.
	 */
	static Handler handler;
	
	CommonAddPhotoFragment photoFragment;
	
	private Button submitButton;
	
	public static Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_return_goods);
		
		requestKey = "" + hashCode();

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderid");
		refundId = intent.getStringExtra("RefundId");

		// A missing or empty order id ends the screen; the return skips all view setup and the
		// request.
		if(!StringUtils.isNotEmpty(orderId)){
			Toast.makeText(context, "获取信息失败！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		titleBar = (WccTitleBar) findViewById(R.id.layout_titlebar);
		titleBar.setTitle("填写退货表单");
		
		expressNameView = (TextView) findViewById(R.id.activity_return_goods_expressname_view);
		descriptionEdit = (EditText) findViewById(R.id.fragment_reportoffer_doc_edittext);
		submitButton = (Button)findViewById(R.id.fragment_report_offer_commit_button);
		expressPickButton = (Button)findViewById(R.id.activity_return_goods_expresspick_bt);
		extraEdit = (EditText)findViewById(R.id.activity_return_goods_extra_edittext);
		expressNoEdit = (EditText)findViewById(R.id.activity_return_goods_expressno_edittext);

		titleBar.setLeftOperation("返回", new FinishClickListener(this));

		submitButton.setOnClickListener(new ReturnGoodsSubmitListener(this));

		textWatcher = new ContentTextWatcher(this);
		descriptionEdit.addTextChangedListener(textWatcher);
		
		expressPickButton.setOnClickListener(new ReturnGoodsExpressPickListener(this));
		expressNameView.setOnClickListener(new ReturnGoodsExpressPickListener(this));

		progressDialog = new ProgressDialog(context);
		// The dialog can be cancelled by Back but not by touching outside it; the cancel goes to
		// ProgressCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在获取信息...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ProgressCancelListener());
		
		handler = new ReturnGoodsCallback(ReturnGoodsActivity.this);

		// On first creation the fragment is added. After a recreation the FragmentManager has
		// already restored it, so it is looked up by its container id instead of being added a
		// second time.
		if (savedInstanceState == null) {
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			photoFragment = new CommonAddPhotoFragment();

			// pass parameters
			Bundle bundle = new Bundle();
			// The photo fragment receives 3 under the key maxSize.
			bundle.putInt("maxSize", 3);
			photoFragment.setArguments(bundle);

			transaction.replace(R.id.layout_common_add_photo, photoFragment);
			try {
				// commitAllowingStateLoss commits even if the activity state was already saved; an
				// exception here does not stop the rest of onCreate.
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {

			}
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			photoFragment = (CommonAddPhotoFragment) fragmentManager.findFragmentById(R.id.layout_common_add_photo);
		}
		// The listener is set in both branches because a restored fragment does not keep the
		// listener object.
		photoFragment.setSelectListener(new PhotoSelectListener(this));
		
		RequestParams params = new RequestParams();
		params.put("MapKey", requestKey + "@get");
		params.put("Callback", handler);
		params.put("OrderId", orderId);
		params.put("DataType", Integer.valueOf(461));

		AppUtils.sendRequest(WccApplication.getAppContext(), MessageConstant.RequireData, params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(!isChild())WccApplication.trackPage("电商-申请退货", "appReturn");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 111 identifies the carrier picker; only an OK result updates the shown name
		// and stores the id.
		if (Activity.RESULT_OK == resultCode && 111 == requestCode) {
			
			String name = data.getStringExtra("ExpressIdName");
			
			expressNameView.setText(name);
			
			expressId = data.getStringExtra("ExpressId");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// returns an error message, or an empty string when the input is complete
	String checkInput() {
		// The carrier is checked before the waybill, so each call reports only the first problem.
		// For example, with a carrier picked and a blank waybill, the result is "请填写运单号码". The
		// carrier check reads the shown name, not expressId.
		return !StringUtils.isNotEmpty(expressNameView.getText().toString().trim())
				? "请选择物流公司"
				: !StringUtils.isNotEmpty(expressNoEdit.getText().toString().trim())
				? "请填写运单号码" : "";
	}

	void submitInBackground() {
		// ReturnGoodsSubmitTask receives this activity and is run through AsyncTaskManager with a
		// null argument.
		AsyncTaskManager.executeAsyncTask(new ReturnGoodsSubmitTask(this), null);
	}
}
