/*
 * Hosts a single WccWebViewFragment in the activity's frame layout. The intent extras are copied
 * into the fragment's arguments under the same keys. The back key is routed to the fragment's
 * handler as OnKeyDown instead of closing the activity directly.
 */
package com.cydalia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cydalia.fragment.WccWebViewFragment;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

public class WccWebViewActivity extends BaseFragmentActivity {
	
	private String TAG = "WccWebView";

	private String url;
	private String strTitle;

	private WccWebViewFragment fragment;

	private boolean showErrorPage;

	/**
	 * Stays true when the intent or the extra is absent.
	 */
	private boolean shouldClose = true;

	private String str_share_content = "";
	private String str_weibo_platform = ""; //微博平台
	
	private boolean isScreenShot = false;
	private String imgPath;
	private String bnid;
	private String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.singleframelayout);
		
		getIntentData();
		
		addWebViewFragment();
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		// With no intent every field keeps its initializer, so showErrorPage stays false, although
		// a missing extra yields true; getStringExtra returns null for an absent key, replacing
		// the "" defaults.
		if (intent != null) {
			url = intent.getStringExtra("webview_url");
			strTitle = intent.getStringExtra("webview_title");
			shouldClose = intent.getBooleanExtra("shouldClose", true);
			str_share_content = intent.getStringExtra("share_content");
			str_weibo_platform = intent.getStringExtra("weibo_platform");
			isScreenShot = intent.getBooleanExtra("isScreenShot", false);
			imgPath = intent.getStringExtra("imgPath");
			bnid = intent.getStringExtra("bnid");
			from = intent.getStringExtra("from");
			showErrorPage = intent.getBooleanExtra("Webview_showErrorPage", true);
		}
		
	}

	
	private void addWebViewFragment() {

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = new WccWebViewFragment();
		Bundle args = new Bundle();
		args.putString("webview_url", url);
		args.putString("webview_title", strTitle);
		args.putBoolean("shouldClose", shouldClose);
		args.putString("share_content", str_share_content);
		args.putString("weibo_platform", str_weibo_platform);
		args.putBoolean("isScreenShot", isScreenShot);
		args.putString("imgPath", imgPath);
		args.putString("bnid", bnid);
		args.putString("from", from);
		args.putBoolean("Webview_showErrorPage", showErrorPage);
		fragment.setArguments(args);
		// replace() clears anything already in fL_content, so a recreated activity does not stack
		// fragments.
		transaction.replace(R.id.fL_content, fragment);
		try{
			// Allowing state loss lets the commit run even after the activity state was saved; any
			// other exception from the commit is swallowed.
			transaction.commitAllowingStateLoss();
		}catch(Exception e){
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (returns true) and only messaged to the fragment, which decides
		// whether to close; fragment must already be set by onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HardWare.sendMessage(fragment.getHandler(), MessageConstant.OnKeyDown);
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}

}
