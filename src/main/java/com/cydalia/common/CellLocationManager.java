/*
 * Builds one-element JSON arrays that describe the current serving cell for a GSM or a CDMA
 * network. The constructor copies the cell identifiers once from CydaLiaActivity's static fields,
 * so later changes there are not seen, while signal strength is read again on each call.
 */
package com.cydalia.common;

import android.content.Context;

import com.cydalia.CydaLiaActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellLocationManager {
	
	private int cid;
	private int lac;
	private int mcc;
	private int mnc;
	private int bid;
	private int sid;
	private int nid;	
	
	Context cellcontext;

	public CellLocationManager(Context mcontext){
		cellcontext = mcontext;
		
		cid = CydaLiaActivity.cid;
		lac = CydaLiaActivity.lac;
		mcc = CydaLiaActivity.mcc;
		mnc = CydaLiaActivity.mnc;
		
		bid = CydaLiaActivity.bid;
		sid = CydaLiaActivity.sid;
		nid = CydaLiaActivity.nid;		
	}	


	public JSONArray gsm_CellTowers(){

		JSONArray mCellTowerAry;
		try {
			mCellTowerAry = new JSONArray();
			JSONObject CellTowerObj = new JSONObject();

			CellTowerObj.put("cell_id", cid);	
			CellTowerObj.put("location_area_code", lac);
			CellTowerObj.put("mobile_country_code", mcc);
			CellTowerObj.put("mobile_network_code", mnc);
			CellTowerObj.put("age", 0);
			CellTowerObj.put("signal_strength", CydaLiaActivity.signal_strength);
			
			mCellTowerAry.put(CellTowerObj);

		} catch (Exception e) {
			
			// A failed put returns null, never a partial array.
			mCellTowerAry = null;
		}
		return mCellTowerAry;
	}



	public JSONArray cdma_CellTowers(){
		JSONArray mCellTowerAry;
		try {
			mCellTowerAry = new JSONArray();

			JSONObject CellTowerObj = new JSONObject();

			// The CDMA values fill the same keys as GSM: bid as cell_id, nid as location_area_code
			// and sid as mobile_network_code, with mcc shared.
			CellTowerObj.put("cell_id", bid);	
			CellTowerObj.put("location_area_code", nid);
			CellTowerObj.put("mobile_country_code", mcc);
			CellTowerObj.put("mobile_network_code", sid);
			CellTowerObj.put("age", 0);
			CellTowerObj.put("signal_strength", CydaLiaActivity.signal_strength);

			mCellTowerAry.put  (CellTowerObj);

		} catch (Exception e) {
			
			mCellTowerAry = null;
		}
		return mCellTowerAry;

	}

}
