/*
 * Animator listener that removes the flying view from the activity's contentFrame when the
 * animation ends, including after a cancel, since onAnimationEnd also runs then.
 */
package com.cydalia.compare;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Takes the flying icon away once it has arrived. */
class FlyAnimationListener extends AnimatorListenerAdapter {

	private final CommodityCompareResultLifestyleActivity activity;
	private final View flyView;

	FlyAnimationListener(CommodityCompareResultLifestyleActivity activity, View flyView) {
		this.activity = activity;
		this.flyView = flyView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.contentFrame.removeView(flyView);
	}
}
