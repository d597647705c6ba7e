/*
 * Boutique-hall screen (hall type 1) that plugs its own layout, a per-instance request key and a
 * retry view into the base activity's loading flow.
 */
package com.cydalia.brand;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cydalia.R;

public class BrandBoutiqueActivity extends BrandBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_boutique);
		// Set after super.onCreate but before the first onResume, which is when the base class
		// makes its first request with this key.
		key = this.hashCode()+"@";
		type = 1;
		findViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void findViews(){
		layout = ((FrameLayout) findViewById(R.id.brand_boutique_list));
		layout.addView(makeFailView(true, 
				new View.OnClickListener() {
					public void onClick(View view) {
						startGetData();
		    		}
				}));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
