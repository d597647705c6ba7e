/*
 * Edits the user's nickname. onCreate reads a UserDetailInfo from the "UserDetail" extra,
 * pre-fills the input with its nickname cut to 12 characters and puts the cursor at the end.
 * saveNickname sends the whole detail object as a request of data type 87, with the per-instance
 * map key and SaveResultHandler as callback. handleSaveResult turns the server's code into a toast
 * and, on success, returns the nickname with result code 2868. The save button is disabled while a
 * request is out and is enabled again on each failure path.
 */
package com.cydalia.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppLifecycleHelper;
import com.cydalia.datacenter.UserDetailInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccTitleBar;

/**
 * 个人中心-修改昵称
 * 
 */
public class ModifyUserInfoActivity extends WccActivity {
	private Handler handler;

	private WccTitleBar titleBar;
	EditText nicknameInput;
	private ImageView clearButton;
	private Button saveButton;

	UserDetailInfo userDetail;
	ProgressDialog progressDialog;
	Context context;

	private String mapKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucenter_modifyuserinfoacitivity);

		mapKey = hashCode() + "";
		context = this;
		userDetail = (UserDetailInfo) getIntent().getParcelableExtra(
				"UserDetail");

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在保存，请稍候...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new SaveCancelListener(this));

		titleBar = (WccTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("修改昵称");

		nicknameInput = (EditText) findViewById(R.id.modifyinfo_nickname);
		// The "UserDetail" extra must be present, since getNickname is called on it without a null
		// check.
		String nickname = userDetail.getNickname();
		if (StringUtils.isNotEmpty(nickname)) {
			// Only the text shown is shortened; for example, a 15-character nickname shows its
			// first 12 while userDetail keeps all 15.
			if (nickname.length() > 12) {
				nickname = nickname.substring(0, 12);
			}
			nicknameInput.setText(nickname);
			// Moves the cursor to the end of the pre-filled text.
			Selection.setSelection(nicknameInput.getText(), nickname.length());
		}
		clearButton = (ImageView) findViewById(R.id.button_clear);;saveButton = (Button) findViewById(R.id.button_save);
		titleBar.setLeftButton("返回", new BackClickListener(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		saveButton.setOnClickListener(new SaveClickListener(this));
		handler = new SaveResultHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isStatisticsSkipped())
			WccApplication.trackPage("个人中心-修改昵称", "modifynickname");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 发送更改昵称请求
	 */
	public final void saveNickname() {
		// When there is no detail object, the activity finishes without sending anything, and the
		// button is still disabled below.
		if (userDetail != null) {
			// A missing login key is filled from the stored "wcc" preference before sending.
			if (userDetail.getLoginKey() == null)
				userDetail.setLoginKey(AppLifecycleHelper.getInstance(getApplicationContext())
						.getPreference("wcc"));
			RequestParams params = new RequestParams();
			params.put("MapKey", mapKey);
			params.put("Callback", handler);
			params.put("DataType", 87);
			// The request carries the detail object itself, so the nickname sent is whatever
			// userDetail holds at this call.
			params.put("DetailInfo", userDetail);
			AppUtils.sendRequest(WccApplication.getInstance(), MessageConstant.RequireData, params);
		} else {
			finish();
		}
		// Stays disabled until handleSaveResult enables it again on a failure.
		saveButton.setEnabled(false);
	}

	/**
	 * 处理昵称修改结果
	 */
	public final void handleSaveResult(String[] results) {
		// results[0] is the server's code: "0" is success, "1" is failure and "2" is a rejected
		// word. Any other code shows nothing and leaves the save button disabled.
		if (results != null && results.length > 0) {
			String result = results[0];
			if ("0".equals(result)) {
				AppUtils.showToast(ModifyUserInfoActivity.this, "保存成功！");
				Intent intent = new Intent();
				// The nickname returned is the one stored in userDetail, and the caller receives
				// it with result code 2868.
				intent.putExtra("nickname", userDetail.getNickname());
				setResult(2868, intent);
				finish();
			} else if ("1".equals(result)) {
				AppUtils.showToast(ModifyUserInfoActivity.this, "保存失败！");
				saveButton.setEnabled(true);
			} else if ("2".equals(result)) {
				AppUtils.showToast(ModifyUserInfoActivity.this, "修改失败，请不要使用违禁词！");
				saveButton.setEnabled(true);
			}
		} else {
			// A null or empty array is treated as a network error.
			AppUtils.showToast(ModifyUserInfoActivity.this, "网络服务异常，修改昵称失败！");
			saveButton.setEnabled(true);
		}
	}
}
