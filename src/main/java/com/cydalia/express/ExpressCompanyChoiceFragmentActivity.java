/*
 * Shows the express company list fragment in choice mode inside the shared fragment layout and
 * relays the back key to it. On back it first sets an OK result flagged finishActivity, then lets
 * the fragment's onBackPressed decide whether the key goes on to the default activity handling.
 */
package com.cydalia.express;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cydalia.R;
import com.cydalia.WccApplication;

public class ExpressCompanyChoiceFragmentActivity extends FragmentActivity {

	private ExpressCompanyListFragment fragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonfragment);

		((WccApplication)this.getApplication()).globalInit();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragment = new ExpressCompanyListFragment();
		Bundle args = new Bundle();
		// The fragment reads this flag in onCreate; without it, tapping a company dials its phone
		// instead of returning it.
		args.putBoolean("bChoiceMode", true);
		fragment.setArguments(args);
		fragmentTransaction.replace(R.id.fL_contents, fragment);
		try {
			// The commit may fail, so the exception is caught and printed rather than ending
			// onCreate abruptly.
			fragmentTransaction.commitAllowingStateLoss();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		//返回键：设置结果后交给fragment处理
		if (KeyEvent.KEYCODE_BACK == keyCode && fragment != null) 
		{
			Intent intent = new Intent();
			intent.putExtra("finishActivity", true);
			setResult(Activity.RESULT_OK, intent); 

			// The result is already set here, so it holds even if the fragment consumes the key; a
			// false answer returns false without calling super.onKeyDown.
			boolean res = fragment.onBackPressed();
			if(!res) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
