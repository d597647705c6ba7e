package com.cydalia.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's image loader: Glide, made ready before pictures of the device's files are loaded.
 */
public class ImageLoader {

	public static void init(Context context) {
		Glide.get(context);
	}
}
