package com.cydalia.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

/** The choice made goes back to the order under its key ("paytype", "deliever", "coupon") with its position. */
class OptionPickListener implements AdapterView.OnItemClickListener {
	private final MallOrderExtraOptionActivity activity;
	private final String key;

	OptionPickListener(MallOrderExtraOptionActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra(key, (Parcelable) parent.getItemAtPosition(position));
		data.putExtra("position", position);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
