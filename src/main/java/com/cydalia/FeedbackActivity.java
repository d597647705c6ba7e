/*
 * Collects feedback text and an e-mail address, checks them, and sends them with device details as
 * query parameters of a request made on a background thread. The Send handler checks the text
 * first and then the address, and shows one dialog either way. Only when both pass does it show a
 * success dialog. Pressing OK there builds reqUrl, starts LoginThread to read it, and closes the
 * screen.
 */
package com.cydalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydalia.common.HardWare;
import com.cydalia.service.RegExpValidator;

public class FeedbackActivity extends ExtendsActivity{
	private EditText Edit;
	private EditText eMail;
	private Button send_fb;
	/**
	 * Assigned by the success dialog's OK handler just before LoginThread starts, so the runnable
	 * sends the last URL built.
	 */
	private String reqUrl;
	/**
	 * 联网
	 */
	private final Runnable LoginThread=new Runnable(){
		public void run() {
			try{
				
				mservice.retrieveOther(reqUrl);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		Edit = (EditText)findViewById(R.id.Edit);
		eMail = (EditText)findViewById(R.id.eMail);
		send_fb = (Button)findViewById(R.id.send_fb);
		
		// Edit's height is sized from the screen's pixel height rather than fixed in the layout.
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenHeight = dm.heightPixels;

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) Edit.getLayoutParams(); //取控件Edit当前的布局参数
		// Multiplying before dividing keeps the fraction: with 1100 px, 1100*4 = 4400 and 4400/11
		// = 400, whereas 4/11 alone would truncate to 0.
		linearParams.height = screenHeight*4/11;// 控件的高设成屏幕高度的4/11
		Edit.setLayoutParams(linearParams); //使设置好的布局参数应用到控件Edit上
		
		send_fb.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				String editStr = Edit.getText().toString();
				String eMailStr = eMail.getText().toString();
				// Computed on every tap but only consulted once the feedback text is non-empty.
				final boolean isValidMail = RegExpValidator.isEmail(eMailStr);
				
				// Only exactly empty text is rejected; whitespace-only feedback passes.
				if("".equals(editStr)){
					AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
			        builder.setTitle("发送反馈");
			        builder.setMessage("反馈内容不能为空");
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {}
			                });
			        builder.show();
				}else
				if(!isValidMail) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
			        builder.setTitle("发送反馈");
			        builder.setMessage("邮件地址不正确或不能为空");
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {			             
			                public void onClick(DialogInterface dialog, int which) {
			                }
			                });
			        builder.show();
				}else{
					AlertDialog.Builder builder=new AlertDialog.Builder(FeedbackActivity.this);
			        builder.setTitle("发送反馈");
			        builder.setMessage("发送成功");
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// These values are gathered when OK is pressed. editStr and eMailStr
		                	// keep the text captured when Send was tapped.
		                	String deviceId = null;
		            		String release  = "3.5";
		            		String sdk      = android.os.Build.VERSION.RELEASE;
		            		String model    = android.os.Build.MODEL;
		            		
		            		deviceId = HardWare.getDeviceId(FeedbackActivity.this);
		            		// Every value goes through urlEncode before it is joined into the
		            		// query string.
		            		reqUrl   = "http://www.feedback.example/api.do?udid="+urlEncode(deviceId)
		                             +"&sdk=Android_"+urlEncode(sdk)+"&model="+urlEncode(model)
		                             +"&release="+urlEncode(release)+"&eMail="+urlEncode(eMailStr)
		                             +"&editStr="+urlEncode(editStr);
		                	// The thread is started before finish(), and closing the activity does
		                	// not stop a running Java thread.
		                	new Thread(LoginThread).start();
		                    finish();
		                }
		                });
			        builder.show();
				}
			}
		});
	}
}
