/*
 * Handles clicks on the drawer's software row: it opens CommonSoftwareActivity through the
 * fragment's startActivity and logs a "click.Software" report, using the fragment's context field,
 * which onCreateView sets.
 */
package com.cydalia.fragment;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.WccReportManager;
import com.cydalia.more.CommonSoftwareActivity;

class SoftwareClickListener implements View.OnClickListener {
	final HomeDrawerFragment fragment;

	SoftwareClickListener(HomeDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, CommonSoftwareActivity.class);
		fragment.startActivity(intent);
		WccReportManager.getInstance(fragment.context).addReport(fragment.context,
				"click.Software", "Index", null);
	}

}
