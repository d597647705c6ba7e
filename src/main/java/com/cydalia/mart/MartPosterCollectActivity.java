/*
 * Puts a MartPosterCollectFragment into the common fragment layout the first time the activity is
 * created.
 */
package com.cydalia.mart;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.R;

/**
 * The user's collected posters: hosts a single MartPosterCollectFragment.
 */
public class MartPosterCollectActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment);
		// On recreation the fragment manager restores the fragment by itself, so adding it again
		// would stack a second one.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fL_contents, new MartPosterCollectFragment());
			ft.commitAllowingStateLoss();
		}
	}
}
