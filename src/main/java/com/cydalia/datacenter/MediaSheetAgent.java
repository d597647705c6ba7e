/*
 * Pageable agent whose request and parser depend on the Integer "AdvType" argument. Type 72
 * fetches life medias; any other value fetches commodity media reports for the given Pkid,
 * FranchiserId and PageNum.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class MediaSheetAgent extends WccPageableAgent {

	
	@Override
	MediaSheetInfo  CreateTmpData() {
		return new MediaSheetInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		
		// AdvType must be present, because unboxing a missing value throws.
		int type = (Integer)Args.get("AdvType");
		// 72: life medias
		return ((type==72) ? MediaSheetInfo.parserForLife(Json, (MediaSheetInfo)info) : MediaSheetInfo.parser(Json, (MediaSheetInfo)info));
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		int type = (Integer)Args.get("AdvType");
		return "MediaSheet@"+type;
	}

	@Override
	String DataRequest(MapArgs Args) {
		
		int type = (Integer)Args.get("AdvType");
		return ((type==72) ? RemoteServer.getLifeMedias(context) : RemoteServer.getCommodityMediaReports(context, (String)Args.get("Pkid"), (String)Args.get("FranchiserId"), (String)Args.get("PageNum")));
	}

}
