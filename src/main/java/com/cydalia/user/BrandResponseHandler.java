package com.cydalia.user;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.BrandListResult;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

/**
 * The followed brands' messages: a page (610) shown; a row's "取消关注" (611 with the brand's id)
 * drops the brand, with the wait dialog until the answer (611), after which the list is asked again.
 */
class BrandResponseHandler extends Handler {
	final MyBrandFragment fragment;

	BrandResponseHandler(MyBrandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (msg.what == 611) {
			fragment.followBrand((String) msg.obj, "0");
		} else if (msg.what == MessageConstant.SHOW_DIALOG && msg.arg1 == 0) {
			fragment.progressDialog.show();
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 610) {
			BrandListResult result = (BrandListResult) msg.obj;
			fragment.showBrands(result, result != null && !result.isNoMoreDatas());
		} else if (msg.what == MessageConstant.SearchFinished && msg.arg1 == 611) {
			fragment.progressDialog.dismiss();
			String[] answer = (String[]) msg.obj;
			AppUtils.showToast(fragment.context, answer[1]);
			if ("0".equals(answer[0])) {
				fragment.loadPage(1);
			}
		}
	}
}
