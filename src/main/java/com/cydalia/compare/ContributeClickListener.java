/*
 * Opens AddMoreInfoActivity with a new ProductInfo that carries only the fragment's barcode,
 * passed as the productInfo extra.
 */
package com.cydalia.compare;

import android.content.Intent;
import android.view.View;

import com.cydalia.datacenter.ProductInfo;

/** "Contribute": the user gives the no-name product's name and information himself (AddMoreInfoActivity). */
class ContributeClickListener implements View.OnClickListener {
	final CompareNoNameFragment fragment;

	ContributeClickListener(CompareNoNameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ProductInfo product = new ProductInfo();
		product.setBarcode(fragment.barcode);
		fragment.startActivity(new Intent(fragment.context, AddMoreInfoActivity.class).putExtra("productInfo", product));
	}
}
