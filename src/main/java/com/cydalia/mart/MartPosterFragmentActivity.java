/*
 * Hosts a single MartPosterFragment: the city_id and brandName extras become its CityId and
 * brandName arguments, it is placed in fL_contents, and back presses are handed to it.
 */
package com.cydalia.mart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.R;
import com.cydalia.WccApplication;

public class MartPosterFragmentActivity extends FragmentActivity {

	public static final String TAG = "MartPosterFragmentActivity";

	private MartPosterFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment);
		((WccApplication) getApplication()).globalInit();
		Intent intent = getIntent();
		String city_id = intent.getStringExtra("city_id");
		String brandName = intent.getStringExtra("brandName");

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		fragment = new MartPosterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("backName", "back");
		bundle.putString("brandName", brandName);
		bundle.putString("CityId", city_id);
		fragment.setArguments(bundle);
		ft.replace(R.id.fL_contents, fragment);
		// Commit failures are ignored, and state loss is allowed.
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The fragment is detached on destroy; any failure is ignored.
			ft.detach(fragment);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes only to the fragment, which finishes the activity itself when its base
		// handling returns true.
		fragment.onBackPressed();
	}

}
