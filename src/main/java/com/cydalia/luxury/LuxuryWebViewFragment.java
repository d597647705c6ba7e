/*
 * Builds its view in code: a FrameLayout with the background image at the bottom and a transparent
 * WebView above it, both filling the frame. The paths come from the fragment's arguments. With no
 * arguments it shows an empty page.
 */
package com.cydalia.luxury;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One page of a downloaded luxury topic: its local page ("htmlUrl") shown over its background image
 * file ("bgUrl", may be absent).
 */
public class LuxuryWebViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		Bundle args = getArguments();
		String bgUrl = args == null ? null : args.getString("bgUrl");
		if (bgUrl != null) {
			ImageView bg = new ImageView(getActivity());
			bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// decodeFile gives null for an unreadable file, which leaves the image view empty.
			bg.setImageBitmap(BitmapFactory.decodeFile(bgUrl));
			root.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		WebView web = new WebView(getActivity());
		// Transparent so the background image behind it shows through the page.
		web.setBackgroundColor(Color.TRANSPARENT);
		web.getSettings().setJavaScriptEnabled(true);
		if (args != null && args.getString("htmlUrl") != null)
			web.loadUrl(args.getString("htmlUrl"));
		root.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}
}
