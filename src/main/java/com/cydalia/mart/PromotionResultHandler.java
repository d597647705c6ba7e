package com.cydalia.mart;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.DataResult;
import com.cydalia.datacenter.PageSectionSheet;
import com.cydalia.datacenter.SaleProductPage;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.MessageConstant;

/**
 * The store promotions' messages: the store (308) shown or its failure told, a page of its
 * promotion products (619) waited for, added to those before it, kept and shown, its categories
 * (270) offered in a dialog, a loaded image put in its view.
 */
class PromotionResultHandler extends Handler {
	final MartPromotionCustomFragment fragment;

	PromotionResultHandler(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (msg.what == MessageConstant.SHOW_DIALOG && msg.arg1 == 619) {
			MartPromotionCustomFragment.showLoading(fragment);
		} else if (msg.what == MessageConstant.CLOSE_DIALOG && msg.arg1 == 619) {
			MartPromotionCustomFragment.hideLoading(fragment);
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 308) {
			StoreInfo info = (StoreInfo) msg.obj;
			if (info != null && "0".equals(info.getErrorType())) {
				fragment.store = info;
				MartPromotionCustomFragment.bindStoreInfo(fragment, info);
			} else {
				fragment.progressDialog.dismiss();
				MartPromotionCustomFragment.showTipMessage(fragment, "获取门店信息失败，点击重试");
			}
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 619) {
			SaleProductPage page = (SaleProductPage) msg.obj;
			// a next page is shown below those loaded before it
			if (page.getCurRemotePage() > 1 && fragment.lastResult != null && fragment.lastResult.getData() != null) {
				page.addHead(((SaleProductPage) fragment.lastResult.getData()).getDatas());
			}
			fragment.lastResult = new DataResult(page, "0".equals(page.getErrorType()));
			MartPromotionCustomFragment.dispatchSectionList(fragment, page, fragment.lastResult.isSuccess());
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 270) {
			PageSectionSheet sections = (PageSectionSheet) msg.obj;
			if (sections != null && sections.getSize() > 0) {
				MartPromotionCustomFragment.showSectionDialog(fragment, sections.getDatas());
			}
		} else if (msg.what == MessageConstant.ImageChanged) {
			fragment.netRequest.UpdateView((String) msg.obj);
		}
	}
}
