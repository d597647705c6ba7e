/*
 * Drives a multi-step SMS verification screen that serves new-user registration, password reset
 * and changing the login phone number, chosen by the "type" extra. Each step asks the application
 * handler for data via wccRegister (DataType 78), loginWcc (77) or getUserInfo (84). Replies come
 * back to one Handler, which uses the shared action, type and Step fields to choose the next
 * panel. Requests are keyed by the activity's hashCode plus an action number so that onDestroy can
 * cancel them. A Timer posts once-a-second ticks to the same Handler to run the resend countdown.
 */
package com.cydalia.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one of the three panels lL_phone, lL_check and lL_pwd is visible at a time, and showContent
 * switches between them.
 */
public class WccRegisterActivity extends WccActivity {
	private String				TAG	= "WccRegisterActivity";
	private final Context		context	= this;

	private ProgressDialog	pDialog;
	private AlertDialog dialog;

	private Handler			handler;

	private WccTitleBar		titlebar;

	private EditText		et_phone,et_pwd_first,et_check;

	private LinearLayout	lL_phone,lL_pwd,lL_check;

	private Button			btn_phoneSubmit,btn_pwdSubmit,btn_check_identifycode,btn_getCheckCode;

	private TextView		tv_inputphone,tv_title_check,tv_pwd;

	private WccImageView img_step,img_cancel_phone;

	/**
	 * flag_need_getuserinfo makes a successful login fetch user info (DataType 84) before
	 * finishing. flag_need_back skips opening the main menu's user center.
	 */
	private boolean			flag_need_getuserinfo	= false;
	private boolean			flag_need_back	= false;

	/**
	 * This is the current request or panel and holds an Action value. It is also read when a reply
	 * arrives, so it must still describe the request in flight when the reply is handled.
	 */
	private int action = 1;// 1=获取验证码，2=验证验证码，3=提交密码
	private String 			str_phone="",str_oriPhone="",str_check="",str_pwd_first="",key="";
	private int number = 60;//显示60秒计时
	private boolean			isShowTimer	= false;

	private MyTimerTask		myTimerTask;
	private Timer			timer;

	/**
	 * This is the "what" code of the countdown ticks that MyTimerTask posts to the handler.
	 */
	private static final int msg_what = 123;
	private int type = -1;
	private int Step = 1;

