/*
 * Status bar with an icon, a message text and a progress spinner. It starts a location request and
 * swaps the icon for the spinner while loading. A Timer schedules a LoadingTimeoutTask after 70
 * seconds, and leaving the loading state cancels it. Only the AttributeSet constructor inflates
 * the layout and finds the child views.
 */
package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.R;

import java.util.Timer;

public class LocationUpdateBar extends LinearLayout {

	boolean loading = false;
	Timer timer;
	WccImageView imageView;
	TextView messageText;
	ProgressBar progressBar;
	Context context;
	
	public LocationUpdateBar(Context context) {
		super(context);
		this.context = context;
	}

	public LocationUpdateBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.location_update_bar, this, true);
		imageView = (WccImageView) findViewById(R.id.imagebtn);
		messageText = (TextView) findViewById(R.id.messagetv);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}

	@Override
	public void setBackgroundResource(int resId) {
		imageView.setBackgroundResource(resId);
	}
	
	public void setImageBitmap(Bitmap bm) {
		imageView.setImageBitmap(bm);
	}

	public final void showLoading(String message, boolean loading) {
		this.messageText.setText(message);
		// Loading starts only on a change from idle; asking to load while already loading falls to
		// the else branch and resets to idle.
		if (loading && !this.loading) {
			this.loading = true;
			AppUtils.getLocationHelper(context).requestLocation(context);
			this.imageView.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
			if (timer == null) {
				timer = new Timer();
			}
			// 70000 ms is 70 seconds.
			timer.schedule(new LoadingTimeoutTask(this), 70000);
		} else {
			if (timer != null) {
				timer.cancel();
				// A cancelled Timer cannot schedule again, so the reference is dropped and a new
				// Timer is made the next time loading starts.
				timer = null;
			}
			this.loading = false;
			this.imageView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void setTextColor(int color) {
		messageText.setTextColor(color);
	}
	
	public CharSequence getText() {
		return messageText.getText();
	}
}
