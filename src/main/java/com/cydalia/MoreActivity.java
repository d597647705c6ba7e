/*
 * The "More" screen. It shows version text and rows for feedback, sharing, upgrading and four
 * information pages. Each information row opens its page in StartupActivity: it starts that
 * activity with a cur_url extra when getWebViewHandler returns null, or posts the URL to that
 * handler otherwise, and then finishes. The upgrade download is driven by messages to
 * mProgressHandler. Message 3 starts a ThreadForRunnable download into updateFile and 4 updates
 * the progress bar. Message 5 sets permissions and passes the file to SetupFile, while -2 and -1
 * show toasts. mProgressHandler is static and replaced in each onCreate, so messages reach the
 * handler of the most recently created instance.
 */
package com.cydalia;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.util.WccConstant;

import java.io.File;

public class MoreActivity extends ExtendsActivity {
	private LinearLayout rl_top;
	private LinearLayout rl_1;
	private LinearLayout rl_bottom;
	private LinearLayout rl1_top;
	private LinearLayout rl1_1;
	private LinearLayout rl1_2;
	private LinearLayout rl1_bottom;
	private ProgressDialog progressDialog_d;
	/**
	 * Overwritten in onCreate with savefilepath + "update.apk"; this initial value is never used
	 * for a download.
	 */
	private String updateFile = "/data/data/com.cydalia/files/update.apk";
	/**
	 * Indices 0 to 3 serve the cooperate, about, help and statement rows, in that order.
	 */
	private String[] arrayUrl = {"http://android.portal.example/index/cooperate","http://android.portal.example/index/about",
			"http://android.portal.example/help/index","http://android.portal.example/index/policy"};
	private TextView tv;
	/**
	 * Handed to the download runnable so that it can report start, progress, failure and
	 * completion back to this screen.
	 */
	public static Handler mProgressHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oldest_moredialog);
		tv = (TextView) findViewById(R.id.morecompanyinfo);
		// The company_info string is formatted with "3.5" as its first argument.
		String text = String.format(getResources().getString(R.string.company_info),"3.5");
		updateFile = savefilepath+"update.apk";
		tv.setText(text);
		rl_top = (LinearLayout) findViewById(R.id.moreinfo_feedback);

		rl_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(MoreActivity.this, FeedbackActivity.class);
				startActivity(it);
			}
		});

		rl_1 = (LinearLayout) findViewById(R.id.moreinfo_share);

		rl_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MenuDialogActivity dlg = new MenuDialogActivity(MoreActivity.this,
						"");
				dlg.show();
			}
		});

		rl_bottom = (LinearLayout) findViewById(R.id.moreinfo_upgrade);

		rl_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainUpdateDialog(MoreActivity.this);
			}
		});
		
		rl1_top = (LinearLayout) findViewById(R.id.moreinfo_cooperate);
		
		rl1_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The page URL is arrayUrl[i] plus "?gcuid=" and WccConstant.gWccID, so an id of
				// 42 yields arrayUrl[0]+"?gcuid=42". Either branch delivers the same URL, as the
				// cur_url extra or as msg.obj, and then this screen closes.
				Handler wvHandler  = StartupActivity.getWebViewHandler();	               
				if(wvHandler == null){
					Intent it = new Intent(MoreActivity.this, StartupActivity.class);
				    it.putExtra("cur_url", arrayUrl[0]+"?gcuid="+WccConstant.gWccID);
				    startActivity(it);
				}else{
					// what is 16712581 and obj is the URL string; the three other info rows build
					// the same message with their own index.
					Message msg = Message.obtain(wvHandler,16712581,arrayUrl[0]+"?gcuid="+WccConstant.gWccID);
					msg.sendToTarget();
				}
				finish();
			}
		});
		
		rl1_1 = (LinearLayout) findViewById(R.id.moreinfo_about);
		
		rl1_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Handler wvHandler  = StartupActivity.getWebViewHandler();	               
				if(wvHandler == null){
					Intent it = new Intent(MoreActivity.this, StartupActivity.class);
				    it.putExtra("cur_url", arrayUrl[1]+"?gcuid="+WccConstant.gWccID);
				    startActivity(it);
				}else{
					Message msg = Message.obtain(wvHandler,16712581,arrayUrl[1]+"?gcuid="+WccConstant.gWccID);
					msg.sendToTarget();
				}
				finish();
			}
		});
		
		rl1_2 = (LinearLayout) findViewById(R.id.moreinfo_help);
		
		rl1_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Handler wvHandler  = StartupActivity.getWebViewHandler();	               
				if(wvHandler == null){
					Intent it = new Intent(MoreActivity.this, StartupActivity.class);
				    it.putExtra("cur_url", arrayUrl[2]+"?gcuid="+WccConstant.gWccID);
				    startActivity(it);
				}else{
					Message msg = Message.obtain(wvHandler,16712581,arrayUrl[2]+"?gcuid="+WccConstant.gWccID);
					msg.sendToTarget();
				}
				finish();
			}
		});
		
		rl1_bottom = (LinearLayout) findViewById(R.id.moreinfo_statement);
		
		rl1_bottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Handler wvHandler  = StartupActivity.getWebViewHandler();	               
				if(wvHandler == null){
					Intent it = new Intent(MoreActivity.this, StartupActivity.class);
				    it.putExtra("cur_url", arrayUrl[3]+"?gcuid="+WccConstant.gWccID);
				    startActivity(it);
				}else{
					Message msg = Message.obtain(wvHandler,16712581,arrayUrl[3]+"?gcuid="+WccConstant.gWccID);
					msg.sendToTarget();
				}
				finish();
			}
		});
		
		/*********************进度框架**********************/
		progressDialog_d =  new ProgressDialog(this);
		progressDialog_d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog_d.setIndeterminate(false);
		progressDialog_d.setMessage("下载中，请稍候...");
		progressDialog_d.setCancelable(true);
		             // Only Back is handled here. Its key-down is consumed so the dialog's default
		             // cancel does not run. On key-up the download is flagged as cancelled, the
		             // dialog is closed and a failure toast is shown. Other keys return false and
		             // get default handling.
		             progressDialog_d.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent ev) {
							if (keyCode != KeyEvent.KEYCODE_BACK)
								return false;
							if (ev.getAction() != KeyEvent.ACTION_UP)
								return true;
							
							// Shared flag that case 3 clears to false before each new download
							// starts.
							WccConstant.bIsCancelUpgrade = true;
							progressDialog_d.dismiss();

							String str = getResources().getString(R.string.download_failed);
				            Toast.makeText(MoreActivity.this, str, Toast.LENGTH_LONG).show();
							return true;
						}
					});
		
		/*******************消息处理**************/
	    mProgressHandler = new Handler(){
	    	public void handleMessage(android.os.Message msg) {
				switch(msg.what)
				{
				// -2 only shows a toast; -1 also closes the progress dialog.
				case -2:
					String str = "正在开始下载...";
					Toast.makeText(MoreActivity.this, str, Toast.LENGTH_LONG).show();
					break;
				case -1:
					String str2 = "下载失败";
					Toast.makeText(MoreActivity.this, str2, Toast.LENGTH_LONG).show();
					if(progressDialog_d != null)
						progressDialog_d.dismiss();
					break;
				// Shows the dialog at 0 and reads down_url from mservice. It clears the cancel
				// flag before starting, so a Back press during an earlier download does not carry
				// over. The runnable receives this handler, the dialog and the target path.
				case 3:
					if(progressDialog_d != null)
					{
						progressDialog_d.show();
						progressDialog_d.setProgress(0);
						
						String down_url = mservice.getValue("down_url");
						WccConstant.bIsCancelUpgrade = false;
						ThreadForRunnable mt = new ThreadForRunnable(MoreActivity.this, progressDialog_d, mProgressHandler, down_url, updateFile, 0);
						
						new Thread(mt).start();
					}
			         break;
				case 4:
					if(progressDialog_d != null)
					{
						// getInt returns 0 when "size" is absent, which resets the bar.
						int size = msg.getData().getInt("size");
						progressDialog_d.setProgress(size);
					}
				    break;
				case 5:
					if(progressDialog_d != null)
					{
				    	try{
				    		progressDialog_d.dismiss();
				    		
				    		File dir = new File(savefilepath);
					    	File file = new File(updateFile);
					    	
					    	// Mode 755 makes the directory traversable and 644 makes the file
					    	// readable by other users. The waitFor calls make both changes finish
					    	// before SetupFile gets the file.
					    	Process cmd1 = Runtime.getRuntime().exec("chmod 755 "+ dir);
							Process cmd2 = Runtime.getRuntime().exec("chmod 644 "+ file);
							try {
								cmd1.waitFor();
								cmd2.waitFor();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
				    		SetupFile(file);
				    	}catch(Exception e){
				    		
				    	}
				    }
				    break;
				}
				// Each case ends with break, so every message, including unknown ones, reaches
				// Handler's default handleMessage.
				super.handleMessage(msg);
	    	}
	    };
	}
}
