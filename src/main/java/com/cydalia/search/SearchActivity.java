/*
 * Base search screen: sets the search layout and title, prepares a cancelable progress dialog, and
 * offers makeFailInfo for an empty-result or no-network message. Fields are protected so
 * subclasses can fill searchContents and show pd. userCanceled is set when the dialog is cancelled
 * and cleared on each onResume.
 */
package com.cydalia.search;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.WccActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccTitleBar;

public class SearchActivity extends WccActivity {
	private String TAG = SearchActivity.class.getSimpleName();
	protected Handler handler;
	protected TextView failText;
	protected WccTitleBar titlebar;
	protected FrameLayout searchContents;
	protected View searchResults;
	protected ProgressDialog pd;
	/**
	 * volatile, so a value written by the cancel listener on the main thread is visible to any
	 * other thread that reads it.
	 */
	protected volatile boolean userCanceled = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search);
		pd = new ProgressDialog(this);
		pd.setMessage("正在查询信息...请稍候！");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Outside touches cannot cancel the dialog, but the back key can; cancelling marks the
		// search as cancelled and closes the screen.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				userCanceled = true;
				SearchActivity.this.finish();
			}
		});
		
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
		titlebar.setTitle("关键字搜索");
		titlebar.setCurActivity(this);
		
		searchContents = (FrameLayout)findViewById(R.id.searchContents);
	}
	
	/**
	 * Reuses one TextView on every call, rewriting its text, style and layout params and
	 * restarting the animation. The text depends on network availability at the moment of the
	 * call. The view is returned unattached, for the caller to add.
	 */
	protected TextView makeFailInfo() {
		if(failText == null) {
			failText = new TextView(this);
		}
		if(!HardWare.isNetworkAvailable(getApplicationContext())) {
			failText.setText("对不起！没有检测到网络...");
		} else {
			failText.setText("暂无内容...");	
		}
		failText.setTextColor(0xffffffff);
		failText.setTextSize(22);
		failText.setBackgroundColor(0xe52579bd);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// FrameLayout margins are in raw pixels, not dp.
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		failText.setLayoutParams(lp);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		failText.startAnimation(animation);
		return failText;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		userCanceled = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected void onDestroy() {		
		super.onDestroy();
	}
}
