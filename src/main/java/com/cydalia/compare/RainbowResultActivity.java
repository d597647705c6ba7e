/*
 * Shows the result of a rainbow-code lookup. onCreate reads the scan and rainbow codes from the
 * intent, shows a loading dialog and sends a data type 612 request keyed by mapKey, with
 * RainbowResultHandler as its callback. The static helpers act on the activity passed in.
 * handleResult reads the rainbowInfo field, which must be set before it runs, and then closes with
 * an error, switches to a commodity comparison, opens a business-card web page, or fills the
 * images, texts and promotion web view. onDestroy unregisters the handler, cancels requests under
 * mapKey and releases images, the info object and the view tree.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AppLifecycleHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageLoader;
import com.cydalia.datacenter.RainbowInfo;
import com.cydalia.datacenter.UrlHelper;
import com.cydalia.datacenter.UserSession;
import com.cydalia.scan.BarcodeScanActivity;
import com.cydalia.util.AppUtils;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageDrawable;
import com.cydalia.util.LoadingDialog;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.StringUtils;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccWebView;

public class RainbowResultActivity extends BaseActivity {

	Context context;
	private Activity activity;
	Handler callbackHandler;
	
	/**
	 * These fields default to empty strings so the StringUtils checks in startCompareActivity work
	 * before any result has set them.
	 */
	String pkidResult = "";
	String scanResult = "";
	private String rainbowResult = "";
	String extraCode = "";

	RainbowInfo rainbowInfo;
	
	ImageLoader dataSource;
	ImageAble cardImageAble;
	ImageAble secondImageAble;
	
	private String mapKey = "";
	
	private String title;
	private int requireAction;
	
	private ViewGroup rootView;
	LinearLayout resultLayout;

	private WccTitleBar titleBar;
	WccImageView mainImage;
	WccImageView secondImage;
	WccImageView thirdImage;
	TextView titleText;
	TextView descText;
	WccWebView webView;
	private Button leftButton;
	private Button rightButton;
	
	LoadingDialog loadingDialog;
	
	long lastClickTime = 0;

	/**
	 * 根据返回的彩虹码信息显示结果；类型 "1" 打开名片页面，类型 "0" 显示图片、文字和推广页。
	 */
	static void handleResult(RainbowResultActivity activity) {
		String code = activity.rainbowInfo.getErrorCode();
		// Code "254" shows a toast and closes. Code "255" with a non-empty barcode switches to a
		// comparison with from-type 8 and closes. Code "255" with no barcode goes to the last
		// branch, which only reveals the result layout.
		if ("254".equals(code)) {
			AppUtils.showToast(activity.context, "网络服务异常, 获取信息失败!");
			activity.finish();
		} else if ("255".equals(code) && StringUtils.isNotEmpty(activity.scanResult)) {
			activity.startCompareActivity(8);
			activity.finish();
		} else {
			if ("0".equals(code)) {
				if (activity.rainbowInfo == null) {
					return;
				}
				String type = activity.rainbowInfo.getType();
				// Type "1" builds the e-card URL through UrlHelper, opens it in a web view, tracks
				// it and closes. When the e-card is empty, the early return leaves the result
				// layout hidden.
				if ("1".equals(type)) {
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getEcard())) {
						String url = UrlHelper.build(activity.rainbowInfo.getEcard(), activity.context);
						HardWare.startWccWebView(url, "彩虹码名片", activity.context);
						WccApplication.trackEvent(url, "彩虹码名片", "RBcodeNameCard");
						activity.finish();
					}
					return;
				}
				if ("0".equals(type)) {
					// The pkid and extra values are copied only when non-empty. pkidResult later
					// decides which identifiers startCompareActivity puts in its intent.
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getPkid())) {
						activity.pkidResult = activity.rainbowInfo.getPkid();
					}
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getExtra())) {
						activity.extraCode = activity.rainbowInfo.getExtra();
					}
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getLogo())) {
						// Each image is bound to its view in dataSource under the ImageAble's
						// toString() key before getImage runs. A non-null drawable is set right
						// away; a null one leaves the view as it is.
						activity.cardImageAble = new ImageAble();
						activity.cardImageAble.setImageUrl(activity.rainbowInfo.getLogo(), 0, false);
						activity.dataSource.bind(activity.cardImageAble.toString(), activity.cardImageAble, activity.mainImage);
						ImageDrawable drawable = activity.cardImageAble.getImage(new ImageLoadedListener(activity, activity.cardImageAble));
						if (drawable != null) {
							activity.mainImage.setImageDrawable(drawable);
						}
					}
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getImageUrl())) {
						activity.dataSource.bind(activity.rainbowInfo.toString(), activity.rainbowInfo, activity.secondImage);
						ImageDrawable drawable = activity.rainbowInfo.getImage(new ImageLoadedListener(activity, activity.rainbowInfo));
						if (drawable != null) {
							activity.secondImage.setImageDrawable(drawable);
						}
					}
					// The floating image is shown only when both the float URL and the float image
					// are set. With a URL but no image, the third image's visibility is left
					// unchanged.
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getUrlFloat())) {
						if (StringUtils.isNotEmpty(activity.rainbowInfo.getImgFloat())) {
							activity.secondImageAble = new ImageAble();
							activity.secondImageAble.setImageUrl(activity.rainbowInfo.getImgFloat(), 0, false);
							activity.dataSource.bind(activity.secondImageAble.toString(), activity.secondImageAble, activity.thirdImage);
							ImageDrawable drawable = activity.secondImageAble.getImage(new ImageLoadedListener(activity, activity.secondImageAble));
							if (drawable != null) {
								activity.thirdImage.setImageDrawable(drawable);
							}
							activity.thirdImage.setVisibility(View.VISIBLE);
						}
					} else {
						activity.thirdImage.setVisibility(View.GONE);
					}
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getName())) {
						activity.titleText.setText(activity.rainbowInfo.getName());
					}
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getTitleFloat())) {
						activity.descText.setText(activity.rainbowInfo.getTitleFloat());
					}
					// The promotion page is loaded and shown only when its URL is non-empty;
					// otherwise the web view is hidden.
					if (StringUtils.isNotEmpty(activity.rainbowInfo.getPromotionUrl())) {
						activity.webView.loadUrl(activity.rainbowInfo.getPromotionUrl());
						activity.webView.setVisibility(View.VISIBLE);
					} else {
						activity.webView.setVisibility(View.GONE);
					}
				}
			}
			// Reached for every case except "254", the "255" barcode fallback and type "1". This
			// includes other non-zero codes, where the layout is revealed without any data filled
			// in.
			activity.resultLayout.setVisibility(View.VISIBLE);
		}
	}

	static void dismissLoading(RainbowResultActivity activity) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}

	static void showCompareResult(RainbowResultActivity activity) {
		activity.startCompareActivity(7);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rainbow_result_layout);
		
		// This instance's hash code, as a string, keys the request below and the cancellation in
		// onDestroy.
		mapKey = hashCode()+"";
		context = this;
		activity = this;
		
		AppLifecycleHelper.getInstance((WccApplication) getApplication()).setCurrentActivity(activity);
		
		title = "彩虹码结果";
		dataSource = new ImageLoader();
		callbackHandler = new RainbowResultHandler(RainbowResultActivity.this);
		// The handler is registered under hashCode(), the same key that onDestroy passes to
		// unregisterHandler.
		AppUtils.getInstance(context).registerHandler(callbackHandler, hashCode());
		
		Intent intent = getIntent();
		scanResult = intent.getStringExtra("scan_result");
		rainbowResult = intent.getStringExtra("rainbow_result");
		requireAction = intent.getIntExtra("RequireAction", 0);
		
		rootView = (ViewGroup) findViewById(R.id.rainbow_result_code);
		resultLayout = (LinearLayout) findViewById(R.id.rainbow_result_layout);
		titleBar = (WccTitleBar)findViewById(R.id.titlebar);
		titleBar.setCurActivity(activity);
		titleBar.setTitle(title);

		mainImage = (WccImageView) findViewById(R.id.rainbow_result_main_img);
		secondImage = (WccImageView) findViewById(R.id.rainbow_result_img);
		AppUtils.setViewScale(secondImage, 1.0, 0.5);
		thirdImage = (WccImageView) findViewById(R.id.rainbow_result_morelucky);
		titleText = (TextView) findViewById(R.id.rainbow_result_title);
		descText = (TextView) findViewById(R.id.rainbow_result_desc);
		webView = (WccWebView) findViewById(R.id.rainbow_result_promotion);
		webView.setActivity(activity);
		webView.setContext(context);
		webView.getSettings().setSupportZoom(false);
		webView.setWebViewFragmentHandler(callbackHandler);
		leftButton = (Button) findViewById(R.id.rainbow_result_leftbtn);
		rightButton = (Button) findViewById(R.id.rainbow_result_returnbtn);
		
		thirdImage.setOnClickListener(new MoreLuckyClickListener(RainbowResultActivity.this));
		
		webView.setOnTouchListener(new PromotionTouchListener(RainbowResultActivity.this));
		
		leftButton.setOnClickListener(new LeftButtonClickListener(RainbowResultActivity.this));
		
		rightButton.setOnClickListener(new ReturnButtonClickListener(RainbowResultActivity.this));
		
		// The dialog is created only if none exists yet. Its cancel listener is attached before
		// show(), so cancelling goes through LoadingCancelListener.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.setOnCancelListener(new LoadingCancelListener(RainbowResultActivity.this));
		loadingDialog.show();
		loadingDialog.setMessage("稍等下,马上就好哦~");
		
		RequestParams reqparams = new RequestParams();
		reqparams.put("MapKey", mapKey);
		reqparams.put("Callback", callbackHandler);
		reqparams.put("Barcode", scanResult);
		reqparams.put("ColorCode", rainbowResult);
		// RequireAction 3063 adds NoScan "5" to the request. Any other value sends the request
		// without that entry.
		if (requireAction == 3063) {
			reqparams.put("NoScan", "5");
		}
		reqparams.put("DataType", Integer.valueOf(612));
		AppUtils.sendMessage(WccApplication.getInstance(), MessageConstant.RequireData, reqparams);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page view is tracked on every resume, with the rainbow code as the sid parameter,
		// unless tracking is disabled or skipped.
		if (UserSession.isTrackingEnabled(this) && !isTrackingSkipped()) {
			WccApplication.trackPage("彩虹码结果", "rbcode_result?sid=" + rainbowResult);
		}
	}
	
	/**
	 * Picks the standard or lifestyle compare screen from UserSession, then requires at least one
	 * identifier. A pkid other than "-1" is sent together with the barcode if there is one;
	 * failing that, the barcode alone is sent; with neither, it returns without starting anything.
	 * For example, pkidResult "-1" with a non-empty scanResult sends only scan_result, plus the
	 * rainbow code and RequireAction.
	 */
	final void startCompareActivity(int fromType) {
		Intent intent;
		if (UserSession.useStandardCompare(context)) {
			intent = new Intent(context, CommodityCompareResultActivity.class);
		} else {
			intent = new Intent(context, CommodityCompareResultLifestyleActivity.class);
		}
		intent.putExtra("CompareResultFromType", fromType);
		if (StringUtils.isNotEmpty(pkidResult) && !"-1".equals(pkidResult)) {
			intent.putExtra("pkid_result", pkidResult);
			if (StringUtils.isNotEmpty(scanResult)) {
				intent.putExtra("scan_result", scanResult);
			} 
		}else if(StringUtils.isNotEmpty(scanResult)){
			intent.putExtra("scan_result", scanResult);
		}else{
			return;
		}
		
		intent.putExtra("rainbow_result", rainbowResult);
		intent.putExtra("RequireAction", requireAction);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the handler registered in onCreate and sends a RequireCancel message for
		// requests under mapKey before the fields below are cleared.
		AppUtils.getInstance(context).unregisterHandler(hashCode());
		AppUtils.sendMessage(WccApplication.getInstance(), MessageConstant.RequireCancel, mapKey);
		if (dataSource != null) {
			dataSource.release();
		}
		AppLifecycleHelper.getInstance((WccApplication) getApplication()).setCurrentActivity(null);
		if (rainbowInfo != null) {
			rainbowInfo.Release();
			rainbowInfo = null;
		}
		activity = null;
		context = null;
		// Releases the drawables in the view tree once the images are no longer needed.
		HardWare.unbindDrawables(rootView);
	}
	
	static void openScanner(RainbowResultActivity activity) {
		try {
			Intent intent = new Intent(activity.context, BarcodeScanActivity.class);
			// CLEAR_TOP brings an existing scanner in the task to the front by finishing the
			// activities above it. The ACTIVITY_CLOSE notice goes out only if startActivity did
			// not throw.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ScanType", 0);
			activity.startActivity(intent);
			AppUtils.getInstance(activity.context).notifyMessage(MessageConstant.ACTIVITY_CLOSE);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			AppUtils.showToast(activity.context, "警告!当前系统可用内存不足...无法打开摄像头!");
		}
	}
	
}
