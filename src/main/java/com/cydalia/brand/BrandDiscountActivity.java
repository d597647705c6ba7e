/*
 * Keeps a static reference to the live instance from onCreate until onDestroy, so getInstance
 * returns it then and null otherwise.
 */
package com.cydalia.brand;

import android.os.Bundle;

import com.cydalia.WccActivity;

public class BrandDiscountActivity extends WccActivity {

	private static BrandDiscountActivity instance = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
	public static BrandDiscountActivity getInstance(){
		return instance;
	}
	
	public void free(){
		
	}
}
