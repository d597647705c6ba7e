/*
 * Title-less screen showing the tipsdialog layout that closes on the first touch anywhere in it.
 */
package com.cydalia;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

public class TipsActivity extends ExtendsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tipsdialog);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

}
