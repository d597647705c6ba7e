/*
 * Fetches the luxury topic list from the remote server and parses it into LuxuryTopicsInfo. A
 * fixed cache key means only one cached entry exists. Build swaps the parsed temporary object in
 * as Data.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class LuxuryTopicsAgent extends WccAgent<LuxuryTopicsInfo> {

	@Override
	LuxuryTopicsInfo CreateTmpData() {
		return new LuxuryTopicsInfo();
	}

	/**
	 * Parsing is delegated entirely to LuxuryTopicsInfo.parser; Args is not used.
	 */
	@Override
	boolean Parser(String Json, LuxuryTopicsInfo info, MapArgs Args) {
		return LuxuryTopicsInfo.parser(context, Json, info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return "LuxuryTopics@";
	}

	@Override
	String DataRequest(MapArgs Args) {
		// A null Args produces no request and returns null.
		if(Args != null) {
			return RemoteServer.getLuxuryTopicsInfo(context);
		}
		return null;
	}

	@Override
	void Build(LuxuryTopicsInfo oldinfo, LuxuryTopicsInfo tmpinfo, MapArgs Args) throws Exception {
		Data = tmpinfo;
		// Clearing tmpData stops ReleaseTmpData from releasing the object now held as Data.
		tmpData = null;
	}

	@Override
	void ReleaseData() {
		if(Data != null) {
			Data.release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if(tmpData != null) {
			tmpData.release();
			tmpData = null;
		}
	}

}
