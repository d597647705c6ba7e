/*
 * Runs the login screen. Remembered credentials are loaded into the name and password fields. The
 * login button sends a DataType 77 request to the application handler, and replies come back
 * through this activity's own handler, sorted by the data type in msg.arg1. A successful login can
 * first fetch user info (DataType 84) when asked to. It then posts LoginSuccess to itself, which
 * fires follow-up requests and finishes. Every request key starts from this instance's hashCode,
 * so onDestroy can cancel them and unregister the handler registered in onCreate.
 */
package com.cydalia.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.UserInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.shopping.ShoppingExpandableListActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class WccLoginActivity extends WccActivity {

	private String TAG = "WccLoginActivity";
	private final Context context = this;
	private WccTitleBar titlebar;
	private EditText editname;
	private EditText editpwd;

	private Button btnLogin;
	private TextView tvRegister;
	private TextView tvForgetPwd;

	private TextView tv_tempID;
	private TextView tv_tempPoint;
	private WccImageView imgUserName;
	private WccImageView imgPassword;

	private String tempID = "";// 新用户获取的临时ID
	private String tempPoint = "";// 新用户获取的临时myMoney

	private AlertDialog.Builder dialog;
	private String username = "";
	private String userpwd = "";

	/**
	 * Set just before the remembered name is filled in, so the first afterTextChanged on the name
	 * field does not wipe the password being restored with it.
	 */
	private boolean isFirst = false;
	/**
	 * Stops a second login request while one is in flight. It is cleared on a failed login, on
	 * success without a user-info fetch, or when the DataType 84 reply arrives.
	 */
	private boolean isRunning = false;
	/**
	 * Read from the intent extras. need_back skips the jump to the user center after login, and
	 * need_getuserinfo puts a DataType 84 request before success.
	 */
	private boolean flag_need_back = false;
	private boolean flag_need_getuserinfo = false;
	private Handler handler;
	private ProgressDialog pd;

	/**
	 * These values are appended to key to build request MapKeys: with key "12345" and Action_Login
	 * (2) the login MapKey is "123452". onDestroy cancels the key with each of the three suffixes.
	 */
	private final int Action_Login = 0x02;
	private final int Action_Register = 0x00;
	private final int Action_PWD = 0x01;
	private int action_type = Action_Login;
	/**
	 * The instance hashCode as text, set in onCreate, and the base of every MapKey this screen
	 * sends.
	 */
	private String key;
	
	/**
	 * Cleared only by a 16720681 message whose second element is "notremember". While it stays
	 * true, onDestroy saves the current credentials.
	 */
	private boolean isRememberWhenFinish = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcclogindialog);
		key = hashCode() + "";
		isFirst = true;
		getIntentData();
		dialog = new AlertDialog.Builder(this);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		findViews();
		setListeners();
		// For this distribution the register and forgot-password links are hidden.
		if (WccConstant.dist.equals("f_moto_2012")) {
			tvRegister.setVisibility(View.GONE);
			tvForgetPwd.setVisibility(View.GONE);
		}

		// isRememberMe also sets username and userpwd when the stored type is "1", and those are
		// the values shown below.
		boolean isrememberme = isRememberMe();
		if (isrememberme) {
			editname.setText(username);
			editpwd.setText(userpwd);
			// Moves the cursor to the end of each restored value.
			Selection.setSelection(editname.getText(), editname.getText().length());
			Selection.setSelection(editpwd.getText(), editpwd.getText().length());
		}
		pd = new ProgressDialog(this);
		pd.setMessage("登录中...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog during a login closes the whole screen, not just the
		// dialog.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (action_type==Action_Login) {
					finish();
				}
			}
		});
		// Every branch runs inside a try, so a reply with an unexpected obj type is printed and
		// dropped. For SearchFinished, arg1 is the DataType of the finished request: 77 is login
		// (String[] with the error code at index 0), 84 is user info (a UserInfo), and 81 is the
		// point display (String[]).
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (msg.arg1 == 77) {
							String[] result = (String[]) msg.obj;
							if (result != null && result.length >= 1) {
 								ProcessLoginResult(result[0]);
							}
						} else if (msg.arg1 == 84) {
							// The 84 reply is the last step of a login that needed user info, so
							// the in-flight guard is released here whatever the result.
							isRunning = false;
							UserInfo result = (UserInfo) msg.obj;
							if (result != null) {
								ProcessGetUserInfo(result.getErrorType());
							} else {
								HardWare.ToastShort(context, "获取个人中心信息失败,请稍后重试!");
							}
						} else if (81 == msg.arg1) {
							String[] result = (String[]) msg.obj;
							updateUserPointView(result);
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						// Only a login request (arg1 77) shows the progress dialog.
						if (pd!=null&&msg.arg1 == 77) {
							pd.setMessage("登录中...");
							pd.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pd!=null&&pd.isShowing()) {
							pd.dismiss();	
						}
						break;
					// Unless need_back was passed, this closes the shopping list screen and opens
					// the main menu on the user center. Then it refreshes account data, sends
					// three requests with no Callback, and finishes.
					case MessageConstant.LoginMsg.LoginSuccess:
							if (!flag_need_back) {
								HardWare.sendMessage(ShoppingExpandableListActivity.getHandler(), MessageConstant.ACTIVITY_CLOSE);
								BaseActivity.callMainMenu((WccApplication) getApplication(), MainActivity.ID_USERCENTER, false);								
							}
							HardWare.getInstance(getApplicationContext()).sendMessage(MessageConstant.RefreshAccountData);
							getUserAddress();
							updateCustomStoresToServer();
							getZdmRedShow();
							finish();					
						break;
					// obj is expected to be a String[]. A first element of
					// "WccLoginActivityFinish" closes the screen, and a second element of
					// "notremember" stops onDestroy from saving credentials. A null or wrong obj
					// is swallowed by the outer try.
					case 16720681:
						try {
							String[] result = (String[]) msg.obj;
							try {
								if (result.length>1&&"notremember".equals(result[1])) {
									isRememberWhenFinish = false;
								}
							} catch (Exception e) {
							}
							if ("WccLoginActivityFinish".equals(result[0])) {
								finish();
							}
						} catch (Exception e) {
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Registered under hashCode, the same number used for key, and unregistered in onDestroy.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume under key + "_point". The DataType 81 reply fills the temporary ID
		// and point views through updateUserPointView.
		MapArgs maparg = new MapArgs();
		maparg.put("MapKey", key+"_point");
		maparg.put("Callback", handler);// 显示用Handler
		maparg.put("DataType", 81);
		// 执行异步消息
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, maparg);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Both flags default to false when the extra is absent.
		flag_need_back = intent.getBooleanExtra("need_back", false);
		flag_need_getuserinfo = intent.getBooleanExtra("need_getuserinfo", false);
	}

	private void findViews() {
		titlebar = (WccTitleBar) this.findViewById(R.id.titlebar);
		titlebar.setTitle("用户登录");
		editname = (EditText) findViewById(R.id.edit_username);
		editpwd = (EditText) findViewById(R.id.edit_password);
		btnLogin = (Button) findViewById(R.id.wccloginBtnLogin);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forgetpwd);
		tv_tempID = (TextView) findViewById(R.id.tv_temporaryid);
		tv_tempPoint = (TextView) findViewById(R.id.tv_temporarypoint);
		imgUserName = (WccImageView) findViewById(R.id.img_username);
		imgPassword = (WccImageView) findViewById(R.id.img_password);
	}

	private void setListeners() {
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titlebar.setRightOperation("联系客服", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// ACTION_DIAL only opens the dialer with the number filled in; any exception,
					// such as no app handling the intent, is swallowed.
					Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400 123 4567"));
					startActivity(it);
				} catch (Exception e) {

				}
			}
		});
		btnLogin.setOnClickListener(btnLoginClickListener);
		// Registration goes to WccRegisterActivityNew and forwards the typed phone and both flags
		// unchanged.
		tvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WccLoginActivity.this, WccRegisterActivityNew.class);
				intent.putExtra("phone", editname.getText().toString().trim());
				intent.putExtra("need_getuserinfo", flag_need_getuserinfo);
				intent.putExtra("need_back", flag_need_back);
				startActivity(intent);
				WccReportManager.getInstance(WccLoginActivity.this).addReport(WccLoginActivity.this, "click", "register", null);
			}
		});
		tvForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Forgot-password goes instead to WccRegisterActivity with type 1 and the same
				// extras.
				startWccRegisterActivity(1);
				WccReportManager.getInstance(WccLoginActivity.this).addReport(WccLoginActivity.this, "click", "code", null);
			}
		});
		editname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// username follows the field on every edit. After the first change, an edit clears
				// a non-empty password, and the password watcher then sets userpwd to "".
				String tempUN = s.toString();
				username = tempUN;

				if (isFirst) {
					isFirst = false;
				} else {
					if (!userpwd.equals("")) {
						userpwd = "";
						editpwd.setText("");
					}
				}
			}

		});
		editpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				userpwd = s.toString();

			}
		});

		// Each focus listener selects its own field's icon and deselects the other's on any focus
		// change, gained or lost.
		editname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				imgPassword.setSelected(false);
				imgUserName.setSelected(true);
			}
		});

		editpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				imgUserName.setSelected(false);
				imgPassword.setSelected(true);
			}
		});
	}

	private void startWccRegisterActivity(int type) {
		Intent intent = new Intent(this, WccRegisterActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("phone", editname.getText().toString().trim());
		intent.putExtra("need_getuserinfo", flag_need_getuserinfo);
		intent.putExtra("need_back", flag_need_back);
		startActivity(intent);
	}

	/**
	 * Requests DataType 88 with loadLocal false; no Callback is passed, so this handler gets no
	 * reply.
	 */
	private void getUserAddress() {
		MapArgs maparg = new MapArgs();
		maparg.put("MapKey", key);
		maparg.put("DataType", 88);
		maparg.put("loadLocal", false);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, maparg);
	}
	
	/**
	 * Sends DataType 317 only when the local database returns a non-empty list of store ids; Stids
	 * carries the JSON text from makeJsonArray.
	 */
	private void updateCustomStoresToServer(){
		List<String> stid = DataBaseHelper.getInstance(context).getCustomStoreIds();
		if (stid!=null&&stid.size()>0) {
			String jsonarray = makeJsonArray(stid);
			MapArgs maparg = new MapArgs();
			maparg.put("MapKey", key);
			maparg.put("DataType", 317);
			maparg.put("Stids", jsonarray);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, maparg);
		}
	}
	private void getZdmRedShow() {
		MapArgs maparg = new MapArgs();
		// This MapKey is key + "@415", which the RequireCancel messages in onDestroy do not name.
		maparg.put("MapKey", key+"@"+415);
		maparg.put("DataType", 415);
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, maparg);
	}
	/**
	 * Turns ["a","b"] into an array of two objects, each holding stid ("a", then "b") and op 0.
	 * Returns null if building the array throws.
	 */
	private String makeJsonArray(List<String> list) {
		String data = null;
		try {
			JSONArray dataArray = new JSONArray();
			for (int i = 0, size = list.size(); i < size; i++) {
				String stid = list.get(i);
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("stid", stid);
				jsonobj.put("op", 0);
				dataArray.put(jsonobj);
			}
			data = dataArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private View.OnClickListener btnLoginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			action_type = Action_Login;
			if (!isRunning) {
				// The credentials are stored with status "1" before the empty check, so even empty
				// fields are saved.
				DataProvider
						.getInstance(WccLoginActivity.this.getApplicationContext())
						.setUserPwdStatus("1", username, userpwd, "wcc");
				if (!username.equals("") && !userpwd.equals("")) {
					isRunning = true;
					// Spaces are removed after the empty check, so "ab c" is sent as "abc" while
					// the field still shows "ab c".
					username = username.replace(" ", "");
					userpwd = userpwd.replace(" ", "");
					MapArgs maparg = new MapArgs();
					// With key "12345" this gives "123452", which onDestroy later cancels.
					maparg.put("MapKey", key+action_type);
					maparg.put("Callback", handler);
					maparg.put("DataType", 77);
					maparg.put("UserName", username);
					maparg.put("PassWord", userpwd);

					HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, maparg);
				} else {
					HardWare.ToastShort(context, "账号或密码不能为空!");
				}
			}
		}
	};

	private void updateUserPointView(String[] result) {
		// Expects [errno, point, id]; an array shorter than three elements leaves the views
		// unchanged.
		if (result == null || result.length < 3) {
			return;
		}
		String str_errno = result[0];
		if ("0".equals(str_errno)) {
			tempPoint = result[1];
			tempID = result[2];
			// If a value is not effective according to Validator, the guest label "游客" or "0" is
			// shown in its place.
			if (Validator.isEffective(tempID)) {
				tv_tempID.setText(tempID);
			} else {
				tv_tempID.setText("游客");
			}

			if (Validator.isEffective(tempPoint)) {
				tv_tempPoint.setText(tempPoint);
			} else {
				tv_tempPoint.setText("0");
			}
		} else {
			tv_tempID.setText("游客");
			tv_tempPoint.setText("0");
			HardWare.ToastShort(context, "积分获取失败,请稍后重试!");
		}
	}

	/**
	 * "0" means success, "1" means no such user, "2" means wrong password and "254" means a
	 * network service error; any other code shows a generic failure. When user info is needed,
	 * isRunning stays true until the 84 reply.
	 */
	void ProcessLoginResult(String msg) {
		if ("0".equals(msg)) {
			if (flag_need_getuserinfo) {
				MapArgs maparg = new MapArgs();
				maparg.put("MapKey", key);
				maparg.put("Callback", handler);
				maparg.put("DataType", 84);

				// 执行异步消息
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, maparg);
			} else {
				isRunning = false;
				HardWare.sendMessage(handler, MessageConstant.LoginMsg.LoginSuccess);
			}
		} else {
			isRunning = false;
			if ("1".equals(msg)) {
				HardWare.ToastShort(context, "用户不存在，请先注册");
			} else if ("2".equals(msg)) {
				HardWare.ToastShort(context, "密码错误，请重新输入");
			} else if ("254".equals(msg)) {
				HardWare.ToastShort(context, "网络服务异常，登录失败");
			} else {
				HardWare.ToastShort(context, "登录失败!");
			}
		}
	}

	private void ProcessGetUserInfo(final String msg) {
		// msg is the UserInfo error type. Only "0" continues to LoginSuccess; the caller has
		// already released isRunning.
		if ("0".equals(msg)) {
			HardWare.sendMessage(handler, MessageConstant.LoginMsg.LoginSuccess);
		} else {
			HardWare.ToastShort(context, "获取个人中心信息失败,请稍后重试!");
		}
	}

	private boolean isRememberMe() {
		boolean remember = false;
		String[] info = DataProvider.getInstance(getApplicationContext()).getUserPwdStatus();
		// Only a four-element status counts. Type "1" loads the stored name and password, another
		// effective type counts as remembered with empty fields, and any other length returns
		// false.
		if (info.length == 4) {
			String typeStr = info[0];
			if ("1".equals(typeStr)) {
				username = info[1];
				userpwd = info[2];
				remember = true;
			} else if (Validator.isEffective(typeStr)) {
				remember = true;
			}
		}
		return remember;
	}

	@Override
	protected void onDestroy() {
		// Cancels the requests under key, key+2, key+0 and key+1. It then saves credentials unless
		// a "notremember" message arrived, and unregisters the handler; any exception is ignored.
		try {
			super.onDestroy();
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+Action_Login);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+Action_Register);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+Action_PWD);
			if (isRememberWhenFinish) {
				DataProvider.getInstance(getApplicationContext()).setUserPwdStatus("1", username, userpwd, "wcc");
			}
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
		} catch (Exception e) {
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back broadcasts 16720684 through the HardWare instance before the default handling
		// closes the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			HardWare.getInstance(getApplicationContext()).sendMessage(16720684);
		}
		return super.onKeyDown(keyCode, event);
	}
}
