/*
 * Drives a phone-number registration screen: the user enters a phone number, requests an SMS
 * verification code, then submits the code with a password, after which the app logs in with those
 * credentials and returns to the main or calling screen. Each network step is a MapArgs request
 * posted to the application handler, carrying this activity's handler as Callback and a MapKey
 * built from key plus an action number. The Handler built in onCreate receives the replies and
 * dispatches on msg.what and msg.arg1. The field action records which registration step was last
 * sent, so the handler knows whether a successful 78 reply means starting the countdown or showing
 * the completion dialog. A java.util.Timer posts a tick to the same handler every second to drive
 * the 60-second resend countdown, and onDestroy cancels pending requests by their keys,
 * unregisters the handler and stops the timer.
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

public class WccRegisterActivityNew extends WccActivity
{
	private String TAG = "WccRegisterActivity";
	private final Context context = this;
	
	
	private WccTitleBar titlebar;
	private EditText mEtPhone;
	private EditText mEtCheck;
	private EditText mEtPwd;
	private WccImageView mImgCancelPhone;
	private WccImageView mImgCancelPwd;
	private Button mBtnGetCheckCode;
	private Button mBtnRegister;
	
	

	private boolean flag_need_getuserinfo = false;//注册成功后是否需要自动获取用户信息
	private boolean flag_need_back = false;//是否直接返回到上级界面，否则回到主界面


//----通信----
	private int action = Action.GetIdentifyCode;//当前请求的操作类型
	
	/**
	 * Holds the phone number that every request sends as UserName; afterTextChanged rewrites it
	 * with the trimmed field text, so the button handlers validate the current input.
	 */
	private String str_phone = "";
	private String str_check = "";
	private String str_pwd_first = "";
	/**
	 * Prefix for every MapKey; it is set once in onCreate so that onDestroy can cancel this
	 * instance's requests with the same keys.
	 */
	private String key = "";
	
//----倒计时相关----
	private AlertDialog dialog;
	private ProgressDialog pDialog;
	private Handler handler;
	/**
	 * Seconds left in the resend countdown; startTimer resets it to 60, and each timer tick shows
	 * the value and then decrements it.
	 */
	private int number = 60;
	private boolean isShowTimer = false;
	private Timer timer;
	private MyTimerTask myTimerTask;
	/**
	 * The what code of the countdown tick that MyTimerTask posts; the handler's switch tells it
	 * apart from the MessageConstant codes by this value.
	 */
	private static final int msg_what = 123;
	
//----步骤----
	private int Step = 1;
