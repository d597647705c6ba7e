/*
 * A progress dialog that can be cancelled but not closed by touches outside it, showing an
 * optional message and a banner of progress-type adverts. The constructors only store the context
 * and message. Layout, width, views and banner are set up in onCreate, and only then is the stored
 * message applied. setAdverts asks AdvertisementManager whether to reload, keep or hide the
 * banner.
 */
package com.cydalia.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.MediaSheetInfo;

import java.util.List;

public class WccProgressDialog extends Dialog {

	private String TAG = "WccProgressDialog";

	private String message;
	private TextView tvMessage;

	private WccBannerBar bannerBar;

	private Context context;

	public WccProgressDialog(Context context) {
		super(context);
		init(context, 0, null);
	}

	public WccProgressDialog(Context context, int theme) {
		super(context, theme);
		init(context, theme, null);
	}
	
	public WccProgressDialog(Context context, String message){
		super(context);
		init(context, 0, message);
	}

	private void init(Context context, int theme, String message) {
		this.context = context;
		this.message = message;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setContentView(R.layout.wccprogressdialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is 290/320 of the screen width, multiplied before dividing in integer math: a
		// 720-pixel screen gives 720 * 290 / 320 = 652.
		lp.width = ((HardWare.getScreenWidth(context) *  290/320));
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// findViews must run before setInfos, since setMeeage writes only once tvMessage has been
		// found.
		findViews();
		setInfos();
	}

	/**
	 * find the views and set up the banner
	 */
	private void findViews() {
		tvMessage = (TextView) this.findViewById(R.id.tv_message);
		bannerBar = (WccBannerBar) this.findViewById(R.id.bannerbar);
		bannerBar.init(false, false, false, false, false);
		bannerBar.setAdvType(AdvertisementManager.AdvType.ProgressAdv);
		setAdverts();
	}

	/**
	 * set the message to the view
	 */
	private void setInfos() {

		setMeeage(message);
	}

	public void setMeeage(String message){
		// Before onCreate, tvMessage is null, so a message passed here is dropped and not stored
		// for later; empty or rejected text also leaves the current message as it is.
		if (tvMessage != null && Validator.isEffective(message)) {
			tvMessage.setText(message);
		}
	}

	public void setBannerbarLayoutParams(double screenWidthRatio,
			double HeightWidthRatio) {
		if (bannerBar != null) {
			HardWare.setViewLayoutParams(bannerBar, screenWidthRatio,
					HeightWidthRatio);
		}
	}

	public void setAdverts() {
		boolean showAdv = AdvertisementManager.isShowable(context,
				AdvertisementManager.AdvType.ProgressAdv);
		MediaSheetInfo advert = AdvertisementManager.getInstance(context)
				.getAdverts(AdvertisementManager.AdvType.ProgressAdv);
		// isChanged stays false when there is no advert, so a reload needs a non-null, non-empty
		// sheet that differs from what the banner shows and is allowed to be shown.
		boolean isChanged = false;
		
		if (advert != null) {
			isChanged = bannerBar.isMediasChanged(advert.getMeidas());
		}

		if (showAdv && isChanged && (advert != null)
				&& (advert.getSize() > 0)) {
			if (bannerBar != null) {
				bannerBar.clear();
				List<MediaInfo> list = advert.getMeidas();
				bannerBar.setMediaList(list);
				bannerBar.loadBanner(1);
			}
			bannerBar.setVisibility(View.VISIBLE);
		} else {
			// With no reload, a missing or empty sheet hides the banner; a non-empty one keeps its
			// current media and is shown or hidden by showAdv alone.
			if (advert == null || advert.getSize() == 0) {
				bannerBar.hide();
			} else {
				if (showAdv) {
					bannerBar.setVisibility(View.VISIBLE);
				} else {
					bannerBar.hide();
				}
			}

		}
	}
}
