/*
 * Hosts an AddMoreFragment in AddInfo mode, passing the launching intent's "productInfo" extra as
 * the fragment argument, and detaches the fragment when the activity is destroyed.
 */
package com.cydalia.compare;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.R;
import com.cydalia.WccApplication;

public class AddMoreInfoActivity extends FragmentActivity {
	
	private AddMoreFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.commonfragment);
		((WccApplication)getApplication()).globalInit();
	    
	    FragmentManager fm = getSupportFragmentManager();
	    FragmentTransaction transaction = fm.beginTransaction();

	    fragment = new AddMoreFragment();
	    Bundle bundle = new Bundle();
	   	bundle.putParcelable("productInfo", getIntent().getParcelableExtra("productInfo"));
		// addType is always AddInfo here, so the ScanNoResult layout is never shown from this
		// activity.
		bundle.putInt("addType", AddMoreFragment.AddInfo);
	    fragment.setArguments(bundle);
	    
	    transaction.replace(R.id.fL_contents, fragment);
	    try {
			// commitAllowingStateLoss lets the commit go through even after state has been saved;
			// any exception is dropped.
			transaction.commitAllowingStateLoss();
		} 
	    catch (Exception e) {
		}
		    
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// Detaches the same fragment instance that onCreate stored in the field.
			transaction.detach(fragment);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
