package com.cydalia.qrcode;

import android.graphics.drawable.Drawable;

import com.cydalia.qrcode.util.CosmeticBox;

/** Told which icon of a CosmeticBox was tapped: its id and what it shows. */
public interface CosmeticBoxListener {
	void onCosmeticSelected(CosmeticBox box, int id, Drawable icon);
}
