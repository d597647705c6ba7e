/*
 * Routes the favourites fragment's asynchronous answers: image refreshes, list pages, and the
 * result of a keep or drop.
 */
package com.cydalia.mall;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The favourites' answers: a page of them (444; later pages follow those shown), a favourite kept
 * or dropped (435), their images (16711684).
 */
class FavCallback extends Handler {
	private final MyCollectFragment fragment;

	FavCallback(MyCollectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == MessageConstant.ImageChanged) {
			fragment.dataCenter.UpdateView((String) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 444) {
			ListPageAble<Object> page = (ListPageAble<Object>) msg.obj;
			// From page 2 onward, the items already shown are put at the head of the new page. For
			// example, 20 shown plus 10 new gives the fragment 30 items; page 1 replaces the list.
			if (page != null && page.getCurRemotePage() > 1 && fragment.currentAdapter() != null && fragment.currentAdapter().getItems() != null) {
				page.addHead(fragment.currentAdapter().getItems());
			}
			if (page != null) fragment.setCurrentPage(page.getCurRemotePage());
			// A null page is passed on with the error flag set to true.
			fragment.handleFavList(page, page == null);
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 435) {
			String[] result = (String[]) msg.obj;
			// Only status "0" applies the pending operation to the list; otherwise the server's
			// text, or a fallback, is shown.
			if (result != null && "0".equals(result[0])) fragment.applyOperation();
			else AppUtils.showToast(fragment.context, result == null ? "网络服务异常, 操作失败!" : result[1]);
		}
	}
}
