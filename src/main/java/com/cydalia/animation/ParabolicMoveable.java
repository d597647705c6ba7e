/*
 * Moves a view along a parabola: horizontal speed is constant and vertical motion has a start
 * speed and a constant acceleration. getEquation solves these from the start and end points, the
 * rise height and the total time. getAnimation first places the view at the start, measured from
 * oriPoint, then adds 50 ms steps sampled from getX and getY. All three points and a positive
 * duration are required, or null is returned.
 */
package com.cydalia.animation;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 根据起止点的坐标，上升高度和总时间,计算出物体运动的抛物线动画效果
 *
 */
public class ParabolicMoveable {

	Point oriPoint;
	Point startPoint;
	Point endPoint;
	int TotalDuration;
	/**
	 * Stays 0 unless set; negative values are ignored.
	 */
	double height;
	double velocityX, velocityY0, G;
	Animation.AnimationListener callback;

	public void setOriPoint(int x, int y) {
		if (oriPoint == null)
			oriPoint = new Point(x, y);
		else
			oriPoint.set(x, y);
	}

	public void setStartPoint(int x, int y) {
		if (startPoint == null)
			startPoint = new Point(x, y);
		else
			startPoint.set(x, y);
	}

	public void setEndPoint(int x, int y) {
		if (endPoint == null)
			endPoint = new Point(x, y);
		else
			endPoint.set(x, y);
	}

	public void setTotalDuration(int s) {
		TotalDuration = s;
	}

	public void setUpHeight(double height) {
		if (height >= 0)
			this.height = height;
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		callback = listener;
	}

	private boolean getEquation() {
		if (endPoint == null || startPoint == null || oriPoint == null
				|| TotalDuration <= 0) {
			return false;
		} else {
			double DetX = endPoint.x - startPoint.x;
			double DetY = endPoint.y - startPoint.y;
			velocityX = DetX / TotalDuration;
			// Velocities are pixels per millisecond. Example: height 100, DetY 0, duration 1000
			// gives velocityY0 = (-100-100)/2000 = -0.1 (upward on screen) and G =
			// 2*(0+100)/1000000 = 0.0002, so y returns to start at 1000 ms and peaks 25 px above
			// it at 500 ms.
			velocityY0 = (-Math.sqrt(height * height + 4 * height * DetY) - height)
					/ (TotalDuration * 2);
			// Chosen so that y(T) = startY + DetY, from DetY = v0·T + G·T²/2.
			G = (2 * (DetY - velocityY0 * TotalDuration))
					/ (TotalDuration * TotalDuration);
			return true;
		}
	}

	private float getX(double millis) {
		return (float) (startPoint.x + velocityX * millis);
	}

	private float getY(double millis) {
		return (float) (startPoint.y + velocityY0 * millis + (G * millis
				* millis) / 2);
	}

	public Animation getAnimation() {
		if (!getEquation()) {
			return null;
		} else {
			AnimationSet anis = new AnimationSet(false);
			anis.setAnimationListener(callback);
			// A 1 ms step with equal from and to values jumps the view to the start point and
			// holds it there by fill-after; the following steps therefore begin at offset 1.
			TranslateAnimation ta = new TranslateAnimation(startPoint.x
					- oriPoint.x, startPoint.x - oriPoint.x, startPoint.y
					- oriPoint.y, startPoint.y - oriPoint.y);
			ta.setDuration(1);
			ta.setFillAfter(true);
			ta.setStartOffset(0);
			anis.addAnimation(ta);

			float sx = startPoint.x, sy = startPoint.y, detX, detY;
			int startTime = 1;
			int duration = 50;
			// The remainder of the division is dropped, so the last sample can fall short of the
			// end point.
			int times = TotalDuration / duration;
			for (int i = 1; i <= times; i++) {
				float Tx = getX(i * duration);
				float Ty = getY(i * duration);
				detX = Tx - sx;
				detY = Ty - sy;
				sx = Tx;
				sy = Ty;
				TranslateAnimation ta1 = new TranslateAnimation(0, detX, 0,
						detY);
				ta1.setDuration(duration);
				ta1.setFillAfter(true);
				ta1.setStartOffset(startTime);
				anis.addAnimation(ta1);
				startTime += duration;
			}
			return anis;
		}
	}

}
