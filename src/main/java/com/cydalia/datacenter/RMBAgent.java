/*
 * Feeds the WccAgent cycle with an RMB ranking list. DataRequest fetches raw text from
 * RemoteServer, and Parser fills a fresh list through RMBInfoParser. Build then drops the old Data
 * and adopts the request result, ignoring the cached one.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

import java.util.ArrayList;
import java.util.List;

public class RMBAgent extends WccAgent<List<RMBStatistaicItem>>{

	@Override
	List<RMBStatistaicItem> CreateTmpData() {
		return new ArrayList<RMBStatistaicItem>();
	}

	@Override
	String MakeSearchKey(MapArgs Data) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs obj) {
		return RemoteServer.getRMBRank(context);
	}

	@Override
	boolean Parser(String result, List<RMBStatistaicItem> tmpData, MapArgs obj) {
		return RMBInfoParser.parser(context, result, tmpData);
	}

	@Override
	void Build(List<RMBStatistaicItem> cacheResult, List<RMBStatistaicItem> requestResult, MapArgs obj) throws Exception {
		ReleaseData();
		Data = requestResult;
		// tmpData is nulled rather than cleared, so a later ReleaseTmpData will not clear the list
		// behind it.
		tmpData = null;
	}

	@Override
	void ReleaseData() {
		if(Data != null) {
			Data.clear();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if(tmpData != null){
			tmpData.clear();
			tmpData = null;
		}
	}

}
