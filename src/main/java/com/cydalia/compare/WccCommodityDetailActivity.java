/*
 * Hosts a CommodityDetailFragment in the single frame layout and passes it the item ID, franchiser
 * ID, points and franchise flag from the launching intent, with hasPrice fixed to true. The back
 * key is handled here: the fragment gets beforeExit before the activity finishes.
 */
package com.cydalia.compare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;

public class WccCommodityDetailActivity extends BaseFragmentActivity {

	private static final String TAG = WccCommodityDetailActivity.class.getSimpleName();
	
	private String  barcode="";
	private String pkid = "";
	private String franchiserId = "";
	private String earnPoints = "";
	private boolean isFranchised = false;

	private CommodityDetailFragment fragment;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singleframelayout);
		getIntentData();
		startFragment();
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Missing string extras come back null and are passed on as null; isFranchised defaults to
	 * false.
	 */
	private void getIntentData(){
		final Intent intent=getIntent();
		barcode=intent.getStringExtra("barcode");
		pkid=intent.getStringExtra("pkid");
		franchiserId = intent.getStringExtra("FranchiserId");
		earnPoints = intent.getStringExtra("earnPoints");
		isFranchised = intent.getBooleanExtra("isFranchised",false);
	}

	private void startFragment(){
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = new CommodityDetailFragment();
		Bundle args = new Bundle();
		args.putString("pkid", pkid);
		args.putString("FranchiserId", franchiserId);
		args.putString("earnPoints", earnPoints);
		args.putBoolean("hasPrice", true);
		args.putBoolean("isFranchised", isFranchised);
		fragment.setArguments(args);
		transaction.replace(R.id.fL_content, fragment);
		try{
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved; any exception is dropped.
		transaction.commitAllowingStateLoss();
		}
		catch(Exception e){
		}
	}
	
	/**
	 * Lets the fragment run its own exit steps; an exception is printed and does not stop the
	 * activity from finishing.
	 */
	private void beforeExit(){
		try{
			if(fragment != null){
				fragment.beforeExit();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Back notifies the fragment, then finishes and returns false; other keys use the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			beforeExit();
			finish();
		}
		else bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}

}
