/*
 * Routes messages for the home fragment on the handler's thread. Loaded image keys update their
 * views, and the failure message shows the fail view. Finished searches are split by arg1 into
 * home data, cart results and a city version that is saved to the default preferences.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import com.cydalia.util.MessageConstant;

/**
 * The mall home's answers: its blocks (433), the cities' version (460), a goods put into the cart
 * (443), finished images (16711684) and no network (16711689).
 */
class HomeHandler extends Handler {
	private final MallHomeFragment fragment;

	HomeHandler(MallHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the fragment is detached getActivity() is null, and every branch below needs the
		// fragment's activity, so the message is dropped.
		if (fragment.getActivity() == null) return;
		if (msg.what == MessageConstant.ImageChanged) {
			fragment.imageLoader.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.CLOSE_DIALOG) {
			fragment.showFailView(true);
		} else if (msg.what == MessageConstant.SearchFinished) {
			switch (msg.arg1) {
			case 433:
				fragment.showHomeData((HomeResponse) msg.obj);
				break;
			case 443:
				fragment.handleResultMessage((String[]) msg.obj);
				break;
			case 460: {
				String[] cities = (String[]) msg.obj;
				// Saves only a successful answer that has a second entry: {"0", "12"} stores "12"
				// as MallCityVersion, while {"1", "12"} is ignored.
				if (cities != null && "0".equals(cities[0]) && cities.length > 1)
					PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putString("MallCityVersion", cities[1]).commit();
				break;
			}
			}
		}
	}
}
