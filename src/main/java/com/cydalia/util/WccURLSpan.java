package com.cydalia.util;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

public class WccURLSpan extends URLSpan {
	private String mUrl;
	
	public WccURLSpan(String url) {
		super(url);
		mUrl = url;
	}
	
	public void onClick(View widget) {
		
		Context context = widget.getContext();
		
		if (mUrl!= null && (Validator.IsUrl2(mUrl) || Validator.IsUrl2("http://" + mUrl))) {
			HardWare.startWccWebView(context, mUrl);
		} else {
			// Exceptions from the default handling are printed and swallowed.
			try {
				super.onClick(widget);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

}
