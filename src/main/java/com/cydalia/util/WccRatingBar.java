/*
 * A RatingBar that snaps every rating change to a whole number of at least 1, through a listener
 * that both constructors install.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class WccRatingBar extends RatingBar {

	OnRatingBarChangeListener changeListener = new OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// Example: 0.5 becomes 1 and 3.7 becomes 3. Re-entry from setRating is harmless,
			// because a whole number of at least 1 maps to itself.
			int ratingTemp = rating < 1.0 ? 1 : (int)rating;
			ratingBar.setRating(ratingTemp);
		}
	};

	public WccRatingBar(Context context) {
		super(context);
		// A caller that sets its own listener replaces this one and loses the snapping.
		setOnRatingBarChangeListener(changeListener);
	}

	public WccRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRatingBarChangeListener(changeListener);
	}
}
