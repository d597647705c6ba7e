/*
 * Moves a view in a straight line from a start to an end point with one accelerating translation.
 * The translation is wrapped in a set that carries the listener. Only the two points are checked,
 * so a zero or unset duration is passed through unchanged.
 */
package com.cydalia.animation;

import android.graphics.Point;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 根据起止点的坐标，总时间计算出物体运动的直线动画效果
 *
 */
public class StraightMoveable {

	Point startPoint;
	Point endPoint;
	int TotalDuration;
	int DetX, DetY;
	int radius;
	double horiVelocity;
	Animation.AnimationListener callback;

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

	public void setAnimationListener(Animation.AnimationListener listener) {
		callback = listener;
	}

	public Animation getAnimation() {
		if (startPoint == null || endPoint == null) {
			return null;
		}

		AnimationSet anis = new AnimationSet(false);
		// The coordinates are used directly as pixel offsets from the view's laid-out position,
		// with no origin subtracted.
		TranslateAnimation ta = new TranslateAnimation(startPoint.x, endPoint.x, startPoint.y, endPoint.y);
		ta.setDuration(TotalDuration);
		// Starts slowly and speeds up, so most of the distance is covered near the end.
		ta.setInterpolator(new AccelerateInterpolator());
		anis.addAnimation(ta);
		anis.setAnimationListener(callback);
		return anis;
	}


}
