package com.cydalia.mall;

import android.view.View;

/** The goods' picture on the spec sheet: the sheet closes and the goods' page shows again. */
class GoodsImageClickListener implements View.OnClickListener {
	private final MallChooseSpecActivity activity;

	GoodsImageClickListener(MallChooseSpecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
