/*
 * Feeds one exhibition fragment with pages of category goods and image refreshes.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.CategoryGoodsData;
import com.cydalia.datacenter.DataResponse;
import com.cydalia.util.MessageConstant;

/** A page of the category's goods (432), their images (16711684). */
class ExhibitionHandler extends Handler {
	private final ExhibitionFragment fragment;

	ExhibitionHandler(ExhibitionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 432) {
			// The pending-load flag is cleared before the response is checked, so a failed load
			// clears it too.
			ExhibitionFragment.clearNeedsLoad(fragment);
			DataResponse response = (DataResponse) msg.obj;
			// A null or failed response gives null data, and the third argument is then false.
			CategoryGoodsData data = response == null || response.isError() ? null : (CategoryGoodsData) response.getData();
			// The flag is true only for page 2 onward; for example, a first page gives false.
			ExhibitionFragment.onDataLoaded(fragment, data, data != null && data.getCurRemotePage() > 1);
		} else if (msg.what == MessageConstant.ImageChanged) {
			fragment.imageLoader.UpdateView((String) msg.obj);
		}
	}
}
