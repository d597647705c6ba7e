/*
 * Handler on which the compare screen's requests report back; each case updates the activity's
 * fields or calls its methods. SearchFinished dispatches on arg1 as the data type. CLOSE_DIALOG
 * dismisses the loading dialog only for the compare request, 101 shows the popup at the left edge,
 * 102 toggles the overlay and ACTIVITY_CLOSE finishes the screen. Any exception, such as a wrong
 * object type in obj, is printed and the message is dropped.
 */
package com.cydalia.compare;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.cydalia.MainActivity;
import com.cydalia.datacenter.CompareResult;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.NearbysInfo;
import com.cydalia.util.AppUtils;
import com.cydalia.util.MessageConstant;

import java.util.List;

/**
 * The lifestyle compare result's messages: the results of its requests (5 the compare result, 20 a
 * city's stores, 22 the nearby prices, 29 a favourite, 203 a price vote, the camp in arg2), the end
 * of the compare request, its pop-up (101), the commodity choice shown (102) and the scanner opened
 * (16711690).
 */
class CompareResultHandler extends Handler {

	private final CommodityCompareResultLifestyleActivity activity;

	CompareResultHandler(CommodityCompareResultLifestyleActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case MessageConstant.SearchFinished:
				if (msg.arg1 == 5) {
					activity.onCompareResult(msg.obj instanceof CompareResult ? (CompareResult) msg.obj : null);
				} else if (msg.arg1 == 22) {
					// obj carries the key of the nearby-price agent whose current data is shown on
					// the map.
					activity.showStoresMap((NearbysInfo) DataProvider.getInstance(activity).getNearbyPriceAgent((String) msg.obj).getCurData());
				} else if (msg.arg1 == 20) {
					List<MallGroupInfo> stores = (List<MallGroupInfo>) msg.obj;
					// A null or empty list keeps the shown stores and leaves storeListFallback,
					// used by the more-stores button, unchanged.
					if (stores != null && stores.size() > 0) {
						activity.storeListFallback = stores;
						activity.onlineAdapter.setData(stores);
						activity.onlineAdapter.notifyDataSetChanged();
					}
				} else if (msg.arg1 == 203) {
					String[] result = (String[]) msg.obj;
					if (result != null && result.length >= 2) {
						// arg2 carries the voted camp; only the first two strings of the answer
						// are passed on.
						activity.onPriceVoteResult(msg.arg2, result[0], result[1]);
					}
				} else if (msg.arg1 == 29) {
					String code = (String) msg.obj;
					// Code 0 toasts success and starts the fly animation, 1 toasts that it is
					// already followed, 100 goes to MainActivity.loginException, and any other
					// code toasts failure.
					if ("0".equals(code)) {
						AppUtils.showToast(activity, "恭喜您!添加关注成功!");
						activity.startFlyAnimation();
					} else if ("1".equals(code)) {
						AppUtils.showToast(activity, "您已经关注了该宝贝!");
					} else if ("100".equals(code)) {
						MainActivity.loginException(activity, false, true, false, false);
					} else {
						AppUtils.showToast(activity, "抱歉!添加关注失败!");
					}
				}
				break;
			case MessageConstant.CLOSE_DIALOG:
				if (msg.arg1 == 5 && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				break;
			case 101:
				if (activity.popupWindow != null && !activity.popupWindow.isShowing()) {
					activity.popupWindow.showAtLocation(activity.contentFrame, Gravity.LEFT | Gravity.CENTER_VERTICAL, activity.popupOffsetX, 0);
				}
				break;
			case 102:
				activity.setOverlayVisible((Boolean) msg.obj);
				break;
			case MessageConstant.ACTIVITY_CLOSE:
				activity.finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
