/*
 * Fetches points-history pages by type and page number and parses them into UserScoreHist.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class UserScoreHistAgent extends WccPageableAgent {

	@Override
	UserScoreHist CreateTmpData() {
		return new UserScoreHist();
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		return RemoteServer.getUserScoreHist(context, (Integer)Args.get("ScoreHistType"), (String)Args.get("PageNum"));
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		// The type is copied into the list first because the parser picks earn or spend fields by
		// it; Args must hold it as an Integer.
		boolean ret = false;
		((UserScoreHist)info).setCurType((Integer)Args.get("ScoreHistType"));
		ret = UserScoreHist.parser(context,Json, (UserScoreHist)info);
		return ret;
	}

}
