package com.cydalia.brand;

import android.app.Activity;
import android.os.Bundle;

/**
 * The quality ratings of a goods of the shopping screens (brand_type, purchase_id): its comments.
 */
public class GoodsStarGroupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("purchase_id");
		PromotionRating.openComments(this, getIntent().getIntExtra("brand_type", 0), id, id);
		finish();
	}
}
