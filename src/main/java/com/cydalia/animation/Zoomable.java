/*
 * An appear animation that grows a view from nothing to full size around its centre.
 */
package com.cydalia.animation;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * 从中心放大出现的动画效果
 */
public class Zoomable {

	public static Animation makeZoomIn() {
		ScaleAnimation zoom = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		zoom.setDuration(300);
		// The overshoot takes the scale briefly past 1 before it settles.
		zoom.setInterpolator(new OvershootInterpolator());
		return zoom;
	}
}
