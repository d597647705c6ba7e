/*
 * A WebView that shows an HTML fragment by writing it to a temporary file and loading that file by
 * URL. Both constructors set UTF-8 as the default encoding, overlaid scrollbars and a
 * WccSimpleWebViewClient with jump-out enabled.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class HtmlTextView extends WebView {

	private final String TAG = "HtmlTextView";

	public HtmlTextView(Context context) {
		super(context);

		this.getSettings().setDefaultTextEncodingName("utf-8");
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WccSimpleWebViewClient wccwebclient = new WccSimpleWebViewClient(context, 0, -1);
		wccwebclient.setJumpOutWithOtherWebView(true);
		this.setWebViewClient(wccwebclient);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.getSettings().setDefaultTextEncodingName("utf-8");
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		WccSimpleWebViewClient wccwebclient = new WccSimpleWebViewClient(context, 0, -1);
		wccwebclient.setJumpOutWithOtherWebView(true);
		this.setWebViewClient(wccwebclient);
	}

	public void loadContent(String content) {
		super.loadUrl(getDescriptionUri(content, ""));

	}

	public void loadContent(String content, String keyString) {
		super.loadUrl(getDescriptionUri(content, keyString));
	}

	private String getDescriptionUri(String description, String keyString) {

		String head = "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />";

		String htmlText = head + description;

		String htmlFile;
		
		htmlFile = FileManager.getTempHtmlPath(keyString);

		FileManager.wOverride(htmlFile, htmlText);
		
		StringBuilder pathBuilder = new StringBuilder();
		
		pathBuilder.append("file://").append(htmlFile);

		return pathBuilder.toString();
	}
}
