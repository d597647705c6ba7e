/*
 * A CommoditySheetAgent that requests a page through RemoteServer.getCommoditylist, using the
 * KeyWords, Type, MarketName, SubCate and PageNum entries of the params map, and parses the reply
 * with the paged AgriProductInfoParser.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class AgriProductSheetAgent extends CommoditySheetAgent{

	@Override
	boolean Parser(String str, CommoditysSheet sheet, MapArgs dataRequestParams) {		
		return AgriProductInfoParser.parser(context, str, sheet);
	}

	@Override
	String DataRequest(MapArgs dataRequestParams) {
		if(dataRequestParams != null)
		return RemoteServer.getCommoditylist(context, (String)dataRequestParams.get("KeyWords"), (String)dataRequestParams.get("Type"),
		(String)dataRequestParams.get("MarketName"),(String)dataRequestParams.get("SubCate"),(String)dataRequestParams.get("PageNum"),true);
		// Null params make no request.
		return null;
	}
}
