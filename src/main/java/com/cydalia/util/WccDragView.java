/*
 * Lets a frame be dragged by a finger, calling layout on every move so it follows the pointer.
 * ACTION_DOWN records the touch point and, on the first touch only, the frame's starting bounds.
 * ACTION_MOVE shifts the frame by the raw delta, then clamps it to the screen width and to
 * vertical limits chosen by the magnetic type. ACTION_UP and ACTION_CANCEL snap the frame to the
 * nearer side edge once a magnetic type is set, then decide whether the gesture was a tap.
 * setMagneticType and setMaxBottom set the limits used by later moves.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class WccDragView extends FrameLayout {
	private String TAG = "WccDragView";

	private int last_X;
	private int last_Y;
	private int down_X;
	private int down_Y;

	/**
	 * Counts the ACTION_MOVE events since the last down; together with the distance moved, it
	 * tells a tap from a drag.
	 */
	private int moveCount = 0;

	/**
	 * These are the bounds at the first touch. DefaultTop clamps against startTop, and
	 * DefaultBottom clamps against startBottom.
	 */
	private int startLeft = 0;
	private int startRight = 0;
	private int startTop = 0;
	private int startBottom = 0;
	private int endLeft = 0;
	private int endRight = 0;
	private int endTop = 0;
	private int endBottom = 0;

	/**
	 * The width is taken on down and used on up, both for the centre test and to place the frame
	 * at an edge.
	 */
	private int width = 0;

	private int screenHeight;
	private int screenWidth;

	/**
	 * Stays true until the first ACTION_DOWN, so the start bounds come from the initial layout and
	 * not from where an earlier drag left the frame. magneticType stays -1 until set, and moves
	 * then use the default clamp.
	 */
	private boolean isInitState = true;
	// 是否具有磁性
	private boolean isMagnetic = false;
	// 磁场类型
	private int magneticType = -1;

	private int maxBottom;// 拖动的最大底部
	
	public WccDragView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 屏幕的宽和高
		screenHeight = HardWare.getScreenHeight(context);
		screenWidth = HardWare.getScreenWidth(context);

		// Until setMaxBottom is called, a drag can reach the bottom of the screen.
		maxBottom = screenHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int eventAction = event.getAction();

		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			last_X = (int) event.getRawX();
			last_Y = (int) event.getRawY();

			down_X = (int) event.getRawX();
			down_Y = (int) event.getRawY();

			moveCount = 0;

			if (isInitState) {
				isInitState = false;

				startLeft = getLeft();
				startRight = getRight();
				startTop = getTop();
				startBottom = getBottom();
			}

			width = getWidth();

			break;

		case MotionEvent.ACTION_MOVE:

			// The delta is measured from the previous event, because last_X and last_Y are updated
			// after every move.
			int dx = (int) event.getRawX() - last_X;
			int dy = (int) event.getRawY() - last_Y;

			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;

			// Clamping keeps the width. For example, with screenWidth 1080 and width 200, a right
			// edge of 1100 becomes 1080 and the left edge becomes 880.
			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}

			if (right > screenWidth) {
				right = screenWidth;
				left = right - getWidth();
			}

			// DefaultBottom only stops the frame from going below its start. DefaultTop keeps it
			// between its start top and maxBottom. Any other value, including DefaultMiddle and
			// -1, keeps it between 0 and maxBottom.
			switch (magneticType) {
			case MagneticType.DefaultBottom:
				if (bottom > startBottom) {
					bottom = startBottom;
					top = bottom - getHeight();
				}
				break;
			case MagneticType.DefaultTop:
				if (top < startTop) {
					top = startTop;
					bottom = startTop + getHeight();
				}

				if (bottom > maxBottom) {
					bottom = maxBottom;
					top = bottom - getHeight();
				}

				break;
			default:
				if (top < 0) {
					top = 0;
					bottom = top + getHeight();
				}

				if (bottom > maxBottom) {
					bottom = maxBottom;
					top = bottom - getHeight();
				}

				break;
			}

			layout(left, top, right, bottom);

			last_X = (int) event.getRawX();
			last_Y = (int) event.getRawY();

			moveCount++;

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			endLeft = getLeft();
			endRight = getRight();
			endTop = getTop();
			endBottom = getBottom();

			// 设置磁场
			if (isMagnetic) {
				// The snap is decided by the frame's centre. With screenWidth 1080 and width 200,
				// endLeft 400 gives a centre of 500, which is under 540, so the frame goes to
				// 0..200. endLeft 450 gives 550, so it goes to 880..1080.
				int leftDis = (endLeft + width / 2);
				if (leftDis < screenWidth / 2) {
					layout(0, endTop, width, endBottom);
				} else {
					layout(screenWidth - width, endTop, screenWidth,
							endBottom);
				}
			}

			int up_X = (int) event.getRawX();
			int up_Y = (int) event.getRawY();
			int xMove = Math.abs(up_X - down_X);
			int yMove = Math.abs(up_Y - down_Y);

			// A gesture that moved under 10 pixels on both axes, with fewer than 60 moves, goes to
			// the default handling as a tap. Any other gesture is consumed here.
			if (xMove < 10 && yMove < 10 && moveCount < 60) {
				return super.onTouchEvent(event);
			}

			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 磁场类型
	 */
	public interface MagneticType {
		/** 默认在上边,并且有磁性功能 */
		static final int DefaultTop = 1;
		/** 默认在下边,并且有磁性功能 */
		static final int DefaultBottom = 2;
		/** 默认在中间，有磁性功能 */
		static final int DefaultMiddle = 3;
	}

	/**
	 * 具有磁场效果类型
	 * 
	 * @param type
	 */
	public void setMagneticType(int type) {
		// Any type switches snapping on. There is no call that switches it off again.
		isMagnetic = true;
		magneticType = type;
	}

	/**
	 * 拖动的最大底部
	 * @param max
	 */
	public void setMaxBottom(int max) {
		maxBottom = max;
	}
}
