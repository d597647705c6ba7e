package com.cydalia.mall;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A mall page's way to another of the mall's tabs (1 home, 4 cart) from within its main screen;
 * a page that stands alone closes for the home tab and opens the cart for the cart's.
 */
class BackToMallListener implements View.OnClickListener {
	private final Fragment fragment;
	private final int tab;

	BackToMallListener(Fragment fragment) {
		this(fragment, 1);
	}

	BackToMallListener(Fragment fragment, int tab) {
		this.fragment = fragment;
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getActivity() instanceof MallMainActivity) ((MallMainActivity) fragment.getActivity()).selectTab(tab);
		else if (tab == 4) fragment.startActivity(new Intent(fragment.getActivity(), MallShoppingCartActivity.class));
		else fragment.getActivity().finish();
	}
}
