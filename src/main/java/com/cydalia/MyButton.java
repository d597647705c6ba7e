/*
 * Builds a StateListDrawable from an array of three drawable resource ids, in the order normal,
 * pressed, focused.
 */
package com.cydalia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Makes a button background from three drawables: normal, pressed and focused.
 */
public class MyButton {

	private Context context;

	public MyButton(Context context) {
		this.context = context;
	}

	public StateListDrawable setbg(Integer[] mImageIds) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = context.getResources().getDrawable(mImageIds[0]);
		Drawable pressed = context.getResources().getDrawable(mImageIds[1]);
		Drawable focused = context.getResources().getDrawable(mImageIds[2]);
		// The first matching state wins, so pressed comes before focused. The empty state set
		// matches everything, so it must come last.
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] {}, normal);
		return bg;
	}
}
