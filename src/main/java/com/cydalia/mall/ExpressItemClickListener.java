/*
 * Returns the tapped express company to the caller as an OK result and closes the picker.
 */
package com.cydalia.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydalia.datacenter.ExpressCompanyInfo;

/** The company picked goes back to the return form: its name and id. */
class ExpressItemClickListener implements AdapterView.OnItemClickListener {
	private final SelectExpressActivity activity;

	ExpressItemClickListener(SelectExpressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The company comes from the list's adapter at the tapped position.
		ExpressCompanyInfo company = (ExpressCompanyInfo) parent.getItemAtPosition(position);
		// The caller reads these two keys: ExpressIdName holds the display name and ExpressId
		// holds the id.
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("ExpressIdName", company.getCompanyName()).putExtra("ExpressId", company.getCompanyId()));
		activity.finish();
	}
}
