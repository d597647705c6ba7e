/*
 * Checks each fling's distance, speed and direction before telling the registered listener. Until
 * a listener is set, every fling is left unhandled.
 */
package com.cydalia.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a mainly horizontal fling into next (towards the left) or previous (towards the right).
 */
public class WccGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 100;
	private static final int MIN_VELOCITY = 200;

	public interface OnFlingListener {
		void flingToNext();

		void flingToPrevious();
	}

	private OnFlingListener listener;

	public void setOnFlingListener(OnFlingListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (listener == null || e1 == null || e2 == null)
			return false;
		float dx = e2.getX() - e1.getX();
		// A fling is refused if it covers under 100 px across, moves slower than 200 px/s
		// horizontally, or goes further vertically than horizontally; for example, dx -150, dy 40
		// and velocity 500 calls flingToNext.
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY
				|| Math.abs(dx) < Math.abs(e2.getY() - e1.getY()))
			return false;
		if (dx < 0)
			listener.flingToNext();
		else
			listener.flingToPrevious();
		return true;
	}
}
