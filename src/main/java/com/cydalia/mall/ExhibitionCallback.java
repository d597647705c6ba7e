/*
 * Dispatches the exhibition screen's asynchronous answers to its static helpers, first by message
 * kind and then by data type for finished searches; other data types are ignored.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataResponse;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The goods screen's answers: its goods and sub categories (432), the cart's count (437, and as it
 * changes: 16711706) and a goods put into the cart (443).
 */
class ExhibitionCallback extends Handler {
	private final CategoryExhibitionActivity activity;

	ExhibitionCallback(CategoryExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 16711706) {
			CategoryExhibitionActivity.showCartNumber(activity, (String) msg.obj);
		} else if (msg.what == MessageConstant.ImageChanged) {
			activity.exhibitionData.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished) {
			switch (msg.arg1) {
			case 432:
				CategoryExhibitionActivity.onExhibitionLoaded(activity, (DataResponse) msg.obj);
				break;
			case 437:
				String[] count = (String[]) msg.obj;
				// Status "0" means success, and count[1] then carries the cart count.
				if (count != null && "0".equals(count[0])) CategoryExhibitionActivity.showCartNumber(activity, count[1]);
				break;
			case 443:
				String[] added = (String[]) msg.obj;
				// The server's text in added[1] is shown whatever the status.
				if (added != null) AppUtils.showToast(activity, added[1]);
				// On success with a count in added[2], the count goes out as message 16711706, the
				// kind the first branch turns into the cart number.
				if (added != null && "0".equals(added[0]) && added.length > 2) AppUtils.getInstance(activity).sendMessage(16711706, added[2]);
				break;
			}
		}
	}
}
