package com.cydalia.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The app's image loader: Glide, made ready before pictures of the device's files are loaded, and
 * a picture of the net put into a view, with the placeholder while it loads and the error picture.
 */
public class ImageLoader {

	public static void init(Context context) {
		Glide.get(context);
	}

	public static void load(Context context, String url, ImageView view, boolean skipMemoryCache, int placeholder, int error) {
		Glide.with(context).load(url).skipMemoryCache(skipMemoryCache).placeholder(placeholder).error(error).into(view);
	}
}
