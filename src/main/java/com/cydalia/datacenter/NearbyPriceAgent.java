/*
 * Pageable agent that requests prices for commodity "Pkid" near the "Lat"/"Lng" position and
 * parses them into NearbysInfo, passing the same Pkid on to the parser.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class NearbyPriceAgent extends WccPageableAgent {

	@Override
	ListPageAble<?> CreateTmpData() {
		return new NearbysInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		return NearbysInfo.parser(context, Json, (NearbysInfo)info, (String)Args.get("Pkid"));
	}
	
	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		return RemoteServer.getNearbyPrices(context,(String)Args.get("Pkid"),(String)Args.get("Lat"),(String)Args.get("Lng"));
	}

}
