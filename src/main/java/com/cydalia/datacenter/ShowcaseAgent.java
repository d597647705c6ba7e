/*
 * Loads one showcase. DataRequest asks BrandRemoteServer.getPearls for the store and up to three
 * category levels taken from Args, and ExhibitionHallParser fills a fresh ShowcaseInfo from the
 * reply. Build then adopts that temporary object as Data. Both release hooks free their object and
 * null the reference, so a repeated call does nothing.
 */
package com.cydalia.datacenter;

import com.cydalia.brand.BrandRemoteServer;
import com.cydalia.brand.ExhibitionHallParser;
import com.cydalia.brand.ShowcaseInfo;
import com.cydalia.util.MapArgs;

public class ShowcaseAgent extends WccAgent<ShowcaseInfo>{
	
	@Override
	ShowcaseInfo CreateTmpData() {
		return new ShowcaseInfo();
	}

	@Override
	boolean Parser(String Json, ShowcaseInfo info, MapArgs Args) {
		return ExhibitionHallParser.parser(context, Json, info);
	}

	@Override
	void Build(ShowcaseInfo oldinfo, ShowcaseInfo tmpinfo, MapArgs Args)
			throws Exception {
		Data = tmpinfo;
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	void ReleaseData() {
		if(Data != null)
		{
			Data.Release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if (tmpData != null){
			tmpData.Release();
			tmpData = null;
		}
	}

	@Override
	String DataRequest(MapArgs Args) {
		// the goods of one showcase: those of the store in the category chosen
		return BrandRemoteServer.getPearls(context, (String) Args.get("StoreId"), (String) Args.get("MainCateId"),
				(String) Args.get("SubCateId"), (String) Args.get("ThirdSubCateId"), "1");
	}

}
