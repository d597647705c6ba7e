/*
 * Supplies the fetch, cache-key and parse steps for ScanRankSheet pages, keyed by section and page
 * number. DataRequest calls RemoteServer only when isLoadLocal is false and otherwise returns an
 * empty string. Parser hands the reply to ScanRankSheet.parser, and the release methods free the
 * sheet in Data or tmpData.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class ScanRankSheetAgent extends WccPageableAgent{	
	
	@Override
	ScanRankSheet CreateTmpData() {
		return new ScanRankSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		return ScanRankSheet.parser(context, Json, (ScanRankSheet)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {		
	    // Every page gets its own key; e.g. section 5, page 2 gives "ScanRankSheett@5@2".
	    return "ScanRankSheett@" + (String)Args.get("SectionId")+"@"+(String)Args.get("PageNum");
	}

	@Override
	String DataRequest(MapArgs Args) {		
		// isLoadLocal must be present as a Boolean, because unboxing a missing value throws.
		boolean isNative=(Boolean)Args.get("isLoadLocal");
		
		return (!isNative) ? RemoteServer.getScanRanks(context, (String)Args.get("SectionId"), (String)Args.get("PageNum")) : ""; 
	}
	
	
	@Override
	public void ReleaseData() {
		if(Data != null) {
			((ScanRankSheet)Data).Release();
			Data = null;
		}		
	}
	
	@Override
	void ReleaseTmpData() {
		if(tmpData != null) {
			((ScanRankSheet)tmpData).Release();
			tmpData = null;
		}		
	}

}
