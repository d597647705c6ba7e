/*
 * A ViewFlipper that turns pages on flings, detected by a GestureDetector fed from its own touch
 * interception. init registers this flipper as the fling callback of a WccGestureListener. There
 * are two modes. An OnViewFlipperListener supplies new pages on demand and takes precedence when
 * both listeners are set. Otherwise existing children are cycled, and the OnFlingListener is told
 * the index that was reached.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.cydalia.R;

public class WccViewFlipper extends ViewFlipper implements
		WccGestureListener.OnFlingListener {
	@SuppressWarnings("unused")
	private String TAG = "WccViewFlipper";
	private GestureDetector mGestureDetector = null;
	private OnViewFlipperListener mOnViewFlipperListener = null;
	private OnFlingListener mOnFlingListener = null;

	public WccViewFlipper(Context context) {
		super(context);
		init();
	}

	public WccViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		WccGestureListener myGestureListener = new WccGestureListener();
		myGestureListener.setOnFlingListener(this);
		mGestureDetector = new GestureDetector(myGestureListener);
	}

	public void setOnViewFlipperListener(OnViewFlipperListener l) {
		mOnViewFlipperListener = l;
	}

	public void setOnFlingListener(OnFlingListener l) {
		mOnFlingListener = l;
	}

	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		if (mGestureDetector != null) {
			// The detector's result decides interception, so once it reports an event as handled,
			// the children stop receiving that gesture.
			intercept = mGestureDetector.onTouchEvent(ev);
		} else {
			intercept = super.onInterceptTouchEvent(ev);
		}
		return intercept;
	}

	public void flingToNext() {
		int childCnt = getChildCount();
		// A single child leaves nothing to flip to, so the call is ignored in both modes.
		if (childCnt == 1) {
			return;
		}

		if (mOnViewFlipperListener != null) {
			// At most two children are kept: the old page at index 1 is dropped and the new one
			// goes to index 0. Starting from [current, old], this gives [new, current] before
			// index 0 is displayed.
			if (childCnt == 2) {
				removeViewAt(1);
			}
			addView(mOnViewFlipperListener.getNextView(), 0);
			// childCnt is the count from before the add, so a page added to an empty flipper
			// appears without animation.
			if (childCnt != 0) {
				setInAnimation(getContext(), R.anim.left_in);
				setOutAnimation(getContext(), R.anim.left_out);
				setDisplayedChild(0);
			}
		} else if (mOnFlingListener != null) {
			setInAnimation(getContext(), R.anim.left_in);
			setOutAnimation(getContext(), R.anim.left_out);
			showNext();
			// Reports the index now displayed, after showNext has wrapped around the existing
			// children.
			mOnFlingListener.onFling(indexOfChild(getCurrentView()));
		}
	}

	public void flingToPrevious() {
		int childCnt = getChildCount();
		if (childCnt == 1) {
			return;
		}

		// Mirrors flingToNext, using the previous page and right-side animations.
		if (mOnViewFlipperListener != null) {
			if (childCnt == 2) {
				removeViewAt(1);
			}
			addView(mOnViewFlipperListener.getPreviousView(), 0);
			if (childCnt != 0) {
				setInAnimation(getContext(), R.anim.right_in);
				setOutAnimation(getContext(), R.anim.right_out);
				setDisplayedChild(0);
			}
		} else if (mOnFlingListener != null) {
			setInAnimation(getContext(), R.anim.right_in);
			setOutAnimation(getContext(), R.anim.right_out);
			showPrevious();
			mOnFlingListener.onFling(indexOfChild(getCurrentView()));
		}
	}

	public interface OnViewFlipperListener {
		View getPreviousView();

		View getNextView();
	}

	public interface OnFlingListener {
		void onFling(int position);
	}
}
