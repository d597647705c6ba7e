/*
 * Shows a consent dialog whose body is HTML from PrivacyInfo, or built-in default HTML when that
 * content is null or blank. Its agree and refuse buttons close the dialog and then report the
 * choice through PermissionListener. onCreate inflates the layout, then initViews finds and fills
 * the views, then bindListeners wires the clicks. That order matters because listeners are
 * attached only to views that were found. Tapping a link in the text swaps the text for a web
 * view, created on first use, that loads the link; the close icon swaps back. cancel tears that
 * web view down.
 */
package com.cydalia.dialog.splash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cydalia.R;
import com.cydalia.common.view.RichTextView;
import com.cydalia.net.model.splash.PrivacyInfo;
import com.cydalia.tbs.WccX5WebView;

import app.common.util.ScreenUtil;

import kotlin.text.StringsKt;

public final class WccPermissionExplainDialog extends AlertDialog {

    /**
     * May be null, in which case initViews falls back to defaultHtml.
     */
    public final PrivacyInfo privacyInfo;
    /**
     * May be null; the button handlers then just close the dialog.
     */
    public final PermissionListener listener;

    /**
     * Base web view height in pixels. The measured text height is added to it.
     */
    public final int baseHeight = 200;
    public FrameLayout webContainer;
    public Button agreeButton;
    public Button refuseButton;
    public ImageView closeButton;
    public RichTextView contentView;
    public TextView titleView;
    public WccX5WebView webView;
    /**
     * Stays 0 until the runnable posted in initViews runs after layout. A link opened before then
     * gets a web view only baseHeight tall.
     */
    public int contentOffset;

    /**
     * Fallback HTML body, used when privacyInfo is null or its content is null or blank.
     */
    public final String defaultHtml =
        "<div style=\"word-wrap:break-word;overflow:hidden;\">感谢您对示例应用一直以来的信任!!!!!!!!" +
                "<br />我们依据最新的监管要求更新了<a href=\"http://www.news-portal.example/mobile_news_id_187.html\"><span style=\"color:#2488f5;\">《示例应用隐私权政策2.0》</span></a>，特向您说明如下:" +
                "<br />1.为向您提供扫码比价、查快递、在线购物等相关基本功能，我们会收集、使用必要的信息；" +
                "<br />2.基于您的授权我们可能会获取您的位置等信息，您有权拒绝或取消授权；" +
                "<br />3.我们会采取安全措施保护您的信息安全；" +
                "<br />4.未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；" +
                "<br />5.您可以查询、更新、删除您的个人信息，我们也提供账户注销的渠道。" +
                "</div>";

    public WccPermissionExplainDialog(
        Context mContext,
        PrivacyInfo privacyInfo,
        PermissionListener listener
    ) {
        super(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.privacyInfo = privacyInfo;
        this.listener = listener;
    }

    @Override
    public void cancel() {
        // Closes the dialog before the web view cleanup. The view is removed from its parent
        // before destroy(), and any exception from destroy() is swallowed so that cancel always
        // completes.
        super.cancel();
        WccX5WebView view = webView;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            view.stopLoading();
            view.clearHistory();
            view.removeAllViews();
            try {
                view.destroy();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Both buttons call cancel() before notifying the listener, so the web view is already
     * released when onConfirm or onRefuse runs.
     */
    public final void bindListeners() {

        if (contentView != null) {
            // Tapped links open inside the dialog through showWebPage.
            contentView.setRichTextUrlListener(url -> showWebPage(url));
        }
        if (agreeButton != null) {
            agreeButton.setOnClickListener(view -> {
                cancel();
                if (listener != null) {
                    listener.onConfirm();
                }
            });
        }
        if (refuseButton != null) {
            refuseButton.setOnClickListener(view -> {
                cancel();
                if (listener != null) {
                    listener.onRefuse();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> showTextPanel());
        }

    }


    /**
     * findViewById returns null for an id missing from the layout. The field then stays null and
     * every later use is skipped by its null check.
     */
    public final void initViews() {
        webContainer = (FrameLayout) findViewById(R.id.permission_web);
        agreeButton = (Button) findViewById(R.id.permission_confirm);
        refuseButton = (Button) findViewById(R.id.permission_cancel);
        closeButton = (ImageView) findViewById(R.id.permission_close);
        contentView = (RichTextView) findViewById(R.id.permission_content_html);
        titleView = (TextView) findViewById(R.id.permission_title);

        // Puts refuse in the selected state and agree in the activated state, giving the two
        // buttons different view states.
        if (refuseButton != null) {
            refuseButton.setSelected(true);
        }
        if (agreeButton != null) {
            agreeButton.setActivated(true);
        }

        String html;
        if (privacyInfo != null) {
            String content = privacyInfo.getContent();
            // Blank means empty or whitespace only, so content "   " also falls back to
            // defaultHtml.
            if (content == null || StringsKt.isBlank(content)) {
                html = defaultHtml;
            } else {
                html = privacyInfo.getContent();
            }
        } else {
            html = defaultHtml;
        }
        if (contentView != null) {
            contentView.setHtmlTextInfo(html);
        }

        if (titleView != null) {
            titleView.setText(R.string.permission_settings_title);
        }

        if (contentView != null) {
            // Posting defers the read until after layout. Reading the height directly here would
            // give 0, because the view is not measured yet.
            contentView.post(() -> {

                contentOffset = contentView.getHeight();
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_first_permissions);
        initViews();
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
        // Back presses and outside touches no longer close the dialog, so only the two buttons
        // (through cancel) dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        applyWindowWidth();
    }

    /**
     * Sets the window width to 85% of the screen width, truncated to int. For example, a 1080 px
     * screen gives 1080 * 0.85 = 918.0, so the width is 918.
     */
    public final void applyWindowWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            //获取屏幕的宽度的85%
            double displaySize = ScreenUtil.INSTANCE.getScreenWidth() * 0.85;
            attributes.width = (int) displaySize;
            window.setAttributes(attributes);
        }
    }

    public final void showTextPanel() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (webContainer != null) {
            webContainer.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The web view is created only on the first link. Later links reuse it and load into the same
     * view.
     */
    public final void showWebPage(String url) {


        if (webView == null) {
            webView = new WccX5WebView(getContext(), null);
            if (webContainer != null) {
                webContainer.addView(webView);
            }
            // Runs after addView, where FrameLayout has supplied default layout params, and
            // changes them in place. If webContainer is null the params stay null, the size is not
            // set, and the view is never shown. For example, text 600 px tall gives a height of
            // 200 + 600 = 800.
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = baseHeight + contentOffset;
            }
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }


    public interface PermissionListener {
        void onConfirm();

        void onRefuse();
    }

}
