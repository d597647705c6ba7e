package com.cydalia.search;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.DataResponse;
import com.cydalia.datacenter.PearlSheetAgent;
import com.cydalia.util.MessageConstant;

/** The answers of the results screen: a page of the goods found (11) or of a category's goods (432), the cart's count (437), a goods added to it (443), a picture loaded. */
class SearchResultHandler extends Handler {
	private final MallSearchResultActivity activity;

	SearchResultHandler(MallSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.ImageChanged) {
			activity.dataStore.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished) {
			switch (msg.arg1) {
			case 432:
				activity.pullRefreshView.onHeaderRefreshComplete();
				MallSearchResultActivity.showCategoryItems(activity, (DataResponse) msg.obj);
				break;
			case 11:
				PearlSheetAgent agent = DataProvider.getInstance(activity).getPearlSheetAgent((String) msg.obj);
				MallSearchResultActivity.showSearchResult(activity, new DataResponse(agent.getCurData(), agent.hasError()));
				break;
			case 437:
				String[] count = (String[]) msg.obj;
				if (count != null && "0".equals(count[0]))
					activity.cartView.setNumber(count[1]);
				break;
			case 443:
				MallSearchResultActivity.handleCartResult(activity, (String[]) msg.obj);
				break;
			}
		}
	}
}
