package com.cydalia.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mapbar.android.maps.Overlay;
import com.mapbar.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The marked points of a map (the user and a store), all shown with one marker.
 */
public class WccItemizedOverlay extends Overlay {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable marker;
	private final Context context;

	public WccItemizedOverlay(Drawable marker, Context context) {
		this.marker = marker;
		this.context = context;
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	/** Lets the marker's bitmap go when the map closes. */
	public void freeBitmap() {
		if (marker instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) marker).getBitmap();
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
		marker = null;
	}
}
