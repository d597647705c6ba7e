/*
 * Fetches bus line information for a station id from the remote server, caches it under "BusLine@"
 * plus the id, and parses it into a BusLineInfo. Build adopts the freshly parsed temporary object
 * as the current data.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class BusLineAgent extends WccAgent<BusLineInfo> {

	@Override
	BusLineInfo CreateTmpData() {
		return new BusLineInfo();
	}

	@Override
	boolean Parser(String Json, BusLineInfo info, MapArgs Args) {
		return BusLineInfo.parser(context, Json, info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		
		return  "BusLine@"+(String)Args.get("Stid");
	}

	@Override
	String DataRequest(MapArgs Args) {
		// With null Args there is no request, and the result is null.
		if(Args != null){
			return RemoteServer.getBusLineInfo(context, (String)Args.get("Stid"));
		}
		return null;
	}

	@Override
	void Build(BusLineInfo oldinfo, BusLineInfo tmpinfo, MapArgs Args) throws Exception {
		// Clearing tmpData after the handover keeps ReleaseTmpData from releasing the object now
		// held as Data.
		Data = tmpinfo;
		tmpData = null;
	}

	@Override
	void ReleaseData() {
		if(Data != null){
			Data.release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if(tmpData != null){
			tmpData.release();
			tmpData = null;
		}
	}

}
