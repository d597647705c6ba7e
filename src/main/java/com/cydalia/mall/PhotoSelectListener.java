package com.cydalia.mall;

import android.content.Context;

/**
 * What a photo grid's host hands it to be told of picked photos; the hosts read the picked photos
 * from the grid when they submit.
 */
public class PhotoSelectListener {
	final Context host;

	public PhotoSelectListener(Context host) {
		this.host = host;
	}
}
