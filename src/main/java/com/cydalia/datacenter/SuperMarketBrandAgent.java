/*
 * Agent hooks for the supermarket brand data: the data is requested from RemoteServer with the ids
 * in Args, parsed into a SuperMarketBrandInfo, and the parsed object is swapped in as Data.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class SuperMarketBrandAgent extends WccAgent<SuperMarketBrandInfo>{

	@Override
	SuperMarketBrandInfo CreateTmpData() {
		return new SuperMarketBrandInfo();
	}

	@Override
	boolean Parser(String Json, SuperMarketBrandInfo tmpData,
			MapArgs Args) {
		return SuperMarketBrandInfo.parser(context, Json, tmpData);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// The key ignores Args, so every id list maps to the same key.
		return "SuperMarketBrand@";
	}

	@Override
	String DataRequest(MapArgs Args) {
		if (Args != null) {
			return RemoteServer.getSuperMarketBrandInfo(context, (String)Args.get("Usuastids"));
		}
		return null;
	}

	@Override
	void Build(SuperMarketBrandInfo oldinfo, SuperMarketBrandInfo tmpinfo,
			MapArgs Args) throws Exception {
		// Clearing tmpData keeps a later ReleaseTmpData call from releasing anything after this
		// swap.
		Data = tmpinfo;
		tmpData = null;
	}

	@Override
	void ReleaseData() {
		if (Data != null)
		{
			Data.release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if (tmpData != null)
		{
			tmpData.release();
			tmpData = null;
		}
	}
	
}
