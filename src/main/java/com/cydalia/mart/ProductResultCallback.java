package com.cydalia.mart;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.PageData;
import com.cydalia.util.MessageConstant;

/**
 * The product list's messages: a page of kept (503) or promotion (504) products shown, a favourite
 * (501) waited for and its answer, a loaded image put in its row.
 */
class ProductResultCallback extends Handler {
	final MartProductListFragment fragment;

	ProductResultCallback(MartProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (msg.what == MessageConstant.SHOW_DIALOG && msg.arg1 == 501) {
			MartProductListFragment.getProgressDialog(fragment).show();
		} else if (msg.what == MessageConstant.CLOSE_DIALOG && msg.arg1 == 501) {
			MartProductListFragment.getProgressDialog(fragment).dismiss();
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 501) {
			MartProductListFragment.handleFavoriteResult(fragment, (String[]) msg.obj);
		} else if (msg.what == MessageConstant.SearchFinished && (msg.arg1 == 503 || msg.arg1 == 504)) {
			MartProductListFragment.showProducts(fragment, (PageData) msg.obj, msg.obj == null);
		} else if (msg.what == MessageConstant.ImageChanged && fragment.adapter != null) {
			fragment.dataSource.UpdateView((String) msg.obj);
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
