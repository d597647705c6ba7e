/*
 * Fetches price history for a product id and a store id from RemoteServer and parses it into a
 * PriceHistInfo.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class PriceHistAgent extends WccAgent<PriceHistInfo> {

	@Override
	PriceHistInfo CreateTmpData() {
		return new PriceHistInfo();
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// The key is the same for every Pkid and StoreId.
		return "PriceHist";
	}

	@Override
	String DataRequest(MapArgs Args) {
		return RemoteServer.getPriceHist(context,
				(String) Args.get("Pkid"),
				(String) Args.get("StoreId")
				);
	}

	@Override
	boolean Parser(String Json, PriceHistInfo info, MapArgs Args) {
		return PriceHistInfo.parser(Json, info);
	}

	@Override
	void Build(PriceHistInfo oldinfo, PriceHistInfo tmpinfo, MapArgs Args)
			throws Exception {
		// The held data is taken from tmpData; oldinfo is not merged.
		this.Data = tmpData;
	}

	@Override
	void ReleaseData() {
		if ((this.Data != null)) {
			this.Data.Release();
		}
	}

	@Override
	void ReleaseTmpData() {
		if ((this.tmpData != null)) {
			this.tmpData.Release();
		}
	}

}
