/*
 * Shows a web page in a full-screen activity, with a top bar built in code (back/close, title,
 * share, refresh) above a WebView. onCreate reads the "url" and push extras and decides whether
 * the page starts transparent. It then calls initViews, which builds the bar and calls
 * createWebView to load the page and expose this activity to page script as "ssyjs". Share data
 * arrives either as ssyjs: navigations caught by parseScheme or through the doshare script method.
 * Both paths store it in the share fields after buildShareLink, then either reveal the share
 * button or hand the data to the static shareListener on the main thread. A registered broadcast
 * receiver forwards prize-count data into the page's updateChance function, and closing notifies
 * the listener and, after a push launch, starts the named activity before finishing.
 */
package com.ixderex.automk.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderex.automk.R;
import com.ixderex.automk.bean.SSYAutomationSDKWebConfig;

import sdk.automation.core.SdkConfig;
import sdk.popup.PopupManager;
import sdk.automation.core.share.ShareListener;
import sdk.automation.core.util.Hashing;
import sdk.automation.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5加载页面
 */
public class SSYAutomationSDKH5 extends Activity implements OnClickListener {

    /**
     * Holds backIcon and is the only view whose clicks reach this activity's onClick, which closes
     * the screen.
     */
    public RelativeLayout closeButton;
    public RelativeLayout refreshButton;
    public RelativeLayout shareButton;
    /**
     * Typed as View but holds the WebView returned by createWebView, so every use casts it back to
     * WebView.
     */
    public View webView;
    public ImageView backIcon;
    public ImageView refreshIcon;
    public ImageView shareIcon;
    public TextView titleView;
    /**
     * Comes from the intent extra "url"; onCreate appends "&from=sdk" only when the URL already
     * has a query string.
     */
    public String pageUrl;
    public LinearLayout rootLayout;
    /**
     * Loaded from assets in initViews and swapped into backIcon by onPageFinished once the WebView
     * has history to go back to.
     */
    public Bitmap closeBitmap;
    public RelativeLayout topBar;
    /**
     * Set only when the starting URL has transparent=1; initViews then hides the top bar and makes
     * the root background transparent.
     */
    public boolean isTransparent;

    /**
     * Static, so it is shared by every instance and must be set from outside before share or close
     * events can reach it; while it is null, those events are dropped.
     */
    public static ShareListener shareListener;

    /**
     * Starts in dp; initViews overwrites it in place with the pixel value, so after that call it
     * holds pixels.
     */
    public int barHeight = 56;

    /**
     * Gates goBack, the WebView destroy in onDestroy and prize updates; createWebView sets it to
     * true.
     */
    public boolean allowBackNavigation = true;

    /**
     * The five share fields are filled by parseScheme or doshare; link, title, content and image
     * must all be non-empty before the button shows or the listener fires, while pageId may be
     * null.
     */
    public String shareLinkUrl;
    public String shareTitle;
    public String shareContent;
    public String shareImageUrl;
    public String sharePageId;
    /**
     * Reacts to a single custom action only, passing its "data" extra (which may be null) to
     * updatePrizeCount.
     */
    public BroadcastReceiver prizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.huodonghezi.com_updatePrizeCount")) {
                    String data = intent.getStringExtra("data");

