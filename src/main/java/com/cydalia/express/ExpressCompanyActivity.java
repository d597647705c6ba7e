/*
 * An activity that shows an express company's detail page: logo, name, contact rows and the
 * couriers saved for it. The company comes from the "expressCompany" parcel. Its couriers are read
 * from ConsultationDataCenter by company id, and a request keyed "@603" is sent with the company
 * code and the activity's handler as the callback. When an activity started with request code 0
 * returns, the courier list is read again and the adapter is refreshed.
 */
package com.cydalia.express;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.ConsultationDataCenter;
import com.cydalia.datacenter.CourierInfo;
import com.cydalia.datacenter.ExpressCompanyInfo;
import com.cydalia.datacenter.UserSession;
import com.cydalia.util.AppUtils;
import com.cydalia.util.BasicItemAdapter;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

@SuppressLint("NewApi")
public class ExpressCompanyActivity extends BaseActivity {
	private String tag = ExpressCompanyActivity.class.getSimpleName();
	private String requestKey = "";
	private WccTitleBar titleBar;
	private WccImageView logoImage;
	private TextView nameText;
	private TextView footerText;
	private WccListView courierList;
	private LinearLayout phoneLayout;
	private LinearLayout emailLayout;
	ExpressCompanyInfo company;
	private ImageDrawable logoDrawable;
	private BasicItemAdapter courierAdapter;
	private List<CourierInfo> couriers = null;
	private Handler handler;
	ProgressDialog progressDialog;
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_info);
		requestKey = "" + hashCode();
		Intent intent = getIntent();
		company = intent.getParcelableExtra("expressCompany");
		logoDrawable = company.getLogo();
		// Saves the shown company's name into the user session before the page is built.
		UserSession.saveCompanyName(context, company.getName());
		courierAdapter = new BasicItemAdapter(LayoutInflater.from(this), null,
				null, 242, false, this);

		// Couriers are looked up by company id, while the network request below uses the company
		// code.
		couriers = ConsultationDataCenter.getInstance(this).getCouriers(company.getId());

		// With zero stored couriers the adapter's list is left unset here.
		if (couriers.size() > 0) {

			courierAdapter.setList(couriers);

		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new ExpressCancelListener(this));
		handler = new ExpressRequestCallback(this);
		AppUtils.getInstance(this).registerHandler(handler, hashCode());

		String id = company.getCode();
		RequestParams params = new RequestParams();
		// This local variable shadows the field; with requestKey "12345" it holds "12345@603".
		String requestKey = this.requestKey + "@603";
		params.put("MapKey", requestKey);
		params.put("Callback", handler);
		params.put("DataType", Integer.valueOf(603));
		params.put("Com", id);
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);

		titleBar = (WccTitleBar) findViewById(2131492906);
		titleBar.setLeftOperation("返回");
		titleBar.setTitle(company.getName());

		logoImage = (WccImageView) findViewById(R.id.companylogoimageview);
		AppUtils.resizeView(logoImage, 0.1625, 0.8461538461538461);
		logoImage.setImageDrawable(logoDrawable);

		nameText = (TextView) findViewById(R.id.companyname);
		nameText.setText(company.getName());

		footerText = (TextView) findViewById(R.id.companyfooter);
		phoneLayout = (LinearLayout) findViewById(R.id.companydetailphone);
		emailLayout = (LinearLayout) findViewById(R.id.companydetailemail);
		courierList = (WccListView) findViewById(R.id.couriernamelist);
		courierList.setAdapter(courierAdapter);

		titleBar.setLeftOperationClickListener(new ExpressBackClickListener(
				this));
		footerText.setOnClickListener(new ExpressFooterClickListener(this));
		phoneLayout.setOnClickListener(new ExpressPhoneClickListener(this));
		emailLayout.setOnClickListener(new ExpressLogoClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is skipped when statistics are disabled.
		if (!isStatDisabled()) {
			WccApplication.trackPage("快递查询-快递详情", "expDetail");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 0 reloads the couriers whatever the result code, so edits made on the
		// started screen appear when it returns.
		case 0:
			couriers = ConsultationDataCenter.getInstance(this).getCouriers(
					company.getId());
			Log.e(tag, "courierList.size()-->" + couriers.size());
			courierAdapter.setList(couriers);
			// The adapter is notified because its list was replaced after the view was already
			// bound.
			courierAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
