/*
 * Opens the tip-off detail screen for a tapped row of the user's tip-off list, passing that
 * tip-off's id.
 */
package com.cydalia.exposure;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.TipOffInfo;

/** One of the user's tip-offs tapped: its detail. */
class ExposureItemClickListener implements AdapterView.OnItemClickListener {
	final ExposureMyFragment fragment;

	ExposureItemClickListener(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a TipOffInfo open nothing.
		if (item instanceof TipOffInfo) {
			Intent intent = new Intent(fragment.context, ExposureTipoffDetailActivity.class);
			intent.putExtra("tipoffId", ((TipOffInfo) item).getTipOffId());
			// Started without asking for a result, so coming back from the detail does not reload
			// the list.
			fragment.startActivity(intent);
		}
	}
}
