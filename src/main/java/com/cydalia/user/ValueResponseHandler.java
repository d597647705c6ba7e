/*
 * Applies growth value replies to one AllValueFragment.
 */
package com.cydalia.user;

import android.os.Handler;
import android.os.Message;

import com.cydalia.MainActivity;
import com.cydalia.datacenter.GrowValueResult;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;

/** The growth values' replies (434) for the fragment's own kind, and 300: the login was lost. */
class ValueResponseHandler extends Handler {
	final AllValueFragment fragment;

	ValueResponseHandler(AllValueFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		// arg2 must equal this fragment's valueTag, so a reply meant for another tab is ignored.
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 434 && msg.arg2 == fragment.valueTag) {
			GrowValueResult result = (GrowValueResult) msg.obj;
			// A null result, or any result code other than "0", is passed on as a failure.
			AllValueFragment.showGrowValue(fragment, result, result == null || !"0".equals(result.getResultCode()));
		} else if (msg.what == 300) {
			// The HardWare message is sent before loginException runs.
			HardWare.getInstance(fragment.context).sendMessage(16720684);
			MainActivity.loginException(fragment.getActivity(), false, false, false, false);
		}
	}
}
