/*
 * Runs one pay-related data request and reports the outcome to a Handler. requireOperate first
 * sends a show-dialog message, then chooses a DataProvider query by the data type code. It
 * collects the results into a list, then sends a finished message carrying that list and finally a
 * close-dialog message. When arguments are present, the list starts with the "MapKey" value so the
 * receiver can match the reply, followed by the provider's return value.
 */
package com.cydalia.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.DataRequire;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;

import java.util.ArrayList;
import java.util.List;

public class PayRequireOperate implements DataRequire {
	
	private Context mContext;
	private Handler mHandler;
	private int mDataType;
	MapArgs mArgs;
	/**
	 * Holds the "MapKey" value first when arguments exist, then the provider result; entries are
	 * only appended, so a second call on the same object adds to the earlier ones.
	 */
	List<Object> results = new ArrayList<Object>();
	
	public PayRequireOperate(Context context,Handler handler,int DataType, MapArgs Args) {
		mContext = context;
		mHandler = handler;
		mDataType = DataType;
		mArgs = Args;
	}

	@Override
	public void requireOperate(AsyncTask<Object, Object, Object> requireTask) {
		try {
			if (mArgs != null) {
				String key = (String)mArgs.get("MapKey");
				results.add(key);
			}
			HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG, mDataType, 0);
			DataProvider dataprovider = DataProvider.getInstance(mContext);
			// Codes 1000 to 1003 each pick one provider query and read their own argument keys;
			// any other code runs no query and sends only the key. Arguments are cleared once the
			// query returns.
			switch (mDataType) {
			case 1000:
				if (mArgs != null) {
					Object ret = dataprovider.getPaymentOrderInfo((String) mArgs.get("phonenum"), (String) mArgs.get("fee"));
					results.add(ret);
					mArgs.clear();
				}
				break;
			case 1001:
				if (mArgs != null) {
					Object ret = dataprovider.getRechargeRecordInfo((String) mArgs.get("phonenum"), (String) mArgs.get("pagenum"));
					results.add(ret);
					mArgs.clear();
				}
				break;
			case 1003:
				if (mArgs != null) {
					Object ret = dataprovider.getRechargePhoneInfo((String) mArgs.get("phonenum"));
					results.add(ret);
					mArgs.clear();
				}
				break;
			case 1002:
				if (mArgs != null) {
					Object ret = dataprovider.getPaymentRechargeInfo((String) mArgs.get("orderid"));
					results.add(ret);
					mArgs.clear();
				}
				break;
			default:
				break;
			}
			
			// The finished and close-dialog messages go out on both the normal and the exception
			// path, so the dialog shown above is always asked to close; the handler reference is
			// dropped afterwards.
			HardWare.sendMessage(mHandler,MessageConstant.SearchFinished,mDataType,0,results);
			HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, mDataType, 0);
			mHandler = null;
			
		} catch (Exception e) {
			e.printStackTrace();
			HardWare.sendMessage(mHandler,MessageConstant.SearchFinished,mDataType,0,results);
			HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG, mDataType, 0);
			mHandler = null;
		}
	}

}
