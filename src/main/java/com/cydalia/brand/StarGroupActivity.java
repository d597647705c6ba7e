package com.cydalia.brand;

import android.app.Activity;
import android.os.Bundle;

/**
 * The quality ratings of a supermarket seckill goods ("pkid"): its comments.
 */
public class StarGroupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pkid = getIntent().getStringExtra("pkid");
		PromotionRating.openComments(this, 3, pkid, pkid);
		finish();
	}
}
