/*
 * Sends a data request to the application handler and waits for the answer on a local handler,
 * then returns that answer to the calling activity and closes. The request is built from intent
 * extras chosen by transferType and carries this activity's handler as "Callback", so the handler
 * must exist and be registered with HardWare before getIntentData runs. SHOW_DIALOG and
 * CLOSE_DIALOG messages show or hide the progress dialog. A SearchFinished message ends the
 * activity in every case, but sets a result only when arg1 is 3.
 */
package com.cydalia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;

public class WccTransferActivity extends WccActivity{

	/**
	 * Read from the "transferType" extra, defaulting to 0: 1 and 2 pick the request fields, and
	 * any other value finishes the activity.
	 */
	private int transferType;
	
	private Context context;
	private Handler handler;
	private String key;
	
	private String TAG = "WccTransferActivity";
	private ProgressDialog pDialog;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wcctransfer);
		context = WccTransferActivity.this;
		// The activity's hash code as text, sent as "MapKey"; the same hash code identifies the
		// handler registration below.
		key = "" + hashCode();
		
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
		// Created on the main thread in onCreate, so messages are handled on the UI thread where
		// the dialog may be touched; any exception, such as a ClassCastException when obj is not a
		// String, is swallowed.
		handler = new Handler(){
			 @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					switch(msg.what){
					case MessageConstant.SearchFinished:
						Intent intentTransfer = new Intent();
						switch(msg.arg1){
						case 3:{
							String transferAgentKey = "";
							// Both known types read the String in msg.obj; for any other type the
							// key stays "" but is still returned with RESULT_OK.
							if(2 == transferType){
								transferAgentKey = (String) msg.obj;
							}
							else if(1 == transferType){
								transferAgentKey = (String) msg.obj;
							}
							intentTransfer.putExtra("priceTrendAgentKey", transferAgentKey);
							WccTransferActivity.this.setResult(RESULT_OK, intentTransfer);
							}
							break;
						default:
							break;
						}
						finish();
						break;
					case MessageConstant.SHOW_DIALOG:
						if(pDialog != null)
							pDialog.show();
						break;
					case MessageConstant.CLOSE_DIALOG:
						if(pDialog != null)
							pDialog.dismiss();
						break;
					}
				}catch(Exception e){
					
				}
			}
		};
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		getIntentData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		transferType = intent.getIntExtra("transferType", 0);
		MapArgs argsTransfer = new MapArgs();
		argsTransfer.put("MapKey", key);
		argsTransfer.put("Callback", handler);
		switch(transferType){
		case 1:
			argsTransfer.put("DataType", 3);
			argsTransfer.put("Barcode", intent.getStringExtra("Barcode"));
			argsTransfer.put("ColorCode", intent.getStringExtra("ColorCode"));
			argsTransfer.put("Pkid", intent.getStringExtra("pkid_result"));
			break;
		case 2:
			argsTransfer.put("DataType", 3);
			argsTransfer.put("Barcode", intent.getStringExtra("Barcode"));
			argsTransfer.put("ColorCode", intent.getStringExtra("ColorCode"));
			argsTransfer.put("Format", intent.getStringExtra("Format"));
			break;
		default:
			// finish() does not return from this method, so the request below is still sent, with
			// only MapKey and Callback set.
			finish();
			break;
		}
		HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, argsTransfer);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
