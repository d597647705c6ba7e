/*
 * Reports the soft keyboard showing or hiding to one listener by comparing each new height with
 * the tallest height seen so far.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells when the soft keyboard comes up (its height shrinks) or goes away (it
 * grows back).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener listener;
	private int fullHeight;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// fullHeight only grows. For example, a height of 1800 then 1100 reports SHOW, and a
		// return to 1800 reports HIDE.
		fullHeight = Math.max(fullHeight, h);
		// oldh 0 is the first layout, and a changed width is a rotation, so neither is reported.
		if (listener != null && oldh != 0 && w == oldw)
			listener.onKeyboardStateChanged(h < fullHeight ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
