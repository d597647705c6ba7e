package com.cydalia.mart;

import android.os.Handler;
import android.os.Message;

import com.cydalia.datacenter.SuperMarketBrandInfo;
import com.cydalia.util.MessageConstant;

/**
 * The replies to MartListActivity's brand request (DataType 312): the progress dialog while it
 * runs, then the brands of the city, three to a row, or the notice that the city has none.
 */
class StoreListHandler extends Handler {
	final MartListActivity activity;

	StoreListHandler(MartListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 != 312)
			return;
		switch (msg.what) {
		case MessageConstant.SHOW_DIALOG:
			activity.loadingDialog.show();
			break;
		case MessageConstant.CLOSE_DIALOG:
			activity.loadingDialog.dismiss();
			break;
		case MessageConstant.SearchFinished:
			activity.loaded = true;
			SuperMarketBrandInfo info = (SuperMarketBrandInfo) msg.obj;
			if (info != null && "0".equals(info.getErrorType()))
				MartListActivity.showBrands(activity, info.getBrandList());
			else if (info != null && "1".equals(info.getErrorType()))
				MartListActivity.showBrands(activity, null);
			else
				MartListActivity.showTipMessage(activity, "网络服务异常,获取超市信息失败!");
			break;
		}
	}
}
