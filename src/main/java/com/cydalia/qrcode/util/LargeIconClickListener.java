/*
 * Passes the chosen icon's id and the drawable it shows to the box's listener, and does nothing
 * when no listener is set.
 */
package com.cydalia.qrcode.util;

import android.view.View;
import android.widget.ImageView;

/** Tells the box's listener that this icon was chosen. */
public class LargeIconClickListener implements View.OnClickListener {

	private final CosmeticBox box;
	private final int iconRes;

	public LargeIconClickListener(CosmeticBox box, int iconRes) {
		this.box = box;
		this.iconRes = iconRes;
	}

	public void onClick(View v) {
		// The clicked view must be an ImageView, or the cast throws.
		if (box.listener != null)
			box.listener.onCosmeticSelected(box, iconRes, ((ImageView) v).getDrawable());
	}
}
