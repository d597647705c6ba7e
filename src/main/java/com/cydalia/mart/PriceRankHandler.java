package com.cydalia.mart;

import android.os.Handler;
import android.os.Message;

/** The replies to the price ranking's request (507): the progress dialog, then the ranking. */
class PriceRankHandler extends Handler {
	final PriceRankingListActivity activity;

	PriceRankHandler(PriceRankingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 != 507 || activity.isFinishing())
			return;
		switch (msg.what) {
		case 16711688:
			activity.progressDialog.show();
			break;
		case 16711689:
			activity.progressDialog.dismiss();
			break;
		case 16711683:
			PriceRankingListActivity.showRankResult(activity, (PriceRankResult) msg.obj);
			break;
		}
	}
}
