package com.cydalia.mart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** The flying picture, arrived at the cart, is taken off the animation layer. */
class PromotionCartAnimationListener extends AnimatorListenerAdapter {
	final MartPromotionCustomFragment fragment;
	final View view;

	PromotionCartAnimationListener(MartPromotionCustomFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.animationLayer.removeView(view);
	}
}
