/*
 * Lets the user write a post of at most 140 characters, enter an account and password, and submit
 * it over HTTP on a background thread. onCreate fills the credential fields from stored values or
 * from statics kept after an earlier successful send. It wires watchers that track the typed
 * credentials and trim overlong text, then builds the progress dialog and the handler. The send
 * button checks the input, posts message 1 to show progress and starts mthread. mthread posts 2 to
 * dismiss progress, then 4 with a result code that the handler turns into a toast, finishing the
 * activity on success.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cydalia.common.HardWare;
import com.cydalia.util.WccConstant;
import java.util.Collections;

public class WeiboSendActivity extends ExtendsActivity {
	private static String TAG;
	/**
	 * Static and reassigned at the end of every onCreate, so the worker thread posts to the
	 * handler of the most recently created instance.
	 */
	public  static Handler mProgressHandler;
	/**
	 * Text passed in through the "wb_content" extra; when null or empty the editor falls back to
	 * the stored "message" value and then to the default string resource.
	 */
	private static String weibo_content="";
	
	//save username/password
	private static String savedUsername=null;
	/**
	 * Both are set together, only after a successful send with needSave true, and onCreate uses
	 * them only when neither is null and no stored account exists.
	 */
	private static String savedPassword=null;
	
	private Button btn_start;
	private Button btn_exit;
	private EditText Edit;
	private String editContent;
	
	private EditText usernameView;
	private EditText passwordView;
	
	private String username=null;
	private String password=null;
	
	/**
	 * Turns true on any change to either credential field, including the setText calls later in
	 * onCreate, because the watchers are registered before those calls.
	 */
	private boolean needSave=false;
	
	private ProgressDialog pd;
	
	/**
	 * Does nothing when no view has focus or the focused view has no window token.
	 */
	private void hideInput() {
		final View v = getCurrentFocus();
		if (v != null) {
			IBinder binder = v.getWindowToken();
			if (binder != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(WeiboSendActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(binder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oldest_weibosend);
		
		TAG = getLocalClassName();
		weibo_content = this.getIntent().getStringExtra("wb_content");
		

		btn_start = (Button) this.findViewById(R.id.btn_start);
		btn_exit = (Button)this.findViewById(R.id.go_back);
		
		username = null;
		password = null;
		needSave = false;
	
		usernameView = (EditText)this.findViewById(R.id.wbloginname);
		passwordView = (EditText)this.findViewById(R.id.wbloginpassword);
		
		usernameView.addTextChangedListener(new TextWatcher(){


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {		
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {			
			}

			@Override
			public void afterTextChanged(Editable s) {
				username = s.toString();
				needSave = true;
			}	
		});
		
		passwordView.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {		
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {			
			}

			@Override
			public void afterTextChanged(Editable s) {
				password = s.toString();
				needSave = true;
			}
			
		});
		
		//remember weibo username/password
		username = mservice.getValue("account_user_weibo");
		// Tries the stored account first and fills the password only when an account exists.
		// Without one it uses the saved statics, and failing those it fills only the username from
		// "account_weibo_username".
		if (username != null && !username.equals("")) {
			usernameView.setText(username);
			
			password = mservice.getValue("account_user_weibo_pwd");
			if (password != null && !password.equals("")) {
				passwordView.setText(password);
				hideInput();
			}
		} else {
			if (savedUsername!=null && savedPassword!=null) {
				username = savedUsername;
				password = savedPassword;
				usernameView.setText(username);
				passwordView.setText(password);
				hideInput();
			} else {
				username = mservice.getValue("account_weibo_username");
		     	if(username != null&&!username.equals(""))
		     		usernameView.setText(username);
			}
		}
		
		Edit = (EditText) this.findViewById(R.id.Edit);	
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) Edit.getLayoutParams();
		// Integer arithmetic: on a 1920-pixel-high screen, 1920 * 1 / 3 gives 640.
		linearParams.height = WccConstant.gCurScreenHeight * 1 / 3;
		Edit.setLayoutParams(linearParams);
		
		String msg;
		if (weibo_content != null && !weibo_content.equals("")) {
			msg = weibo_content;
		} else {
			msg = mservice.getValue("message");
		    if(msg == null || msg.equals(""))
			{
		        msg = getResources().getString(R.string.defMessage);
			}
		}
		Edit.setText(msg);
		
		//set the max count of inputed chars
		Edit.addTextChangedListener(new TextWatcher() {
		    CharSequence lenText="";
		    int start=0;
		    int end=0;
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    	lenText=s;
		    }
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			public void afterTextChanged(Editable s) {
			    start = Edit.getSelectionStart();
			    end = Edit.getSelectionEnd();			    
					// Removes the overflow just before the cursor. With a length of 145 and the
					// cursor at 100, over is 5 and from is 95, so 95..100 is cut. With the cursor
					// at 3, Math.max clamps from to 0. The delete and setText re-enter this
					// watcher at length 140, so no second trim happens.
					if(s.length()>140) {
						Toast.makeText(WeiboSendActivity.this, 
								"你输入的字数已经超过了限制", Toast.LENGTH_SHORT).show();
						int over = s.length() - 140;
						int from = Math.max(0, start - over);
						s.delete(from, from + over);
						lenText = s;
						int tempSelection = from;
						Edit.setText(lenText);
						// Puts the cursor at the cut point, since setText would otherwise reset
						// it.
						Edit.setSelection(tempSelection);
					}
			}
		});
		
		btn_exit.setOnClickListener( new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	WeiboSendActivity.this.finish();
            }
        });
		
		btn_start.setOnClickListener( new View.OnClickListener(){
            public void onClick(View view)
            {
            	hideInput();
            	// Read on the UI thread so that mthread sends exactly the text that passed the
            	// checks below.
            	editContent = Edit.getText().toString(); 
            	// Checks run in order: account, password, empty text, then length. Each one shows
            	// an alert and returns before any progress message or thread is started.
            	if (username==null || username.equals("")) {
            		AlertDialog.Builder b = new AlertDialog.Builder(WeiboSendActivity.this);
					b.setMessage("帐号不能为空！");
					b.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface d, int w) {
								}
							});
					b.show();
					return;
            	}
            	
            	if (password==null||password.equals("")) {
            		AlertDialog.Builder b = new AlertDialog.Builder(WeiboSendActivity.this);
					b.setMessage("密码不能为空！");
					b.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface d, int w) {
								}
							});
					b.show();
					return;
            	}
            	
            	if (editContent==null || editContent.equals("")) {
            		AlertDialog.Builder b = new AlertDialog.Builder(WeiboSendActivity.this);
					b.setMessage("您啥也没说啊！");
					b.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface d, int w) {
								}
							});
					b.show();
					return;
            	}
            	
            	// A second guard, because the watcher already trims typed text to 140.
            	if(editContent.length()>140) {
					AlertDialog.Builder b = new AlertDialog.Builder(WeiboSendActivity.this);
					b.setMessage("太多了，精简点！");
					b.setPositiveButton(R.string.confirm, 
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface d, int w) {
								}
					});
					b.show();
					return;
				}
				// Queued before the thread starts, so the show request reaches the main looper
				// ahead of the worker's dismiss message.
				Message msg = Message.obtain(mProgressHandler, 1);
				msg.sendToTarget();
				new Thread(mthread).start();
            }
		});
		pd = new ProgressDialog(this);
		pd.setMessage("正在发送...");
		// Cancelling only hides the dialog; the worker thread keeps running and still posts its
		// result.
		pd.setCancelable(true);
        mProgressHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					pd.show();
					break;
				case 2:
					pd.dismiss();
					break;
				case 4:
					// Codes set by mthread: 0 means the server returned "1", 1 means it returned
					// "0", 2 covers any other reply or null.
					int n = msg.getData().getInt("result");
					switch(n){
					case 0:	
						//save username/password
						if (needSave) {
							savedUsername = username;
							savedPassword = password;
						}
						Toast.makeText(WeiboSendActivity.this, "恭喜您，发送成功！", Toast.LENGTH_SHORT).show();
						// Only success closes the screen; both failure cases leave it open so the
						// user can retry.
						finish();
						break;
					case 1:						
						Toast.makeText(WeiboSendActivity.this, "对不起，密码或账号错误！", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						String info = msg.getData().getString("info");
						Log.d("Eagle","infp:"+info);
						// A reply containing 40025 gets its own message; any other reply, and
						// null, gets the generic failure toast.
						if(info != null && info.contains("40025"))
						    Toast.makeText(WeiboSendActivity.this, "对不起，与上一条微博内容重复！", Toast.LENGTH_SHORT).show();
						 else 
							 Toast.makeText(WeiboSendActivity.this, "对不起，发送失败！", Toast.LENGTH_SHORT).show();
						break;
					}					
					break;
				}
			}
		};
	}

	/**
	 * Builds the query from the URL-encoded username, text and device id. The password goes to
	 * retrieveWeiboInfo in a map instead of in the URL.
	 */
	private final Runnable mthread = new Runnable()
	{
		public void run()
		{
			String url = "";
			String httpAdress = "http://";
			String serverName =  "api/weibo";
			
			url ="?weibo=" + urlEncode(username) 
			           + "&body=" + urlEncode(editContent);	
			
			String udid = HardWare.getDeviceId(WeiboSendActivity.this);
			url += "&udid=" + urlEncode(udid);		
			String info=httpAdress+"wap.scanshop.example"+"/"+serverName+url;
			String result = mservice.retrieveWeiboInfo(info, Collections.singletonMap("password", password));
			// The dismiss is sent before the result message, so the dialog closes before the toast
			// appears.
			Message msg1 = Message.obtain(mProgressHandler, 2);
			msg1.sendToTarget();
			
			Message msg = new Message();
			if(result != null && result.equals("1")) {
				msg.what = 4;
				msg.getData().putInt("result", 0);
				mProgressHandler.sendMessage(msg);				
			} else if(result != null && result.equals("0")) {
				msg.what = 4;
				msg.getData().putInt("result", 1);
				mProgressHandler.sendMessage(msg);
			} else {
				msg.what = 4;
				msg.getData().putInt("result", 2);
				// Passes the raw reply along so the handler can inspect it.
				msg.getData().putString("info", result);
				mProgressHandler.sendMessage(msg);
			}
		}
	};
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
