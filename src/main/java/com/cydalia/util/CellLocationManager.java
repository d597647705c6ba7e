/*
 * Builds a one-element JSON array that describes the serving cell tower, using field names for a
 * cell-based location request. The constructor parses the country and network codes from the
 * operator string. cellTowers then reads the cell location according to the phone type. Lac, Cid,
 * RatioType, mcc and mnc are static, so each construction or call overwrites values shared by all
 * instances. signal_strength keeps -87 until CellInfoListener receives an update.
 */
package com.cydalia.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.base.adapter.ITelephoneManager;
import com.base.adapter.TelephoneManagerFactor;
import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;

public class CellLocationManager {

	public static String TAG = "CellLocationManager";
	private static int Lac = -1;
	private static int Cid = -1;
	public static String RatioType = "gsm";
	static int mcc = 460;
	static int mnc = 0;
	/**
	 * asu 13 gives 26 - 113 = -87, the default here.
	 */
	int signal_strength = -87;// 转换公式为2×ASU-113
	private ITelephoneManager tm;

	class CellInfoListener extends PhoneStateListener {
		public void onSignalStrengthChanged(int asu) {
			signal_strength = asu * 2 - 113;
		}
	}

	public CellLocationManager(Context context) {

		tm = TelephoneManagerFactor.getInstance(context).create();

		try {			
			// The first three digits are the country code and the rest the network code, so
			// "46000" gives 460 and 0. Any failure, such as a short or non-numeric string, keeps
			// the previous values.
			mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
			mnc = Integer.valueOf(tm.getNetworkOperator().substring(3, tm.getNetworkOperator().length()));
		} catch (Exception e) {
		}

	}

	public JSONArray cellTowers() {
		// 1 equals PHONE_TYPE_GSM, so if getPhoneType throws, the GSM branch runs.
		int phonetype = 1;
		try {
			phonetype = tm.getPhoneType();
		} catch (Exception e) {
		}
		
		if (phonetype == TelephonyManager.PHONE_TYPE_GSM) {
			GsmCellLocation cell = (GsmCellLocation) tm.getCellLocation();
			if (cell == null)
				return null;

			Cid = cell.getCid();
			Lac = cell.getLac();

			try {
			    RatioType = "gsm";
				JSONArray cellTowers = new JSONArray();
				JSONObject cellTower = new JSONObject();
				cellTower.put("cell_id", Cid);
				cellTower.put("location_area_code", Lac);
				cellTower.put("mobile_country_code", mcc);
				cellTower.put("mobile_network_code", mnc);
				cellTower.put("signal_strength", signal_strength);
				cellTowers.put(cellTower);
				return cellTowers;
			} catch (Exception e) {
				return null;
			}
		} else if (phonetype == TelephonyManager.PHONE_TYPE_CDMA) {
			// CDMA reuses the GSM field names: base station id becomes cell_id, network id becomes
			// location_area_code and system id becomes mobile_network_code.
			try {
				CdmaCellLocation cell = (CdmaCellLocation) tm.getCellLocation();
				if (cell == null)
					return null;

				int sid = cell.getSystemId();
				int id = cell.getBaseStationId();
				int nid = cell.getNetworkId();

				RatioType = "cdma";
				// RatioType is already set to "cdma" before this zero check returns null.
				if(nid == 0 || sid == 0)
					return null;
				
				JSONArray cellTowers = new JSONArray();
				JSONObject cellTower = new JSONObject();

				cellTower.put("cell_id", id);
				cellTower.put("location_area_code", nid);
				cellTower.put("mobile_country_code", mcc);
				cellTower.put("mobile_network_code", sid);
				cellTower.put("age", 0);
				cellTower.put("signal_strength", signal_strength);
				cellTowers.put(cellTower);
				return cellTowers;
			} catch (Exception e) {
				return null;
			}
		}  
		
		// Any other phone type gives null.
		return null;
	}
}
