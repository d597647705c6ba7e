/*
 * Shows the compare-price layout and wires no views, listeners or data.
 */
package com.cydalia.shoppingplans.module;

import android.os.Bundle;

import com.cydalia.R;
import com.cydalia.WccActivity;

public class ComparePriceActivity extends WccActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comapre_price_main);
		
	}

}
