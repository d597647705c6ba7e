/*
 * Frame that inflates a layout holding a WccBannerBar and exposes it, with a shortcut that turns
 * on all four of its controls.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cydalia.R;

public class WccMidBanner extends FrameLayout {
	private WccBannerBar banner;
	
	public WccMidBanner(Context context) {
		this(context, null);
	}
	
	public WccMidBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.banner_mid_widget, this);
		
		banner = (WccBannerBar) findViewById(R.id.banner);
	}
	
	public final void showBannerControls() {
		// Passes true for all four setControls flags.
		banner.setControls(true, true, true, true);
	}

	public WccBannerBar getBanner() {
		return banner;
	}
	
	

}