                    updatePrizeCount(data);
                }
            }
        }
    };
    //是否是从推送进入
    public String pushIndex;

    /**
     * Created during activity construction on the main thread, so posted work runs on the UI
     * thread; it is used to move script-bridge and broadcast work there.
     */
    public Handler mainHandler = new Handler();

    /**
     * StateListDrawable picks the first state set that matches, so the empty set is added last as
     * the fallback; placed earlier, it would match every state. For example, ("#00000000",
     * "#6f000000") gives a transparent button that darkens while pressed, focused or selected.
     * Color.parseColor throws on a malformed string.
     */
    public StateListDrawable createStateDrawable(String normalColor, String activeColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(Color.parseColor(activeColor)));

        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                new ColorDrawable(Color.parseColor(activeColor)));

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(Color.parseColor(activeColor)));

        stateListDrawable.addState(new int[]{}, new ColorDrawable(
                Color.parseColor(normalColor)));

        return stateListDrawable;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application context
     * rather than an activity. finish() runs whether or not pushIndex is set.
     */
    public final void closeAndLaunchApp() {
        if (!TextUtils.isEmpty(pushIndex)) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(getPackageName(), pushIndex);
            i.setComponent(componentName);
            getApplicationContext().startActivity(i);
        }
        finish();
    }

    /**
     * Builds the WebView, installs the title, page-finished, SSL and navigation callbacks, and
     * starts loading pageUrl when it is non-empty. It reads titleView, backIcon and topBar from
     * callbacks, so it is meant to run inside initViews after those views exist.
     */
    public final View createWebView() {
        WebView mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                // Defers entirely to the default prompt handling.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // 获得title进行标题修改
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only non-empty titles replace the bar text, so a page without a title keeps the
                // previous one.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Clears the background first because a configured back icon is set as a
                // background resource and would otherwise show behind the close bitmap.
                if (view != null && view.canGoBack() && closeBitmap != null) {
                    backIcon.setBackgroundResource(0);
                    backIcon.setImageBitmap(closeBitmap);
                }

                // Transparency is re-evaluated on every finished page: any URL containing
                // "transparent=1" hides the bar and clears the root background, while any other
                // URL shows the bar on white.
                if (!TextUtils.isEmpty(url) && (url.contains("transparent=1"))) {
                    if (topBar != null){
                        topBar.setVisibility(View.GONE);
                        rootLayout.setBackgroundColor(Color.TRANSPARENT);

                    }
                } else if (topBar != null) {
                    rootLayout.setBackgroundColor(Color.WHITE);
                    topBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

                try {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
                    builder.setTitle("安全警告");

                    builder.setMessage("未找到该网站的安全证书，忽略此SSL证书请求，继续访问此网站？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.cancel();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.proceed();
                        }
                    });

                    builder.show();
                } catch (Exception e) {
                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());
                    builder.setTitle("安全警告");

                    builder.setMessage("未找到该网站的安全证书，忽略此SSL证书请求，继续访问此网站？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.cancel();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.proceed();
                        }
                    });

                    builder.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation goes through parseScheme, which always returns true, so the
                // WebView never loads on its own; parseScheme loads any ordinary URL itself.
                return parseScheme(url);
            }

        });

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must stay enabled for the "ssyjs" bridge and for ssyjs: links to work;
        // caching is off, so each load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // setAllowFileAccessFromFileURLs exists only from API 16, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }


        // Exposes this activity to page script as window.ssyjs; from API 17 on, only methods
        // annotated with @JavascriptInterface, here doshare, are callable.
        mWebView.addJavascriptInterface(this, "ssyjs");

        if (!TextUtils.isEmpty(pageUrl)) {
            // Sets the cookie "fromsdk=sdk" for the page URL before the first load so it is sent
            // with that request.
            syncCookie(this, pageUrl, "fromsdk=sdk");
            mWebView.loadUrl(pageUrl);
        }

        allowBackNavigation = true;

        return mWebView;
    }

    public final void initViews() {
        // Converted in place, so the bar height and every button height below are in pixels.
        barHeight = Hashing.dpToPx(barHeight);
        int btnW = Hashing.dpToPx(45);
        int btnImH = Hashing.dpToPx(21);

        // Shared height for the bar and for each of its three buttons.
        int sW = barHeight;
        topBar = new RelativeLayout(this);
        LayoutParams topBarLP = new LayoutParams(LayoutParams.FILL_PARENT, sW);
        SSYAutomationSDKWebConfig sdkConfig = SdkConfig.getInstance(this).getWebConfig();
        // The config colors and icons are resource ids, and 0 means unset.
        if (sdkConfig != null && sdkConfig.getTopBarColor() != 0) {
            // 当设置topbar背景时
            topBar.setBackgroundColor(getResources().getColor(sdkConfig.getTopBarColor()));
        } else {
            // 导航栏的颜色跟随主题色
            int backgroundColor = 0;
            try {
                // Uses the theme's colorPrimary, falling back to "#E5000000" when the attribute is
                // absent; if reading the theme fails, backgroundColor stays 0 and the same
                // fallback is applied below.
                TypedArray a = this.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
                backgroundColor = a.getColor(0, Color.parseColor("#E5000000"));
                a.recycle();
            } catch (NoClassDefFoundError | Exception e) {

            }

            if (backgroundColor != 0) {
                topBar.setBackgroundColor(backgroundColor);
            } else {
                topBar.setBackgroundColor(Color.parseColor("#E5000000"));
            }
        }

        // 关闭按钮
        LayoutParams closeButtonLP = new LayoutParams(btnW, sW);
        closeButton = new RelativeLayout(this);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(this);
        // The ids 1, 2 and 3 serve RelativeLayout rules; the share button uses LEFT_OF 2 to sit
        // left of the refresh button.
        closeButton.setId(1);
        closeButton.setLayoutParams(closeButtonLP);

        StateListDrawable closeBtnbgd = createStateDrawable("#00000000", "#6f000000");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            closeButton.setBackground(closeBtnbgd);
        } else {
            closeButton.setBackgroundDrawable(closeBtnbgd);
        }


        topBar.addView(closeButton);

        // 返回按钮
        LayoutParams closeIMLP = new LayoutParams(btnImH, btnImH);
        closeIMLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        backIcon = new ImageView(this);
        backIcon.setLayoutParams(closeIMLP);
        // A configured icon is applied as a background resource, while the default asset becomes
        // the image bitmap; if the asset cannot be loaded, the icon stays empty.
        if (sdkConfig != null && sdkConfig.getBackIcon() != 0) {
            backIcon.setBackgroundResource(sdkConfig.getBackIcon());
        } else {
            Bitmap bitmap = loadAssetBitmap("hdhz_back_white.png");
            if (bitmap != null) {
                backIcon.setImageBitmap(bitmap);
            }
        }
        // Kept for onPageFinished, which swaps it in once back navigation is possible; it is null
        // if the asset is missing.
        closeBitmap = loadAssetBitmap("hdhz_close.png");
        closeButton.addView(backIcon);

        StateListDrawable refreshBtnbgd = createStateDrawable("#00000000", "#6f000000");

        // 刷新按钮
        LayoutParams refreshButtonLP = new LayoutParams(btnW, sW);
        refreshButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshButton = new RelativeLayout(this);
        refreshButton.setClickable(true);
        refreshButton.setId(2);
        refreshButton.setLayoutParams(refreshButtonLP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            refreshButton.setBackground(refreshBtnbgd);
        } else {
            refreshButton.setBackgroundDrawable(refreshBtnbgd);
        }

        // 刷新图标
        LayoutParams refreshIMLP = new LayoutParams(btnImH, btnImH);
        refreshIMLP.addRule(RelativeLayout.CENTER_VERTICAL);
        refreshIMLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        refreshIcon = new ImageView(this);
        if (sdkConfig != null && sdkConfig.getRefreshIcon() != 0) {
            refreshIcon.setBackgroundResource(sdkConfig.getRefreshIcon());
        } else {
            Bitmap bitmap = loadAssetBitmap("hdhz_reflush.png");
            if (bitmap != null) {
                refreshIcon.setImageBitmap(bitmap);
            }
        }
        refreshIcon.setLayoutParams(refreshIMLP);
        refreshButton.addView(refreshIcon);

        topBar.addView(refreshButton);

        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the current page, not pageUrl, so the user stays where they have
                // navigated.
                if (webView != null) {
                    WebView wv = (WebView) webView;
                    wv.reload();
                }
            }
        });


        LayoutParams titleCLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleCLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout titlecLayout = new RelativeLayout(this);
        titlecLayout.setLayoutParams(titleCLP);

        topBar.addView(titlecLayout);

        // 标题
        LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView = new TextView(this);
        titleView.setSingleLine();
        if (sdkConfig != null && sdkConfig.getTitleColor() != 0) {
            titleView.setTextColor(getResources().getColor(sdkConfig.getTitleColor()));
        } else {
            titleView.setTextColor(Color.WHITE);
        }
        PopupManager popupManager = PopupManager.getInstance(this);
        // Caps the title width by the PopupManager width: above 480 it is 240dp, otherwise 230dp.
        // updateShareVisibility narrows it further when the share button appears.
        if (popupManager.getWidth() > 480) {
            titleView.setMaxWidth(Hashing.dpToPx(240));
        } else {
            titleView.setMaxWidth(Hashing.dpToPx(230));
        }
        titleView.setTextSize(19);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLayoutParams(titleLP);
        titlecLayout.addView(titleView);

        // 分享按钮
        LayoutParams shareButtonLP = new LayoutParams(btnW, sW);
        // Places the share button left of the refresh button, whose id is 2.
        shareButtonLP.addRule(RelativeLayout.LEFT_OF, 2);
        shareButton = new RelativeLayout(this);
        shareButton.setId(3);
        shareButton.setClickable(true);
        StateListDrawable sharetnbgd = createStateDrawable("#00000000", "#6f000000");
        shareButton.setLayoutParams(shareButtonLP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shareButton.setBackground(sharetnbgd);
        } else {
            shareButton.setBackgroundDrawable(sharetnbgd);
        }
        topBar.addView(shareButton);


        // 分享图标
        LayoutParams shareIMLP = new LayoutParams(btnImH, btnImH);
        shareIMLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        shareIcon = new ImageView(this);
        shareIcon.setLayoutParams(shareIMLP);

        if (sdkConfig != null && sdkConfig.getShareIcon() != 0) {
            shareIcon.setBackgroundResource(sdkConfig.getShareIcon());
        } else {
            Bitmap bitmap = loadAssetBitmap("hdhz_share.png");
            if (bitmap != null) {
                shareIcon.setImageBitmap(bitmap);
            }
        }

        shareButton.addView(shareIcon);
        // Hidden until updateShareVisibility finds all four share fields filled.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same four-field and listener check as notifyShare, and URL-decodes the
                // stored link before handing it over; this runs directly because click handlers
                // are already on the UI thread.
                if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent)
                        && !TextUtils.isEmpty(shareLinkUrl) && !TextUtils.isEmpty(shareImageUrl)
                        && shareListener != null) {
                    String decodedLinkUrl = URLDecoder.decode(shareLinkUrl);
                    shareListener.onShare(SSYAutomationSDKH5.this, decodedLinkUrl, shareTitle, shareContent, shareImageUrl, sharePageId);
                }
            }
        });


        // Added after the top bar in a vertical layout, so the WebView fills the space below the
        // bar.
        LinearLayout.LayoutParams webViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        webView = createWebView();


        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(topBar, topBarLP);

        // isTransparent was decided in onCreate from the starting URL; later pages are re-checked
        // in onPageFinished.
        if (!isTransparent) {
            topBar.setVisibility(View.VISIBLE);
            rootLayout.setBackgroundColor(Color.WHITE);
        } else {
            topBar.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }


        rootLayout.addView(webView, webViewLP);
        setContentView(rootLayout);
    }

    /**
     * Returns null when the asset is missing, when decoding runs out of memory, or when
     * BitmapFactory cannot decode the data. The finally block closes the stream on every path.
     */
    public Bitmap loadAssetBitmap(String name) {
        AssetManager am = getResources().getAssets();

        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(name);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("getImage", "getImage: " + e.getMessage());
        } catch (IOException e) {
            Log.e("getImage", "getImage: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
     * as the activity.
     */
    public final void registerPrizeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huodonghezi.com_updatePrizeCount");
        this.registerReceiver(prizeReceiver, filter);
    }

    /**
     * Acts only while the button is not shown; isShown is also false when the top bar is hidden.
     * Once the four fields are filled, the title width is 230dp on screens wider than 480 and
     * 175dp otherwise, then 210dp and 175dp when a listener is set. For example, a width of 720
     * with a listener leaves 210dp. It touches views, so it must run on the UI thread.
     */
    public final void updateShareVisibility() {
        // 更新分享按钮
        if (!shareButton.isShown()) {
            if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent)
                    && !TextUtils.isEmpty(shareLinkUrl) && !TextUtils.isEmpty(shareImageUrl)) {
                shareButton.setVisibility(View.VISIBLE);
                PopupManager popupManager = PopupManager.getInstance(this);
                if (popupManager.getWidth() > 480) {
                    titleView.setMaxWidth(Hashing.dpToPx(230));
                } else {
                    titleView.setMaxWidth(Hashing.dpToPx(175));
                }

                if (shareListener != null) {
                    shareButton.setVisibility(View.VISIBLE);
                    if (popupManager.getWidth() > 480) {
                        titleView.setMaxWidth(Hashing.dpToPx(210));
                    } else {
                        titleView.setMaxWidth(Hashing.dpToPx(175));
                    }
                }
            } else {
                shareButton.setVisibility(View.GONE);
            }
        }
    }

    /** The raw text after "linkUrl=" up to "&imgUrl", or to the end when no "&imgUrl" follows. */
    private static String linkUrlOf(String url) {
        int linkStart = url.indexOf("linkUrl=") + 8;
        int linkEnd = url.indexOf("&imgUrl", linkStart);
        return url.substring(linkStart, linkEnd >= 0 ? linkEnd : url.length());
    }

    // 拦截 ssyjs 协议的分享指令，其余地址带上 from_sdk 头在本页面加载
    public final boolean parseScheme(String url) {

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();

                Logger.log("parseUrl==========>", scheme);
                Logger.log("parseUrl==========>", host);
                // The host "share" stores the data and reveals the button, and "doshare" stores it
                // and fires the listener at once; any other host under this scheme is still
                // consumed without effect.
                if (!TextUtils.isEmpty(scheme) && scheme.equals("ssyjs")) {
                    if (host.equals("share")) {
                        shareTitle = uri.getQueryParameter("title");
                        shareContent = uri.getQueryParameter("content");
                        if (url.contains("linkUrl")) {
                            shareLinkUrl = linkUrlOf(url);

                            // The raw link is decoded and given the app parameters by
                            // buildShareLink; without a linkUrl part, the previous shareLinkUrl is
                            // kept.
                            shareLinkUrl = buildShareLink(shareLinkUrl);
                        }
                        shareImageUrl = uri.getQueryParameter("imgUrl");
                        sharePageId = uri.getQueryParameter("pageId");
                        Logger.log("parseUrl==========>", "showShare");
                        updateShareVisibility();
                    } else if (host.equals("doshare")) {
                        shareTitle = uri.getQueryParameter("title");
                        shareContent = uri.getQueryParameter("content");
                        if (url.contains("linkUrl")) {
                            shareLinkUrl = linkUrlOf(url);

                            shareLinkUrl = buildShareLink(shareLinkUrl);
                        }
                        shareImageUrl = uri.getQueryParameter("imgUrl");
                        sharePageId = uri.getQueryParameter("pageId");
                        Logger.log("parseUrl==========>", "doShare");
                        notifyShare();
                    }
                    return true;
                }
            }

        }

        // Ordinary URLs, and empty ones, reload in this same WebView with the header "from_sdk:
        // sdk". Returning true keeps the WebView from also loading the URL itself.
        if (webView instanceof WebView) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("from_sdk", "sdk");
            ((WebView) webView).loadUrl(url, params);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView == null) {
            closeAndLaunchApp();
            return;
        }
        WebView wv = (WebView) webView;
        if (!wv.canGoBack()) {
            if (shareListener != null) {
                shareListener.onClose();
            }
            closeAndLaunchApp();
        } else {
            if (allowBackNavigation)
                wv.goBack();
        }

    }

    @JavascriptInterface
    public void doshare(String linkUrl, String title, String content, String imgUrl, String pageId) {
        Logger.log("H5=============>", "doShare");

        shareLinkUrl = buildShareLink(linkUrl);
        shareTitle = title;
        shareContent = content;
        shareImageUrl = imgUrl;
        sharePageId = pageId;

        Logger.log("H5==linkUrl===========>", linkUrl);
        Logger.log("H5==title===========>", title);
        Logger.log("H5==content===========>", content);
        Logger.log("H5==imgUrl===========>", imgUrl);
        Logger.log("H5==pageId===========>", pageId);

        notifyShare();

    }

    /**
     * Reads the fields when the posted task runs, not when it is posted, so a later share call
     * made in between wins. The listener is skipped unless all four fields are non-empty.
     */
    public final void notifyShare() {
        Logger.log("linkUrl====>", shareLinkUrl);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shareListener != null && !TextUtils.isEmpty(shareTitle)
                        && !TextUtils.isEmpty(shareContent)
                        && !TextUtils.isEmpty(shareLinkUrl) && !TextUtils.isEmpty(shareImageUrl)) {
                    // url decode
                    String decodedLinkUrl = URLDecoder.decode(shareLinkUrl);
                    shareListener.onShare(SSYAutomationSDKH5.this, decodedLinkUrl, shareTitle, shareContent, shareImageUrl, sharePageId);
                }
            }
        });
    }

    @NonNull
    public final String buildShareLink(String linkUrl) {
        String decodeLinkUrl = URLDecoder.decode(linkUrl);

        if (decodeLinkUrl.contains("?")) {
            linkUrl = decodeLinkUrl + "&isFromApp=true&scheme=";
        } else {
            linkUrl = decodeLinkUrl + "?isFromApp=true&scheme=";
        }

        Map<String, String> map = SdkConfig.getInstance(this).getExtraParams();
        JSONObject urlPartJson = new JSONObject();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    urlPartJson.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("masdk://?custom=");
        stringBuilder.append(urlPartJson.toString());

        linkUrl = linkUrl + stringBuilder.toString();
        return linkUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent window format lets pages with transparent=1 show what lies beneath.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intent = getIntent();
        if (intent != null) {
            pageUrl = intent.getStringExtra("url");
            // A URL without "?" is left unchanged, so "&from=sdk" is added only alongside existing
            // parameters.
            if (pageUrl != null && pageUrl.contains("?")) {
                pageUrl = pageUrl + "&from=sdk";
            }
            pushIndex = getIntent().getStringExtra("hzsdk_push_index");

            if (!TextUtils.isEmpty(pageUrl)) {
                try {
                    Uri uri = Uri.parse(pageUrl);
                    if (uri != null) {
                        // Only the exact value "1" sets transparency; parse failures are logged
                        // and leave it false.
                        String type = uri.getQueryParameter("transparent");
                        if (!TextUtils.isEmpty(type) && type.equals("1")) {
                            isTransparent = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Hardware acceleration is requested from API 11; any failure parsing the SDK string
            // skips it without error.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        // initViews reads pageUrl and isTransparent, so the intent must be parsed first.
        initViews();
        registerPrizeReceiver();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, so the exception is
        // caught and logged.
        if (prizeReceiver != null) {
            try {
                unregisterReceiver(prizeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The WebView is destroyed only while allowBackNavigation is true.
        if (webView != null && allowBackNavigation) {
            WebView wv = (WebView) webView;
            wv.destroy();
        }
        super.onDestroy();
    }

    public void syncCookie(Context context, String url, String cookie) {
        // createInstance must precede CookieSyncManager.getInstance(), which otherwise throws; the
        // cookie string is stored for the given URL.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Posts the script call to the main thread and does nothing when there is no WebView or
     * allowBackNavigation is false. A null data becomes the string "null" through String.valueOf,
     * so the page receives updateChance("null").
     */
    public void updatePrizeCount(final String data) {
        if (mainHandler != null) {
            if (webView != null) {
                if (allowBackNavigation) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            WebView wv = (WebView) webView;
                            // 以 JS 字符串字面量传入，避免数据中的引号破坏脚本
                            wv.loadUrl("javascript:updateChance(" + JSONObject.quote(String.valueOf(data)) + ")");
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            if (shareListener != null) {
                shareListener.onClose();
            }
            closeAndLaunchApp();
        }

    }
}
