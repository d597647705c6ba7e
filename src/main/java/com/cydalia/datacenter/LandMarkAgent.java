/*
 * Landmark agent whose only working step is building a search key. Data creation, parsing,
 * building, release and the request all do nothing or return null or false.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class LandMarkAgent extends WccAgent<String> {
	
	@Override
	String CreateTmpData() {
		return null;
	}

	@Override
	boolean Parser(String Json, String info, MapArgs Args) {
		return false;
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// For example, CityId "10" and LandMarkType "2" give "LandMarkAgent@10@2"; a null argument
		// appears as the text null.
		String ret = "LandMarkAgent"
		+ "@"
		+ (String)Args.get("CityId")
		+"@"
		+ (String)Args.get("LandMarkType");
		return ret;
	}

	@Override
	void ReleaseData() {
	}

	@Override
	void Build(String oldinfo, String tmpinfo, MapArgs Args) throws Exception {
	}

	@Override
	void ReleaseTmpData() {
	}

	@Override
	String DataRequest(MapArgs Args) {
		return null;
	}

}
