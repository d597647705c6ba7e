/*
 * Image view that the user drags inside a box. Each move shifts its FrameLayout margins by the
 * finger's travel, clamped so the centre stays between the min and max offsets. On release it can
 * send the drop point and itself to the hosting MakeCodeTypeActivity's handler as message 10. It
 * must therefore sit in a FrameLayout inside that activity.
 */
package com.cydalia.qrcode.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cydalia.qrcode.MakeCodeTypeActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.WccImageView;

public class WccDragView extends WccImageView {

	String TAG = "WccDragView";
	/**
	 * Screen coordinates of the last touch, so each move applies only the travel since the
	 * previous event.
	 */
	private int lastRawX;
	private int lastRawY;
	private Context context;
	
	private int maxY;
	private int maxX;
	private int minX;
	private int minY;
	/** Whether a drop reports its point, as a colour picker's does. */
	private boolean isQrColor;
	public WccDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// By default the centre may range from 0 to the full screen width, and from 0 down to a
		// quarter of the screen height, until the setters below change these limits.
		maxY = HardWare.getScreenHeight(context) / 4;
		maxX = HardWare.getScreenWidth(context);
		this.context = context;
	}

	

	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used because the view moves under the finger;
			// view-relative coordinates would shift with it.
			int dx = (int) event.getRawX() - lastRawX;
			int dy = (int) event.getRawY() - lastRawY;

			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;

			// Clamps by half the width so the centre, not the edge, stops at the limit: width 80
			// and minX 20 give a smallest left of 20 - 40 = -20.
			if (left < minX - getWidth() / 2) {
				left = minX - getWidth() / 2;
				right = left + getWidth();
			}
			if (right > maxX + getWidth() / 2 + 1) {
				right = maxX + getWidth() / 2 + 1;
				left = right - getWidth();
			}
			if (top < minY - getHeight() / 2) {
				top = minY - getHeight() / 2;
				bottom = top + getHeight();
			}
			if (bottom > maxY + getHeight() / 2 + 1) {
				bottom = maxY + getHeight() / 2 + 1;
				top = bottom - getHeight();
			}
			
			// This is our original properties.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams(); 

			params.setMargins(left, top, 0, 0);
			params.width = getWidth();
			params.height = getHeight();

			setLayoutParams(params); 
			requestLayout();

			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (!isQrColor)
				break;
			// tell the activity where the view was dropped
			Point point = new Point();
			point.x = (int) event.getRawX();
			point.y = (int) event.getRawY();

			DragData data = new DragData();
			data.point = point;
			data.view = this;

			Message message = new Message();
			message.what = 10;
			message.obj = data;
			((MakeCodeTypeActivity) context).getHandler().sendMessage(message);
			return false;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	public void setIsQrColor(boolean isQrColor) {
		this.isQrColor = isQrColor;
	}

	/** The limits of the view's centre while it is dragged. */
	public void setMaxOffsetLeft(int left) {
		minX = left;
	}

	public void setMaxOffsetTop(int top) {
		minY = top;
	}

	public void setMaxOffsetRight(int right) {
		maxX = right;
	}

	public void setMaxOffsetBottom(int bottom) {
		maxY = bottom;
	}
}
