/*
 * Runs one data-center request of type 1000 to 1003 off the caller's thread and reports to the
 * caller's handler. It first posts TabChanged, then fetches through DataProvider, then posts
 * SearchFinished with the results list followed by PageChanged. The results list holds the
 * "MapKey" value first, when args are present, then the fetched object. The same two closing
 * messages are sent when an exception occurs.
 */
package com.cydalia.pay;

import android.content.Context;
import android.os.Handler;

import com.cydalia.datacenter.DataProvider;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;
import java.util.List;

public class PayRequireRunnable implements Runnable {
	private Context mContext;
	private Handler mHandler;
	private int mDataType;
	WccMapCache mArgs;

	List<Object> results = new ArrayList<Object>();

	public PayRequireRunnable(Context context, Handler handler, int dataType,
			WccMapCache args) {
		mContext = context;
		mHandler = handler;
		mDataType = dataType;
		mArgs = args;
	}

	public void run() {
		try {
			// When mArgs is null, results stays empty and no fetch is made for any type.
			String httpPostEntity = "";
			if (mArgs != null) {
				httpPostEntity = (String) mArgs.get("MapKey");
				// Putting the key at index 0 lets the receiver match the reply to the requester
				// that sent this MapKey.
				results.add(httpPostEntity);
			}
			// 16711686: 开始加载
			HardWare.sendMessage(mHandler, MessageConstant.TabChanged, mDataType, 0);
			DataProvider dataProvider = DataProvider.getInstance(mContext);
			switch (mDataType) {
			case 1000: // 支付订单
				if (mArgs != null) {
					String id = (String) mArgs.get("phonenum");
					String money = (String) mArgs.get("fee");						
					Object obj = dataProvider.getPaymentOrderInfo(id, money);					
					results.add(obj);
					// freeAll is called only after every value this case needs has been read from
					// mArgs.
					mArgs.freeAll();
				}					
				break;
			case 1001: // 充值记录
				if (mArgs != null) {
					String id = (String) mArgs.get("phonenum");
					String pagenum = (String) mArgs.get("pagenum");						
					Object obj = dataProvider.getRechargeRecordInfo(id, pagenum);					
					results.add(obj);
					mArgs.freeAll();
				}	
				break;
			case 1002: // 充值结果
				if (mArgs != null) {
					String id = (String) mArgs.get("orderid");						
					Object obj = dataProvider.getPaymentRechargeInfo(id);					
					results.add(obj);
					mArgs.freeAll();
				}
				break;
			case 1003: // 充值号码信息
				if (mArgs != null) {
					String id = (String) mArgs.get("phonenum");						
					Object obj = dataProvider.getRechargePhoneInfo(id);					
					results.add(obj);
					mArgs.freeAll();
				}
				break;
			}					
			// 16711683: 数据加载完成, 16711687: 加载结束
			HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, mDataType, 0, results);
			HardWare.sendMessage(mHandler, MessageConstant.PageChanged, mDataType, 0);
			// Drops the handler reference once both closing messages are posted.
			mHandler = null;

		} catch (Exception e) {
			e.printStackTrace();
			// Sends whatever results were gathered before the exception, so the receiver still
			// gets a SearchFinished and PageChanged pair.
			HardWare.sendMessage(mHandler, MessageConstant.SearchFinished, mDataType, 0, results);
			HardWare.sendMessage(mHandler, MessageConstant.PageChanged, mDataType, 0);
			mHandler = null;
		}
	}	
}
