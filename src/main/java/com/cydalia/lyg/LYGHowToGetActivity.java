/*
 * Shows a "how to get" page by loading, under a title bar, a URL built from WccConstant.WCC_URL
 * and RemoteServer's URL parameters into an HtmlTextView. The hashCode string is the key; on
 * destroy it cancels pending requests, frees the data agent under that key and unregisters the
 * handler under hashCode.
 */
package com.cydalia.lyg;

import android.content.Context;
import android.os.Bundle;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.util.HardWare;
import com.cydalia.util.HtmlTextView;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccTitleBar;

public class LYGHowToGetActivity extends WccActivity {
	private final String TAG = "LYGHowToGetActivity";
	
	private HtmlTextView mHtmlTextView;
	private WccTitleBar mTitleBar;
	
	private String mKey;
	private Context mContext = this;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lyghowtoget);
		init();
		findViewsById();
		setListenners();
	}

	private void init() {
		mKey = String.valueOf(hashCode());
	}
	
	private void findViewsById() {
		mTitleBar = (WccTitleBar)findViewById(R.id.titlebar);
		mTitleBar.setTitle("如何获得");
		mHtmlTextView = (HtmlTextView)findViewById(R.id.htmltextview);
		mHtmlTextView.loadUrl(WccConstant.WCC_URL+ "/lyg/howtoget?"
				+ RemoteServer.getUrlParams(mContext));
	}

	private void setListenners() {
		mTitleBar.setCurActivity(this);
	}

	@Override
	public void onDestroy() {
		// Cleanup runs before super.onDestroy, using the same key and hashCode that identify this
		// instance.
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, mKey);
		HardWare.getInstance(mContext).UnRegisterHandler(hashCode());
		DataProvider dp = DataProvider.getInstance(mContext);
		dp.freeAgent(mKey);
		super.onDestroy();
	}
	
}