	/**
	 * These suffixes differ from the Action values 1 to 4, so the login and user-info request keys
	 * never equal a wccRegister key built from the same prefix.
	 */
	private int action_login = 5,action_getUserInfo = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wccregister);

		// This is the per-instance prefix for request MapKeys. If hashCode were 4242, the get-code
		// key would be "42421" and the login key "42425".
		key = "" + hashCode();

		//初始化等待框
		pDialog = new ProgressDialog(this);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog = new AlertDialog.Builder(context).create();

		/* 获取type，0：新用户注册，1：忘记密码，2：修改手机号码*/
		Intent intent = getIntent();
		// A missing extra leaves type at -1. That matches no Type value, so the title falls
		// through to the forgot-password branch below.
		type = intent.getIntExtra("type", -1);
		str_phone = intent.getStringExtra("phone");
		str_oriPhone = intent.getStringExtra("oriPhone");
		flag_need_getuserinfo = intent.getBooleanExtra("need_getuserinfo", false);
		flag_need_back = intent.getBooleanExtra("need_back", false);
		
		findViews();
		setListeners();

		// One handler receives the countdown ticks, dialog show and close requests, and all
		// request replies. Replies are told apart by arg1, using the same numbers that the
		// requests send as DataType.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case msg_what://倒计时
						// The first tick comes at once with number 60 and shows "60s". After 60
						// ticks number reaches 0, and the next tick cancels the timer and
						// re-enables the button, about 60 seconds in total.
						if (number <= 0) {
							timer.cancel();
							btn_getCheckCode.setEnabled(true);
							btn_getCheckCode.setText("获取验证码");
						} else {
							btn_getCheckCode.setEnabled(false);
							btn_getCheckCode.setText("重新获取("+ number +"s)");
							number--;
						}
						break;
					case MessageConstant.SHOW_DIALOG://显示等待框
						if (pDialog != null) {
							// For arg1 78 the loading text is taken from the current action, 79
							// always shows the get-code text and 77 shows the login text. The
							// dialog is shown in every case.
							if (78 == msg.arg1) {
								switch (action) {
								case Action.GetIdentifyCode:
									pDialog.setMessage("正在获取验证码...");
									break;
								case Action.CheckIdentifyCode:
									pDialog.setMessage("正在提交验证码...");
									break;
								case Action.SubmitPWD:
								case Action.CheckPWD:
									pDialog.setMessage("正在提交密码...");
									break;
								}
							}else if(79 == msg.arg1){//79 重新获取验证码
								pDialog.setMessage("正在获取验证码...");
							}else if(77 == msg.arg1){
								pDialog.setMessage("登录中...");
							}
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG://关闭等待框
						if (pDialog != null) {
							if (pDialog.isShowing()) {
								pDialog.dismiss();
							}
						}
						break;
					case MessageConstant.SearchFinished:

						// errno "0" moves the flow forward, "1" offers to switch to registration,
						// "254" reports a network failure, and any other code shows the server's
						// message if one was sent.
						if(78 == msg.arg1){
							String[] results = (String[]) msg.obj;
							
							if (results != null && results.length >= 1) {
								String errno = results[0];
								if ("0".equals(errno)) {
									switch (action) {
									case Action.GetIdentifyCode:
										// After a code is sent, the flow moves to code entry. For
										// ModifyPhone the step image shows 3, because that flow's
										// password check comes first.
										action = Action.CheckIdentifyCode;
										if (Type.ModifyPhone == type) {
											Step = 3;
										}else {
											Step = 2;
										}
										isShowTimer = true;
										showContent(action, Step);
										break;
									case Action.CheckIdentifyCode:
										if(Type.ModifyPhone == type){//修改手机号，验证成功就修改
											// results[1] is an optional server message. When it is
											// missing, processFinish gets an empty string and
											// builds a default text from the type.
											if (results.length > 1) {
												String msg_finish = results[1];
												processFinish(msg_finish);
											}else {//服务器没有返回信息，则自己构造
												String msg_finish = "";
												processFinish(msg_finish);
											}
										}else {
											// Register and ForgetPWD still need a password, so a
											// verified code leads to the password panel rather
											// than finishing.
											action = Action.SubmitPWD;
											Step =3;
											showContent(action, Step);
										}
										break;
									case Action.SubmitPWD:
										if (results.length > 1) {
											String msg_finish = results[1];
											processFinish(msg_finish);
										}else {
											String msg_finish = "";
											processFinish(msg_finish);
										}
										break;
									}
								} else if ("1".equals(errno)){//询问是否转为注册
									String msg_fail = "";
									// A reply holding only the errno makes results[1] throw. The
									// exception is caught and msg_fail stays empty.
									try {
										msg_fail = results[1];
									} catch (Exception e) {
									}
									View.OnClickListener listener_yes = new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Choosing to register switches type in place and asks
											// again for a code for the same str_phone, so the
											// whole flow restarts as registration.
											type = Type.Register;//转为注册页面
											titlebar.setTitle("我要注册");
											wccRegister(Action.GetIdentifyCode);
											dialog.dismiss();
										}
									};
									
									
									View.OnClickListener listener_no = new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											finish();
										}
									};
									HardWare.showDialog(dialog, null, msg_fail , "注册", "放弃", listener_yes, listener_no);
								} else if("254".equals(errno)){
									Toast.makeText(context, "网络服务异常,获取信息失败!",
											Toast.LENGTH_SHORT).show();
								}else{
									String msg_fail = "";
									try {
										msg_fail = results[1];
									} catch (Exception e) {
									}
									// Unknown error codes that come without a message produce no
									// dialog at all.
									if (Validator.isEffective(msg_fail)) {
										HardWare.showDialog(dialog, null, msg_fail, "确定", null, null, null);
									}
								}
							}
							
						}else if(77 == msg.arg1){
							String[] results = (String[]) msg.obj;
							
							if (results != null && results.length >= 1) {
								String errno = results[0];
								ProcessLoginResult(errno);
							}
						}else if(84 == msg.arg1){
							HardWare.sendMessage(handler, MessageConstant.LoginMsg.LoginSuccess);
						}else if(DataTypePassWord == msg.arg1){
							action = 1;
							showContent(action, 2);
						}
						break;
					case MessageConstant.LoginMsg.LoginSuccess://登录成功，返回
					{	
						// With flag_need_back set, the activity just closes and returns to whoever
						// started it, without opening the user center.
						if (!flag_need_back)
						{
							BaseActivity.callMainMenu((WccApplication) getApplication(),
									MainActivity.ID_USERCENTER,
									false);
						}

						// A fixed two-string payload goes out through the HardWare instance with
						// code 16720681 before this activity closes.
						String[] result = new String[2];
						result[0] = "WccLoginActivityFinish";
						result[1] = "notremember";
						HardWare.getInstance(getApplicationContext()).sendMessage(16720681, result);
						
						finish();
						break;
					}
					
					}
				} catch (Exception e) {

				}
			}
		};
		// The registration uses hashCode(), the same id that onDestroy unregisters.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
		
		if (type == Type.Register) {
			titlebar.setTitle("我要注册");
		}else if (Type.ModifyPhone == type) {
			// ModifyPhone starts at CheckPWD (4), so the first panel asks for the current password
			// and relabels the buttons for that order.
			action = 4;
			titlebar.setTitle("修改登录账号");
			tv_pwd.setText("请输入密码");
			tv_inputphone.setText("请输入新手机号");
			btn_pwdSubmit.setText("下一步");
			btn_check_identifycode.setText("提交");
			findViewById(R.id.tv_phone_note).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_check_note).setVisibility(View.VISIBLE);
		}else {
			titlebar.setTitle("忘记密码");
		}
		 
		// str_phone may be null when the extra is absent, and isEffective guards against that
		// before the text is filled in. The cursor is placed after the filled-in number.
		if (Validator.isEffective(str_phone)) {
			et_phone.setText(str_phone);
			Selection.setSelection(et_phone.getText(), et_phone.getText()
					.length());
		}
		
		// Here action is 1 for Register and ForgetPWD and 4 for ModifyPhone, with Step 1 in both
		// cases.
		showContent(action, Step);
	}
	
	/**
	 * The values are sent to the server as "Action" and also serve as MapKey suffixes.
	 */
	public interface  Action{
		/**
		 * 获取验证码
		 */
		int GetIdentifyCode = 1;
		
		/**
		 * 校验验证码
		 */
		int CheckIdentifyCode = 2;
		
		/**
		 * 提交密码
		 */
		int SubmitPWD = 3;
		
		int CheckPWD = 4;
		
	}
	
	/**
	 * The values come from the "type" extra and are sent to the server as "Type".
	 */
	public interface Type{
		/**
		 * 注册
		 */
		int Register = 0;
		
		/**
		 * 忘记密码
		 */
		int ForgetPWD = 1;
		
		/**
		 * 修改手机号码
		 */
		int ModifyPhone = 2;
		
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);

		tv_title_check = (TextView)findViewById(R.id.tv_title_check);
		
		tv_pwd = (TextView)findViewById(R.id.tv_pwd);
		tv_inputphone = (TextView)findViewById(R.id.tv_inputphone);
		
		btn_phoneSubmit = (Button)findViewById(R.id.btn_phone_next);
		btn_check_identifycode = (Button)findViewById(R.id.btn_check_next);
		btn_pwdSubmit = (Button)findViewById(R.id.btn_pwd_submit);
		btn_getCheckCode = (Button)findViewById(R.id.btn_getcheckcode);
		
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_check = (EditText)findViewById(R.id.et_check);
		et_pwd_first = (EditText)findViewById(R.id.et_pwd_first);
		img_cancel_phone = (WccImageView)findViewById(R.id.img_cancel_phone);
		
		lL_phone = (LinearLayout)findViewById(R.id.lL_phone);
		lL_check = (LinearLayout)findViewById(R.id.lL_check);
		lL_pwd = (LinearLayout)findViewById(R.id.lL_pwd);
		
		img_step = (WccImageView)findViewById(R.id.img_register_step);

	}

	private void setListeners() {
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWhenBack();
			}
		});
		btn_phoneSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For ModifyPhone, the number must differ from str_oriPhone before the format
				// check. An invalid number produces a toast for ModifyPhone and a dialog for the
				// other types.
				str_phone = et_phone.getText().toString().trim();
				if (Type.ModifyPhone == type && Validator.isEffective(str_oriPhone)
						&& str_oriPhone.equals(str_phone)) {
					HardWare.ToastShort(context, "该手机号已被使用，请输入一个新手机号");
				}else if (Validator.IsHandset(str_phone)) {
					wccRegister(Action.GetIdentifyCode);//获取验证码
				}else {
					if (Type.ModifyPhone == type) {//修改手机号，
						HardWare.ToastShort(context, "请输入正确的手机号");
					}else {
						HardWare.showDialog(dialog, null, "请输入支持接收短信的手机号码!" , "确定", null, null, null);
					}
				}
			}
		});
		
		btn_check_identifycode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				str_check = et_check.getText().toString().trim();
				// Only the length is checked: any six characters left after trimming are accepted
				// and sent as the code.
				if (6 == str_check.length()) {
					wccRegister(Action.CheckIdentifyCode);
				}else {
					HardWare.showDialog(dialog, null, "请输入6位数字验证码!" , "确定", null, null, null);
				}
			}
		});
		
		btn_pwdSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				str_pwd_first = et_pwd_first.getText().toString()
						.trim();
				// The trimmed password must be non-empty and at least 6 characters. ModifyPhone
				// checks it against the stored password, and the other types send it to the
				// server.
				if (Validator.isEffective(str_pwd_first)) {
					if (str_pwd_first.length() < 6) {
						HardWare.showDialog(dialog, null, "密码长度不能少于6位,请重新输入!",
								"确定", null, null, null);
					} else {
						if (Type.ModifyPhone == type) {
							//验证密码
							validatePWDLocal();
						}else {
							wccRegister(Action.SubmitPWD);
						}
					}
				} else {
					HardWare.ToastShort(context, "密码不能为空!");
				}
			}
		});

		btn_getCheckCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				regetCheckCode();
			}
		});
		
		img_cancel_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_phone.setText("");
				img_cancel_phone.setVisibility(View.GONE);
			}
		});
		
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the trimmed text is non-empty. This local
				// variable shadows the str_phone field.
				String str_phone = s.toString().trim();
				if (Validator.isEffective(str_phone)) {
					img_cancel_phone.setVisibility(View.VISIBLE);
				}else {
					img_cancel_phone.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void loginWcc(){
		try {
			// The credentials are saved with status "1" before the login request goes out, so they
			// are stored whether or not the login succeeds.
			DataProvider.getInstance(getApplicationContext()).setUserPwdStatus(
					"1" ,str_phone,str_pwd_first,
					"wcc");

			MapArgs args = new MapArgs();
			args.put("MapKey", key + action_login);
			args.put("Callback", handler);
			args.put("DataType", 77);
			args.put("UserName", str_phone);
			args.put("PassWord", str_pwd_first);
			
			HardWare.sendMessage(WccApplication.getHandler(),
					MessageConstant.RequireData, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Codes "1" and "2" keep the screen open so the user can try again. "254" and every other
	 * nonzero code close the activity after the toast.
	 */
	private void ProcessLoginResult(String errno){
		if ("0".equals(errno)) {// 登陆成功
			getUserInfo();
		} else {
			if ("1".equals(errno)) {// 用户不存在
				Toast.makeText(context, "用户不存在，请先注册",Toast.LENGTH_SHORT).show();
			}else if ("2".equals(errno)) {// 密码错误
				Toast.makeText(context, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
			}else if("254".equals(errno)){
				Toast.makeText(context, "网络服务异常,登录失败,请重新登录!",
						Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(context, "登录失败,请重新登录!",
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}
	
	/**
	 * Without flag_need_getuserinfo, LoginSuccess is posted straight to this activity's handler.
	 * With the flag set, the 84 reply triggers it later.
	 */
	private void getUserInfo() {
		if (flag_need_getuserinfo) {
			MapArgs args = new MapArgs();
			args.put("MapKey", key + action_getUserInfo);
			args.put("Callback", handler);
			args.put("DataType", 84);

			// 通知handler请求信息
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
		} else {
			HardWare.sendMessage(handler, MessageConstant.LoginMsg.LoginSuccess);
		}
	}
	
	/**
	 * The parameters shadow the action and Step fields, so this method only renders and does not
	 * advance the state. Action 4 shares the password panel with SubmitPWD.
	 */
	private void showContent(int action,int Step){
		switch (action) {
		case Action.GetIdentifyCode:	
			lL_phone.setVisibility(View.VISIBLE);
			lL_check.setVisibility(View.GONE);
			lL_pwd.setVisibility(View.GONE);
			et_phone.requestFocus();
			break;
		case Action.CheckIdentifyCode:
			tv_title_check.setText("我们给您的手机"+str_phone+"发了一条短信,包含6位数字验证码,请填写在下面:");	
			lL_phone.setVisibility(View.GONE);
			lL_check.setVisibility(View.VISIBLE);
			lL_pwd.setVisibility(View.GONE);
			et_check.requestFocus();
			// isShowTimer is set only by a successful get-code reply. Showing the code panel for
			// any other reason therefore does not restart the countdown.
			if (isShowTimer) {
				startTimer();
			}			
			break;
		case Action.CheckPWD:
		case Action.SubmitPWD:
			lL_phone.setVisibility(View.GONE);
			lL_check.setVisibility(View.GONE);
			lL_pwd.setVisibility(View.VISIBLE);
			et_pwd_first.requestFocus();
			break;
		}
		// Step values outside 1 to 3 leave the current step image unchanged.
		switch (Step) {
		case 1:
			img_step.setImageResource(R.drawable.img_register_step1);
			break;
		case 2:
			img_step.setImageResource(R.drawable.img_register_step2);
			break;
		case 3:
			img_step.setImageResource(R.drawable.img_register_step3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * number is reset before the old timer is cleared, so each restart counts down from 60 again.
	 */
	private void startTimer() {
		number = 60;
		try {
			stopTimer();
			timer = new Timer();
			myTimerTask = new MyTimerTask();
			// There is no delay before the first tick and 1000 ms between ticks. The task runs on
			// the Timer's own thread and only posts messages to the handler.
			timer.schedule(myTimerTask, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is cleared so that the next showContent for the code panel does not start a
		// second countdown.
		isShowTimer = false;
		btn_getCheckCode.setEnabled(false);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimerTask != null) {
			myTimerTask.cancel();
			myTimerTask = null;
		}
	}
	
	/**
	 * Timer tasks cannot touch views directly, so the tick is handed to the handler.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// 获取验证码倒计时
			HardWare.sendMessage(handler, msg_what);
		}
	}

	/**
	 * The action field is updated before the request is sent, so the reply handler and loading
	 * text see the step being requested.
	 */
	private void wccRegister(int action) {
		this.action = action;

		MapArgs args = new MapArgs();
		// The MapKey is the string prefix followed by the action, for example "4242" + 2 gives
		// "42422". onDestroy uses the same keys to cancel.
		args.put("MapKey", key + action);
		args.put("Callback", handler);
		args.put("DataType", 78);

		args.put("UserName", str_phone);
		args.put("Type", type);
		args.put("Action", action);

		// Get-code sends only the phone, check-code adds the code, and submit-password sends both
		// the code and the password.
		if (Action.GetIdentifyCode == action) {
			args.put("PassWord", null);
			args.put("AuthCode", null);
		} else if (Action.CheckIdentifyCode == action) {
			args.put("AuthCode", str_check);
			args.put("PassWord", null);
			// Only ModifyPhone sends OldPhone, and it sends it only when the code is checked.
			if (Type.ModifyPhone == type) {//修改手机号，需要提交原始手机号码
				args.put("OldPhone", str_oriPhone);
			}

		} else if (Action.SubmitPWD == action) {
			args.put("PassWord", str_pwd_first);
			args.put("AuthCode", str_check);
		}

		// 通知handler请求信息
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
	}
	/**
	 * This arg1 value marks the local password-check result. It does not collide with 77, 78 or
	 * 84.
	 */
	private int DataTypePassWord = 111;
	private void validatePWDLocal(){
		String[] pwd = DataProvider.getInstance(getApplicationContext()).getUserPwdStatus();
		// Element 2 of the stored status is compared with the typed password. No server request is
		// made at this step.
		String pwd_local = pwd[2];
		if (Validator.isEffective(str_pwd_first) && str_pwd_first.equals(pwd_local)) {
			String[] results = null;
			HardWare.sendMessage(handler, MessageConstant.SearchFinished, DataTypePassWord, 0,results);
		}else {
			HardWare.ToastShort(context, "请输入正确的密码");
			
		}
	}
	
	private void processFinish(String msg_finish){
		// An empty server message is replaced by a default text for the type. If type matches no
		// Type value, the message stays empty and no dialog appears.
		if (!Validator.isEffective(msg_finish)) {
			if (Type.Register == type) {
				msg_finish = "注册成功";
			} else if (Type.ForgetPWD == type) {
				msg_finish = "密码重置成功";
			} else if (Type.ModifyPhone == type) {
				msg_finish = "修改完成，您的账号修改为："+str_phone;
			} 
		}
		if (Validator.isEffective(msg_finish)) {
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					// ModifyPhone returns the new phone and password to the caller with result
					// code 41265. The other types log in with the phone and password just set.
					if (type == Type.ModifyPhone) {
						Intent intent = new Intent();
						intent.putExtra("phone", str_phone);
						intent.putExtra("pwd", str_pwd_first);
						setResult(41265, intent);
						finish();
					} else if (Type.ForgetPWD == type) {
						loginWcc();
					} else {
						loginWcc();
					}
				}
			};
			// The dialog cannot be cancelled, so the user has to press confirm, which is what
			// continues the flow.
			dialog.setCancelable(false);
			HardWare.showDialog(dialog, null, msg_finish, "确定", null, listener, null);
		}
	}

	private void regetCheckCode() {
		wccRegister(Action.GetIdentifyCode);
	}

	/**
	 * On Step 1 the screen closes at once. Later steps ask for confirmation first, and giving up
	 * reports "give.up" only for Register and ForgetPWD.
	 */
	private void showInfoWhenBack() {
		switch (Step) {
		case 1:
			finish();
			break;
		case 2:
		case 3:
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (type == Type.Register) {
						WccReportManager.getInstance(context).addReport(
								context, "give.up",
								"register", str_phone);
					} else if (Type.ForgetPWD == type) {
						WccReportManager.getInstance(context).addReport(
								context, "give.up",
								"code", str_phone);
					}
					finish();
				}
			};
			String msg = "";
			if (type == Type.Register) {
				msg = "确定放弃注册吗?";
			}else if (Type.ForgetPWD == type) {
				msg = "确定放弃找回密码吗?";
			}else if (Type.ModifyPhone == type) {
				msg = "确定放弃修改登录账号吗?";
			}
			HardWare.showDialog(dialog, null, msg, "确定", "取消", listener, null);
			break;

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is stopped first so that no more ticks are posted to a handler whose activity
		// is gone.
		stopTimer();
		try {
			// Each key used by wccRegister, getUserInfo and loginWcc is cancelled, whether or not
			// a request with that key was sent.
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + Action.GetIdentifyCode);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + Action.CheckIdentifyCode);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + Action.SubmitPWD);
			
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + action_getUserInfo);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key + action_login);

			// A failure while cancelling is swallowed and skips this unregister call.
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is routed to showInfoWhenBack and not passed to super, so the confirmation flow
		// decides whether the screen closes.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			showInfoWhenBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
