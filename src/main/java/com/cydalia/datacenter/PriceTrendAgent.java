/*
 * Fetches a product's price comparison for a barcode and turns it into a PriceTrendInfo through
 * the WccAgent hooks. The hooks run in this order: create a fresh temporary instance, make a fixed
 * cache key, send the remote request, parse the reply, then publish the result in Build. Both the
 * request and the build step record the product in scan history when an effective barcode is
 * given.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;

public class PriceTrendAgent extends WccAgent<PriceTrendInfo> {

	@Override
	PriceTrendInfo CreateTmpData() {
		return new PriceTrendInfo();
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// Ignores the arguments, so every price-trend request shares one key.
		return "PriceTrend";
	}

	@Override
	String DataRequest(MapArgs Args) {
		if(null != tmpData && Validator.isEffective((String)Args.get("Barcode"))){
			tmpData.setBarcode((String)Args.get("Barcode"));
			tmpData.setColorCode((String)Args.get("ColorCode"));
			DataBaseHelper.getInstance(context).putScanHist(tmpData);
		}
		// The barcode is converted into two parts, and both are sent with the request, the second
		// parsed as an integer.
		String [] ens = DataProvider.getInstance(context).getConvertData((String)Args.get("Barcode"));
		String ResultJson = RemoteServer.getBarcodeInfo(context, ens[0], (String)Args.get("Format"), (String)Args.get("Pkid"), DataConverter.parseInt(ens[1]), 41464, (String)Args.get("ColorCode"));
		try {
			// A reply carrying errno 200 triggers one retry after a successful token update; if
			// updateToken throws, the first reply is returned.
			if (ResultJson.contains("\"errno\":\"200\"") && RemoteServer.updateToken(context)){
				ResultJson =  RemoteServer.getBarcodeInfo(context, ens[0], (String)Args.get("Format"), (String)Args.get("Pkid"), DataConverter.parseInt(ens[1]), 41464, (String)Args.get("ColorCode"));
			}
		} catch (Exception e) {
			return ResultJson;
		}
		return ResultJson;
	}

	@Override
	boolean Parser(String Json, PriceTrendInfo info, MapArgs Args) {
		return PriceTrendInfo.parser(context, Json, info);
	}

	@Override
	void Build(PriceTrendInfo oldinfo, PriceTrendInfo tmpinfo, MapArgs Args)
			throws Exception {
		
		if(Validator.isEffective((String)Args.get("Barcode"))){
			tmpinfo.setBarcode((String)Args.get("Barcode"));
			tmpinfo.setColorCode((String)Args.get("ColorCode"));
			DataBaseHelper.getInstance(context).putScanHist(tmpinfo);
		}
		
		// Publishes the temporary instance as the agent's current data.
		Data = tmpData;
	}

	@Override
	void ReleaseData() {
		if (Data != null) {
			Data.Release();
		}
	}

	@Override
	void ReleaseTmpData() {
		if (tmpData != null) {
			tmpData.Release();
		}

	}

}
