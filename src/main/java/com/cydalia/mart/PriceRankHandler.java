/*
 * Acts only on messages with arg1 507 while the activity is not finishing: it shows or closes the
 * progress dialog and passes the finished result to showRankResult.
 */
package com.cydalia.mart;

import android.os.Handler;
import android.os.Message;
import com.cydalia.util.MessageConstant;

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
		// Other values of what are ignored.
		switch (msg.what) {
		case MessageConstant.SHOW_DIALOG:
			activity.progressDialog.show();
			break;
		case MessageConstant.CLOSE_DIALOG:
			activity.progressDialog.dismiss();
			break;
		case MessageConstant.SearchFinished:
			PriceRankingListActivity.showRankResult(activity, (PriceRankResult) msg.obj);
			break;
		}
	}
}
