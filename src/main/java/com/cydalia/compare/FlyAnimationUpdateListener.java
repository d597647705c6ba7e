/*
 * Per-frame update that reads the animator's value as a distance along the measured path, writes
 * the point there into the shared position array and applies it as the flying view's translation.
 */
package com.cydalia.compare;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;
import android.view.View;

/** Moves the flying icon to the point of the path at the animated distance. */
class FlyAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private final CommodityCompareResultLifestyleActivity activity;
	private final PathMeasure measure;
	private final float[] position;
	private final View flyView;

	FlyAnimationUpdateListener(CommodityCompareResultLifestyleActivity activity, PathMeasure measure, float[] position, View flyView) {
		this.activity = activity;
		this.measure = measure;
		this.position = position;
		this.flyView = flyView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Float values or the cast fails; passing null skips computing
		// the tangent.
		measure.getPosTan((Float) animation.getAnimatedValue(), position, null);
		flyView.setTranslationX(position[0]);
		flyView.setTranslationY(position[1]);
	}
}
