/*
 * Shows a menu of rows that each open another screen: share, help page, feedback, a service number
 * in the dialer, cooperation, about, statement and version update. onCreate reads whether the
 * caller reported a newer version, then finds the views, makes the rows focusable and attaches
 * click handlers. onResume then shows the update badge or hides the update divider.
 */
package com.cydalia.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccConstant;
import com.cydalia.util.WccTitleBar;

public class MoreActivity extends BaseActivity {
	/**
	 * Package-private so UpdateVersionClickListener can use it as the context for its intent.
	 */
	Context context = this;
	private WccTitleBar titleBar;
	private LinearLayout lLShare;
	private LinearLayout lLHelp;
	private LinearLayout lLFeedback;
	private LinearLayout lLService;
	private LinearLayout lLCooperate;
	private LinearLayout lLAbout;
	private LinearLayout lLStatement;

	private RelativeLayout rLUpdate;
	private View lineUpdate;
	private TextView tvUpdate;
	private boolean hasVersionNew = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moredialog);
		// The flag defaults to false when the launching intent has no such extra.
		hasVersionNew = getIntent().getBooleanExtra("hasVersionNew", false);
		findViews();
		setFocus();
		setListeners();
	}

	private void findViews() {
		titleBar = (WccTitleBar) findViewById(R.id.titlebar);
		// The left button is hidden while its label and click handler are set, then shown again.
		titleBar.setLeftOperationVisible(false);
		titleBar.setTitle("更多");
		titleBar.setLeftOperation("返回");
		titleBar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		titleBar.setLeftOperationVisible(true);
		lLShare = (LinearLayout) findViewById(R.id.moreinfo_share);
		lLHelp = (LinearLayout) findViewById(R.id.moreinfo_help);
		lLFeedback = (LinearLayout) findViewById(R.id.moreinfo_feedback);
		lLService = (LinearLayout) findViewById(R.id.moreinfo_service);
		lLCooperate = (LinearLayout) findViewById(R.id.moreinfo_cooperate);
		lLAbout = (LinearLayout) findViewById(R.id.moreinfo_about);
		lLStatement = (LinearLayout) findViewById(R.id.moreinfo_statement);
		rLUpdate = (RelativeLayout) findViewById(R.id.moreinfo_upgrade);
		lineUpdate = findViewById(R.id.line_update);
		tvUpdate = (TextView) findViewById(R.id.tv_update);
	}

	private void setFocus() {
		// Focusable rows can be reached by key navigation as well as by touch.
		lLShare.setFocusable(true);
		lLHelp.setFocusable(true);
		lLFeedback.setFocusable(true);
		lLService.setFocusable(true);
		lLCooperate.setFocusable(true);
		lLAbout.setFocusable(true);
		lLStatement.setFocusable(true);
	}

	private void setListeners() {
		this.lLShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ShareActivity.class);
				intent.putExtra("sms_body", "^_^，这是一个测试！");
				startActivity(intent);
			}
		});
		this.lLHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HardWare.startWccWebView(context,
						"file:///android_asset/wcc_help.html");
			}
		});
		this.lLFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		this.lLService.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// ACTION_DIAL opens the dialer with the number filled in but places no call;
					// any failure, such as no app handling it, is swallowed so the menu stays
					// open.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:400 000 0000"));
					startActivity(intent);
				} catch (Exception e) {
				}

			}
		});
		this.lLCooperate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WccCooperationActivity.class);
				startActivity(intent);
			}
		});
		this.lLAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutWccActivity.class);
				// About and statement open the same activity, and the "action" extra picks which
				// content it shows.
				intent.putExtra("action", "about");
				startActivity(intent);
			}
		});

		// Kept in its own class, which reaches back to this activity for its context.
		this.rLUpdate.setOnClickListener(new UpdateVersionClickListener(this));

		this.lLStatement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutWccActivity.class);
				intent.putExtra("action", "statement");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasVersionNew) {
			// The badge is only made visible here and is never hidden again while the screen
			// lives.
			tvUpdate.setVisibility(View.VISIBLE);
		}
		// Checked on each resume; when it returns true the update divider is removed from layout
		// with GONE.
		if (WccConstant.checkSpecialDistNoUpdate())
			lineUpdate.setVisibility(View.GONE);

	}
}
