/*
 * Runs a network test from a button. The click disables the button and starts a worker thread.
 * That thread sends message 2 so the main-thread handler shows a progress dialog, then runs
 * DataConnectTest.sendTestMessage against testStr. Last it sends message 1, which re-enables the
 * button, shows the status text from DataConnectTest and closes the dialog. mHandler is only
 * assigned in onCreate, so test_run works only after onCreate has run.
 */
package com.cydalia.nettest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.WccConstant;

import java.io.IOException;

public class NetTestActivity extends WccActivity{

	private Button btn_test;
	private TextView tv_show;
	
	private DataConnectTest dc = new DataConnectTest();
	/**
	 * Uses a fixed address when WccConstant.server is null.
	 */
	private final String testStr = WccConstant.server != null ? WccConstant.server : "http://0.0.0.0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nettest);
		
		btn_test = (Button)findViewById(R.id.btn_test);
		tv_show = (TextView)findViewById(R.id.show_tv);
		btn_test.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_show.setText("显示");
				// Stays disabled until message 1 arrives, so a second test cannot start while one
				// is running.
				btn_test.setEnabled(false);
				Thread thread = new Thread(test_run);
				thread.start();
			}
		});
		
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("请稍候!");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// 1: test finished, show the status; 2: test started, show the progress dialog
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) 
			{
				try{
					switch(msg.what)
					{
					case 1:
						btn_test.setEnabled(true);
						tv_show.setText(dc.getNetStatus());
						pd.dismiss();
						break;
					case 2:
						pd.show();
						break;
					}
				} catch (Exception e) {
					
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private Handler mHandler;
	public Runnable test_run = new Runnable() {

		@Override
		public void run() {
			Message msg = Message.obtain(mHandler, 2);
			msg.sendToTarget();
			
			doWccTest();
			
			Message.obtain(mHandler, 1).sendToTarget();
		}
	};
	
	private void doWccTest()
	{
		try {
			// An IOException is only printed, and test_run still sends message 1 afterwards, so
			// the button is re-enabled in that case too.
			dc.sendTestMessage(this, testStr, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