//----action----
	private int action_login = 5;
	private int action_getUserInfo = 6;//获取用户信息
	
	private int DataTypePassWord = 111;
	/**
	 * Sent as the Type field of every registration request; nothing in this class changes it from
	 * Register.
	 */
	private int type = Type.Register;//0:注册；1：找回密码；2：修改手机号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wccregisternew);
		
		// hashCode() as a decimal string, e.g. 12345 becomes "12345"; appending an action number
		// by string concatenation then gives keys such as "123451" for GetIdentifyCode or "123455"
		// for login.
		key = hashCode() + "";
		
		// The wait dialog can be closed with back but not by touching outside it; closing it only
		// dismisses the dialog and does not cancel the request.
		pDialog = new ProgressDialog(context);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog = new AlertDialog.Builder(context).create();
		
		Intent intent = getIntent();
		str_phone = intent.getStringExtra("phone");
		flag_need_getuserinfo = intent.getBooleanExtra("need_getuserinfo", false);//注册成功后是否需要自动获取用户信息
		flag_need_back = intent.getBooleanExtra("need_back", false);//是否直接返回到上级界面，否则回到主界面
		
		findViews();
		setListeners();
		
		// Created on the main thread in onCreate, so it runs on the main looper and may touch
		// views; the timer thread reaches the UI by posting here instead of touching views itself.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// Any exception raised while handling a message is caught and dropped at the end
				// of this method, so it does not escape the handler.
				try 
				{
					super.handleMessage(msg);
					
					switch(msg.what)
					{
						case msg_what://倒计时事件
							// Worked example: startTimer sets number to 60 and the first tick
							// fires at once, showing 60s and leaving 59; ticks show 60 down to 1,
							// and the 61st tick finds 0, cancels the timer and re-enables the
							// button.
							if(number <= 0)
							{
								timer.cancel();
								mBtnGetCheckCode.setEnabled(true);
								mBtnGetCheckCode.setText("获取验证码");
							}
							else
							{
								mBtnGetCheckCode.setEnabled(false);
								mBtnGetCheckCode.setText("重新获取("+number+"s)");
								
								number = number-1;
							}
							break;
							
						case	MessageConstant.SearchFinished:	//数据接收
							// arg1 78 is the DataType that wccRegister sends, so this branch
							// handles registration replies; results[0] is the error code string
							// and results[1], when present, a message.
							if(78 == msg.arg1)
							{
								String[] results = (String[])msg.obj;
								if(null != results && results.length >= 1)
								{
									String errno = results[0];
									if("0".equals(errno))
									{
										// action still holds the step set by the last wccRegister
										// call, so a success code starts the countdown after a
										// code request and shows the completion dialog after a
										// password submit; success for other actions does nothing.
										if(action == Action.GetIdentifyCode)
										{
											startTimer();
										}
										else if(action == Action.SubmitPWD)
										{
											//显示注册完成提示
											if(results.length > 1)
											{
												processFinish(results[1]);
											}else
											{
												processFinish("");
											}
											
										}
									}
									else if("254".equals(errno))
									{
										Toast.makeText(context, "网络服务异常,获取信息失败!", Toast.LENGTH_SHORT).show();
									}
									else
									{
										// When results holds only the error code, reading
										// results[1] throws, the exception is swallowed and
										// message keeps its initial value, so a dialog appears
										// only if Validator.isEffective accepts the text.
										String message = "";
										try{
											message = results[1];
										}catch(Exception e)
										{
											
										}
										if(Validator.isEffective(message))
										{
											HardWare.showDialog(dialog, null, message, "确定", null, null, null);
										}
									}
								}
							}
							else if(77 == msg.arg1)//登录
							{
								// arg1 77 matches the DataType that loginWcc sends.
								String[] results = (String[])msg.obj;
								if(null != results && results.length >= 1)
								{
									String errno = results[0];
									ProcessLoginResult(errno);
								}
							}
							else if(84 == msg.arg1)				//用户完整信息
							{
								// arg1 84 matches the DataType that getUserInfo sends; the reply
								// is not read, and LoginSuccess is posted to this same handler.
								HardWare.sendMessage(handler,MessageConstant.LoginMsg.LoginSuccess);
							}
							else if(DataTypePassWord == msg.arg1)//验证密码
							{
								// A reply tagged with DataTypePassWord (111) only resets action to
								// GetIdentifyCode.
								action = Action.GetIdentifyCode;
							}
							break;
						
							
						case MessageConstant.SHOW_DIALOG://等待事件开始
							if(null != pDialog)
							{
								// For registration waits the text depends on action, which
								// wccRegister sets before sending; arg1 79 and 77 pick fixed
								// texts, and any other arg1 shows the dialog with the text it last
								// had.
								if(78 == msg.arg1)
								{
									switch(action)
									{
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
								}else if(79 == msg.arg1)
								{
									pDialog.setMessage("正在获取验证码...");
								}else if(77 == msg.arg1)
								{
									pDialog.setMessage("登录中...");
								}
								pDialog.show();
							}
							break;
						
						case MessageConstant.CLOSE_DIALOG://等待事件结束
							if(null != pDialog && pDialog.isShowing())
								pDialog.dismiss();
							break;
						
						// Reached either straight from getUserInfo or after the user-info reply;
						// when flag_need_back is false, the main menu opens on the user-centre
						// page before this screen closes.
						case MessageConstant.LoginMsg.LoginSuccess:
							if(!flag_need_back)//在此界面登录成功后，不需要回到注册界面，需要回到主界面
							{
								BaseActivity.callMainMenu(((WccApplication)getApplication()),
										MainActivity.ID_USERCENTER,false);
						}	
							String[] result = new String[]{"WccLoginActivityFinish", "notremember"};
							HardWare.getInstance(getApplicationContext()).sendMessage(16720681,result);//发送关闭登录界面的消息
						
							// finish runs whichever way flag_need_back is set, so a successful
							// login closes the registration screen.
							finish();
							break;
					}
					
				} catch (Exception e) 
				{

				}
			}
		};
		// Registered under hashCode(), the same value onDestroy passes to UnRegisterHandler.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler, hashCode());
		
		// setText fires the TextWatcher, which copies the trimmed text back into str_phone and
		// shows the clear icon; the selection call then places the cursor after the last
		// character.
		if(Validator.isEffective(str_phone))//从上个页面传递过来
		{
			mEtPhone.setText(str_phone);
			Selection.setSelection(mEtPhone.getText(), mEtPhone.getText().length());
		}
	}
	
	/**
	 * 查找所有控件
	 */
	private void findViews()
	{
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("注册");
		mEtPhone = (EditText)findViewById(R.id.et_phone);
		mEtCheck = (EditText)findViewById(R.id.et_check);
		mEtPwd = (EditText)findViewById(R.id.et_pwd);
		mImgCancelPhone = (WccImageView)findViewById(R.id.img_cancel_phone);
		mImgCancelPwd = (WccImageView)findViewById(R.id.img_cancel_pwd);
		mBtnGetCheckCode = (Button)findViewById(R.id.btn_getcheckcode);
		mBtnRegister = (Button)findViewById(R.id.btn_register);
	}
	
	/**
	 * 设置监听效果
	 */
	private void setListeners()
	{
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInfoWhenBack();
				
			}
		});
		
		mBtnGetCheckCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// str_phone is validated rather than the field itself; the two match because the
				// TextWatcher updates it on every edit.
				if(Validator.IsHandset(str_phone))
				{
					wccRegister(Action.GetIdentifyCode);
				}
				else
				{
					HardWare.showDialog(dialog, null, "请输入支持接收短信的手机号码!", "确定", null, null, null);
				}
			}
		});
		
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Validator.IsHandset(str_phone))
				{
					HardWare.showDialog(dialog, null, "请输入正确的手机号码!", "确定", null, null, null);
				}
				else //判断验证码
				{
					// Checks run phone, then code, then password, and each failure shows its
					// message and stops; only when all pass does one SubmitPWD request carry
					// phone, code and password together.
					str_check = mEtCheck.getText().toString().trim();
					if(!Validator.isEffective(str_check))
					{
						HardWare.showDialog(dialog, null, "验证码不能为空", "确定", null, null, null);
					}
					else
					{
						// Length is counted after trimming, so " 12345 " counts five characters
						// and is rejected, while "123456" goes on to submit.
						str_pwd_first = mEtPwd.getText().toString().trim();
						if(!Validator.isEffective(str_pwd_first))
						{
							HardWare.ToastShort(context, "密码不能为空!");
						}
						else if(str_pwd_first.length()<6)
						{
							HardWare.showDialog(dialog, null, "密码长度不能少于6位,请重新输入!", "确定", null, null, null);
						}
						else //提交密码
						{
							wccRegister(Action.SubmitPWD);
						}
						
					}
				}
			}
		});
		
		mImgCancelPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEtPhone.setText("");
				mImgCancelPhone.setVisibility(View.GONE);
			}
		});
		
		
		mEtPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the clear icon's setText, which also empties
				// str_phone.
				str_phone = s.toString().trim();
				if(Validator.isEffective(s.toString().trim()))
				{
					mImgCancelPhone.setVisibility(View.VISIBLE);
				}
				else
				{
					mImgCancelPhone.setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	
	/**
	 * 使用新的用户名和密码登录
	 */
	private void loginWcc()
	{
		try
		{
			// The new phone and password are stored through DataProvider before the login request
			// goes out with the same values as UserName and PassWord; the handler passes the 77
			// reply to ProcessLoginResult.
			DataProvider.getInstance(getApplicationContext()).setUserPwdStatus("1", str_phone, str_pwd_first, "wcc");
			
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", key+action_login);
			mapArgs.put("Callback", handler);
			mapArgs.put("DataType", 77);
			
			mapArgs.put("UserName", str_phone);
			mapArgs.put("PassWord", str_pwd_first);
			
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理登录结果
	 * @param errno
	 */
	private void ProcessLoginResult(String errno)
	{
		// "0" moves on to user info; "1" and "2" show a toast and keep the screen open; any other
		// code shows a toast, with its own text for "254", and closes the screen.
		if("0".equals(errno))//登录成功
		{
			getUserInfo();
		}
		else if("1".equals(errno))
		{
			Toast.makeText(context, "用户不存在，请先注册",Toast.LENGTH_SHORT).show();
		}
		else if("2".equals(errno))
		{
			Toast.makeText(context, "密码错误，请重新输入",Toast.LENGTH_SHORT).show();
		}
		else
		{
			if("254".equals(errno))
				Toast.makeText(context, "网络服务异常,登录失败,请重新登录!",Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "登录失败,请重新登录!",Toast.LENGTH_SHORT).show();
			
			finish();
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo()
	{
		// flag_need_getuserinfo comes from the intent extra; when it is false, success is
		// signalled at once through the handler's LoginSuccess case.
		if(flag_need_getuserinfo)
		{
			MapArgs mapArgs = new MapArgs();
			mapArgs.put("MapKey", key+action_getUserInfo);
			mapArgs.put("Callback", handler);
			mapArgs.put("DataType", 84);
			
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
		}
		else
		{
			HardWare.sendMessage(handler,MessageConstant.LoginMsg.LoginSuccess);
		}
	}
	
	/**
	 * 显示注册完成
	 */
	private void processFinish(String message)
	{
		// Login starts only from this dialog's confirm button, and the dialog appears only when
		// Validator.isEffective accepts the message.
		if(Validator.isEffective(message))
		{
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					loginWcc();
				}
			};
			dialog.setCancelable(false);
			HardWare.showDialog(dialog, null, message, "确定", null, listener, null);
		}
		
	}
	
	/**
	 *点击返回时
	 */
	private void showInfoWhenBack()
	{
		// Step 1 closes at once; steps 2 and 3 ask first, and confirming records a give.up report
		// with the phone number before finishing.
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
					//记录日志
					WccReportManager.getInstance(context).addReport(context, "give.up", "register", str_phone);
					finish();
				}
			};
			String message = "确定放弃注册吗?";
			HardWare.showDialog(dialog, null, message, "确定", "取消", listener, null);
			break;
		}
	}
	
	/**
	 * Runs on the Timer's background thread, so it only posts msg_what and leaves the button
	 * updates to the main thread.
	 */
	private class MyTimerTask extends TimerTask
	{

		@Override
		public void run() 
		{
			HardWare.sendMessage(handler, msg_what);
		}
		
	}
	
	/**
	 * 启动计时器
	 */
	private void startTimer()
	{
		// Resetting number here makes a later successful code request restart the count at 60, and
		// stopTimer first cancels any running timer so that two tasks never tick together.
		number = 60;
		try
		{
			stopTimer();
			timer = new Timer();
			myTimerTask = new MyTimerTask();
			// Zero delay with a 1000 ms period: the first tick is immediate, then one follows each
			// second.
			timer.schedule(myTimerTask, 0, 1000);
		}
		catch(Exception e)	
		{
			e.printStackTrace();
		}
		
		isShowTimer = false;
		// Disables the button at once instead of waiting for the first tick to reach the main
		// thread.
		mBtnGetCheckCode.setEnabled(false);
	}
	
	/**
	 * 停止计时器
	 */
	private void stopTimer()
	{
		// Both the Timer and its task are cancelled and nulled, so this can run more than once or
		// before any timer exists.
		if(null != timer)
			timer.cancel();
		timer = null;
		
		if(null != myTimerTask)
			myTimerTask.cancel();
		myTimerTask = null;
	}
	
	/**
	 * 注册//0:注册；1：找回密码；2：修改手机号码
	 */
	private void wccRegister(int action)
	{
		// Storing action first lets the handler's SHOW_DIALOG and SearchFinished cases tell which
		// step this request belongs to.
		this.action = action;
		MapArgs mapArgs = new MapArgs();
		// Each action gets its own key, e.g. "12345" with SubmitPWD gives "123453", which
		// onDestroy cancels by.
		mapArgs.put("MapKey", key+action);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 78);
		mapArgs.put("UserName", str_phone);
		mapArgs.put("Type", type);
		mapArgs.put("Action", action);//1：获取验证码；2:核对验证码；3：提交密码；4：核对密码
		// A code request sends neither code nor password, a code check sends only the code, and a
		// password submit sends both; CheckPWD matches no branch and adds neither entry.
		if(Action.GetIdentifyCode==action)//获取验证码时密码和验证码为空
		{
			mapArgs.put("PassWord", null);
			mapArgs.put("AuthCode", null);
		}
		else if(Action.CheckIdentifyCode==action)//检查验证码密码为空
		{
			mapArgs.put("AuthCode", str_check);
			mapArgs.put("PassWord", null);
		}
		else if(Action.SubmitPWD==action)//提交密码
		{
			mapArgs.put("PassWord", str_pwd_first);
			mapArgs.put("AuthCode", str_check);
		}
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * 重新获取验证码
	 */
	private void regetCheckCode()
	{
		wccRegister(Action.GetIdentifyCode);
	}
	
	@Override  
    protected void onResume()  
    {  
        super.onResume();  
            
    }   
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		try
		{
			// Each request is cancelled with the string key it was sent under: the three
			// registration steps plus user info and login.
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+Action.GetIdentifyCode);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+Action.CheckIdentifyCode);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+Action.SubmitPWD);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+action_getUserInfo);
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key+action_login);
			
			// Stopping the timer here keeps the countdown from posting ticks after the screen is
			// destroyed.
			HardWare.getInstance(getApplicationContext()).UnRegisterHandler(hashCode());
			stopTimer();
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag = false;
		switch(keyCode) 
		{
		
		    // The back key is handled here and super is not called, so the
		    // default back action never runs.
		    case KeyEvent.KEYCODE_BACK://返回键
			{
		    	showInfoWhenBack();
		    	break;
			}	
		    default :
		    {
		    	flag = super.onKeyDown(keyCode, event);
		    	break;
		    }	
		}
		// For the back key flag stays false; other keys return what the superclass returns.
		return flag;
	}
	
	/**
	 * Step numbers sent as the Action field and appended to key for the MapKey; the handler also
	 * uses them to pick wait texts.
	 */
	public interface Action{
		public static final int GetIdentifyCode = 1;
		public static final int CheckIdentifyCode = 2;
		public static final int SubmitPWD = 3;//提交新密码
		public static final int CheckPWD = 4;//提交原有密码验证
	}
	
	/**
	 * Request kinds sent as the Type field; this screen sends Register.
	 */
	public interface Type{
		public static final int Register = 0;
		public static final int ForgetPWD = 1;
		public static final int ModifyPhone = 2;
		
	}
}
