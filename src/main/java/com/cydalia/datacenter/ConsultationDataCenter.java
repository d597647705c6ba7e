package com.cydalia.datacenter;

import android.content.Context;

import com.cydalia.mart.BillInfo;

import java.util.List;

/**
 * The data the old generation's newer screens keep on the device, read from DataBaseHelper.
 */
public class ConsultationDataCenter {

	private static ConsultationDataCenter instance;
	private final Context context;

	private ConsultationDataCenter(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ConsultationDataCenter getInstance(Context context) {
		if (instance == null)
			instance = new ConsultationDataCenter(context);
		return instance;
	}

	/** The bill last worked on, or a new one when there is none. */
	public BillInfo getBillInfo() {
		List<BillInfo> bills = DataBaseHelper.getInstance(context).getBills();
		return bills.isEmpty() ? new BillInfo() : bills.get(0);
	}
}
