/*
 * Fetches where-to-buy data for the "Pkid" argument and parses it into a WhereBuyInfo.
 * MakeSearchKey returns null.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class WhereBuyAgent extends WccAgent<WhereBuyInfo> {

	@Override
	WhereBuyInfo CreateTmpData() {
		return new WhereBuyInfo();
	}

	@Override
	boolean Parser(String Json, WhereBuyInfo info, MapArgs Args) {
		return WhereBuyInfo.parser(context, Json, info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		String Json = null;
		if (null != Args) {
			// A null Args returns null without a request.
			Json = RemoteServer.getWhereBuyInfo(context, (String) Args.get("Pkid"));
		}
		return Json;
	}

	@Override
	void Build(WhereBuyInfo oldinfo, WhereBuyInfo tmpinfo, MapArgs Args) throws Exception {
		// The freshly parsed object becomes Data and oldinfo is ignored; tmpData is nulled so
		// ReleaseTmpData cannot release the object now held as Data.
		Data = tmpinfo;
		tmpData = null;
	}

	@Override
	void ReleaseData() {
		if (null != Data) {
			Data.release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if (null != tmpData) {
			tmpData.release();
			tmpData = null;
		}
	}
}
