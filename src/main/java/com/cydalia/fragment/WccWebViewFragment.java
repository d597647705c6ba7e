/*
 * Shows a web page whose URL, title and sharing options come from the fragment arguments. onCreate
 * registers a handler with the application's hardware object under this fragment's hashCode and
 * then reads the arguments. onCreateView finds the views, pushes the argument values into the
 * WccWebView, wires the buttons and starts loading. The quit button goes back in page history or
 * finishes the activity, and close always tries to finish. Finishing happens only when showClose
 * is true. The handler is unregistered in onDestroy.
 */
package com.cydalia.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccWebView;

public class WccWebViewFragment extends BaseFragment {
	private String TAG = "WccWebViewFragment";
	private Context context;
	private Activity activity;
	private Handler handler;
	private Button close, quit;
	private TextView head;
	private WccImageView headlogo;
	private String strTitle;
	private String url;
	private WccWebView web;
	private ProgressBar mPb;
	/**
	 * This flag also gates finishActivity: when it is false, nothing in this fragment finishes the
	 * activity.
	 */
	private boolean showClose = true;
	private boolean showBack = true;
	private String str_share_content = "";
	private String str_weibo_platform = "";
	private boolean isScreenShot = false;// 是否截屏
	private String imgPath;

	private String bnid;
	private String from;
	private boolean showErrorPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		activity = getActivity();
		// init runs first because getArgumentsData may call finishActivity, and that call needs
		// the activity set above.
		init();
		getArgumentsData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.webview, container, false);
		findViews(rootView);
		setListeners();
		web.startLoadUrl(url);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 打开消息通知
		if (HardWare.getNetType() == ConnectivityManager.TYPE_WIFI) {
			if (!"GT-I9008L".equals(Build.MODEL)) {
				WebView.enablePlatformNotifications();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 关闭消息通知
		if (HardWare.getNetType() == ConnectivityManager.TYPE_WIFI) {
			if (!"GT-I9008L".equals(Build.MODEL)) {
				WebView.disablePlatformNotifications();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void init() {
		((WccApplication) (activity.getApplication())).globalInit();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					// A key-down message is routed to the quit button, so the hardware back key
					// steps back through page history before finishing.
					case MessageConstant.OnKeyDown:
						quit.performClick(); // 相当于点击了返回键
						break;
					// Only a "wccwebview_finish" string finishes the activity; other strings with
					// this code are ignored.
					case 16720681:
						String type = (String) msg.obj;
						if ("wccwebview_finish".equals(type)) {
							finishActivity();
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		};

		((WccApplication) (activity.getApplication())).getHardware()
				.RegisterHandler(handler, hashCode());
	}

	private void getArgumentsData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("webview_url");
			strTitle = bundle.getString("webview_title");
			// Both buttons default to visible when the argument is missing.
			showClose = bundle.getBoolean("showClose", true);
			showBack = bundle.getBoolean("showBack", true);

			// ############ 分享数据 ##################
			str_share_content = bundle.getString("share_content");
			str_weibo_platform = bundle.getString("weibo_platform");
			isScreenShot = bundle.getBoolean("isScreenShot", false);
			imgPath = bundle.getString("imgPath");

			bnid = bundle.getString("bnid");

			from = bundle.getString("from");
			showErrorPage = bundle.getBoolean("Webview_showErrorPage", true); // 判断是否需要显示错误页面
			
			
			// A missing or empty URL finishes the activity at once, but only when showClose allows
			// it.
			if (!Validator.isEffective(url))
				finishActivity();

		}
	}

	private void findViews(View rootView) {
		quit = (Button) rootView.findViewById(R.id.webview_quit);
		close = (Button) rootView.findViewById(R.id.webview_close);
		if (showClose) {
			close.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			close.setVisibility(View.INVISIBLE);
		}

		if (showBack) {
			quit.setVisibility(View.VISIBLE);
		} else {
			quit.setVisibility(View.INVISIBLE);
		}

		head = (TextView) rootView.findViewById(R.id.webviewTitle);
		headlogo = (WccImageView) rootView.findViewById(R.id.imgLogo);
		mPb = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
		mPb.setProgress(0);
		web = (WccWebView) rootView.findViewById(R.id.webview);

		// This must follow the lookups above, because the web view receives mPb, and it must
		// follow getArgumentsData so the share settings are already read.
		initWccWebView();
		// A usable title replaces the logo; otherwise the logo stays and the title view keeps its
		// layout text.
		if (Validator.isEffective(strTitle)) {
			head.setText(strTitle);
			headlogo.setVisibility(View.GONE);
		}
	}

	private void setListeners() {

		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finishActivity();
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

	}

	private void initWccWebView() {
		web.setActivity(activity);
		web.setContext(context);
		web.setShareContent(str_share_content);
		web.setPlatform(str_weibo_platform);
		web.setIsScreenShot(isScreenShot);
		web.setImgPath(imgPath);
		web.setProgressBar(mPb);
		web.setBnid(bnid);
		web.setFrom(from);
		web.setShowDefaultErrorPage(showErrorPage);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 关闭当前Activity
	 */
	private void finishActivity() {
		// When showClose is false, close is hidden and quit at the first page does nothing.
		if (showClose)
			activity.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If the view was never created, web is null; the error is printed and the unregister call
		// after it is skipped.
		try {
			web.stopLoading();
			HardWare.getInstance(context).UnRegisterHandler(hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
