package com.cydalia.mart;

import android.animation.ValueAnimator;
import android.view.View;

/** Moves the flying picture along the curve to the cart, to the point the animation has reached. */
class PromotionCartAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
	final MartPromotionCustomFragment fragment;
	final View view;

	PromotionCartAnimationUpdater(MartPromotionCustomFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		fragment.pathMeasure.getPosTan((Float) animation.getAnimatedValue(), fragment.currentPosition, null);
		view.setTranslationX(fragment.currentPosition[0]);
		view.setTranslationY(fragment.currentPosition[1]);
	}
}
