package com.cydalia.qrcode.util;

/** Tells the box's listener that this logo icon was chosen, as a pattern icon does. */
public class SmallIconClickListener extends LargeIconClickListener {

	public SmallIconClickListener(CosmeticBox box, int iconRes) {
		super(box, iconRes);
	}
}
