/*
 * Finishes itself in onCreate, so launching it shows nothing.
 */
package com.cydalia.user;

import android.app.Activity;
import android.os.Bundle;

public class FixPhotoBugActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
	
}
