/*
 * An activity that adds or edits a courier's name and phone for an express company. It reads a
 * CourierInfo parcel and an "operateFlag" extra from the starting intent, pre-fills the fields in
 * edit mode, and hands the title-bar buttons, the save button and dialog cancellation to listener
 * classes. Its handler is registered with AppUtils under the activity's hash code, and the static
 * saveCourier sends the save request with that handler as the callback.
 */
package com.cydalia.express;

import com.cydalia.datacenter.UserSession;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CourierInfo;
import com.cydalia.datacenter.StatisticsTracker;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.WccTitleBar;

public class CourierActivity extends BaseActivity {
	private WccTitleBar titleBar;
	EditText nameEdit;
	EditText phoneEdit;
	private Button saveButton;
	ProgressDialog progressDialog;
	CourierInfo courierInfo;
	Handler handler;
	private Intent intent;
	/**
	 * "editCourier" selects edit mode; any other value gives the empty add form.
	 */
	String operateFlag;
	private final int MODE_ADD = 0;
	private final int MODE_EDIT = 1;
	private String tag = "AddCourierActivity";
	/**
	 * Empty until onCreate replaces it with the hash-code string used in MapKeys.
	 */
	String requestKey = "";
	Context context = CourierActivity.this;

	static void saveCourier(CourierActivity activity, CourierInfo info) {
		RequestParams params = new RequestParams();
		params.put("MapKey", activity.requestKey + "@604");
		params.put("Callback", activity.handler);
		params.put("DataType", Integer.valueOf(604));
		params.put("CompanyId", info.getCompanyId());
		params.put("CompanyCode", info.getCompanyCode());
		// The company name field is filled from the note, the same value onCreate uses as the
		// title.
		params.put("CompanyName", info.getNote());
		params.put("CourierName", info.getName());
		// The phone is sent from the code field, the same field edit mode loads into phoneEdit.
		params.put("CourierPhone", info.getCode());
		AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.courierinfo);
		requestKey = "" + hashCode();
		intent = getIntent();
		courierInfo = intent.getParcelableExtra("courierinfo");
		Bundle bb = intent.getExtras();
		operateFlag = bb.getString("operateFlag");
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在保存...");
		// The user can cancel the dialog with back but not by touching outside it; cancelling goes
		// to CourierCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new CourierCancelListener(this));
		handler = new CourierRequestCallback(this);
		// Registered under the same hash code that forms requestKey.
		AppUtils.getInstance(CourierActivity.this).registerHandler(handler, hashCode());

		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setLeftOperation("返回");
		// The title is set only when a CourierInfo parcel was passed.
		if (null != courierInfo)
			titleBar.setTitle(courierInfo.getNote());
		titleBar.setRightOperation("保存");
		nameEdit = (EditText) findViewById(R.id.courier_name_edit);
		phoneEdit = (EditText) findViewById(R.id.courier_phone_edit);
		saveButton = (Button) findViewById(R.id.courier_save_btn);

		// Edit mode pre-fills both fields and shows the bottom save button; add mode clears them
		// and hides it, leaving the title bar's right button to save.
		if (operateFlag.equals("editCourier")) {
			nameEdit.setText(courierInfo.getName());
			phoneEdit.setText(courierInfo.getCode());
			saveButton.setVisibility(View.VISIBLE);
		} else {
			nameEdit.setText("");
			phoneEdit.setText("");
			saveButton.setVisibility(View.GONE);
		}

		titleBar.setLeftOperationClickListener(new CourierBackClickListener(
				this));
		titleBar.setRightOperationClickListener(new CourierRightClickListener(
				this));
		saveButton.setOnClickListener(new CourierSaveClickListener(this));
		StatisticsTracker.getInstance(context).onEvent(context,
				"access.courier", "Express", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is skipped when statistics are disabled for the user.
		if (UserSession.isStatisticsEnabled(this)) {
			WccApplication.trackPage("快递查询-快递编辑", "expEdit");
		}
	}
}
