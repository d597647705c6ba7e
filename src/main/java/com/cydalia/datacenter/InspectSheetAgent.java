/*
 * Connects inspection sheets to the paged agent: it creates an empty InspectSheet, fetches one
 * page from RemoteServer using the "Pkid" and "PageNum" arguments, and parses the reply with
 * InspectSheet.parser.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class InspectSheetAgent  extends WccPageableAgent {

	@Override
	InspectSheet CreateTmpData() {
		return new InspectSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		// The cast throws ClassCastException if info is any ListPageAble other than an
		// InspectSheet.
		InspectSheet sheet   = (InspectSheet)info;
		return InspectSheet.parser(Json, sheet);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		String pkid = (String)Args.get("Pkid");
		String pageNum = (String)Args.get("PageNum");
		String ret = RemoteServer.getInspectSheet(context, pkid, pageNum);
		return ret;
	}
}
