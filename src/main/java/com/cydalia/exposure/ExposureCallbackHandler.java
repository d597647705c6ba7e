package com.cydalia.exposure;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataProvider;
import com.cydalia.util.MessageConstant;

/**
 * The replies to ExposureMyFragment's requests: a page of the collected news (505) or of the user's
 * tip-offs (220), whose agent the reply's key names, and a collected news item let go (506).
 */
class ExposureCallbackHandler extends Handler {
	final ExposureMyFragment fragment;

	ExposureCallbackHandler(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MessageConstant.SearchFinished || fragment.getActivity() == null)
			return;
		switch (msg.arg1) {
		case 505:
			fragment.collectData = DataProvider.getInstance(fragment.context).getTopicSheetAgent((String) msg.obj);
			fragment.collectLoaded = true;
			fragment.refreshCollect();
			break;
		case 220:
			fragment.exposureData = DataProvider.getInstance(fragment.context).getTipOffSheetAgent((String) msg.obj);
			ExposureMyFragment.setExposureLoaded(fragment);
			fragment.refreshExposure();
			break;
		case 506:
			ExposureMyFragment.handleDeleteResult(fragment, (String[]) msg.obj);
			break;
		}
	}
}
