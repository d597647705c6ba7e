/*
 * Agent that loads the expert sheet for ids given in the "JsonArray" argument, with no cache key.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class ExpertSheetAgent extends WccAgent<ExpertSheet> {

	@Override
	ExpertSheet CreateTmpData() {
		return new ExpertSheet();
	}

	@Override
	boolean Parser(String Json, ExpertSheet info, MapArgs Args) {
		return ExpertSheet.parser(context, Json, info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		return RemoteServer.getExpertSheet(context, (String)Args.get("JsonArray"));
	}

	@Override
	void Build(ExpertSheet oldinfo, ExpertSheet tmpinfo, MapArgs Args) throws Exception {
		// The previous sheet is dropped, not merged. Clearing tmpData keeps ReleaseTmpData from
		// releasing the object now held as Data.
		Data = tmpinfo;
		tmpData = null;
	}

	@Override
	void ReleaseData() {
		// Both release methods null the reference afterwards, so a second call does nothing.
		if(Data != null) {
			Data.Release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if(tmpData != null) {
			tmpData.Release();
			tmpData = null;
		}
	}

}
