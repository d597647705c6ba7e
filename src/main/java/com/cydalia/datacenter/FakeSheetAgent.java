/*
 * Connects FakeSheet to the pageable agent. It creates empty sheets, parses replies with
 * FakeSheet.parser, keys each page as FakeSheet@<page> and fetches pages through
 * RemoteServer.getFakeSheet.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class FakeSheetAgent extends WccPageableAgent {
	
	@Override
	FakeSheet CreateTmpData() {
		return new FakeSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		
		return FakeSheet.parser(Json, (FakeSheet)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		
		String pageNum = (String)Args.get("PageNum");
		// Page "0" shares a key with page 1, so both give FakeSheet@1.
		if ("0".equals(pageNum))
		{
			pageNum = "1";
		}
		
	
		return "FakeSheet" + "@" + pageNum;
	}
	
	@Override
	String DataRequest(MapArgs Args){
		String json = "";
		
		// For page "0" nothing is fetched: the argument is rewritten to "1" and an empty string is
		// returned.
		if ( "0".equals(Args.get("PageNum")) ) {
			Args.put("PageNum", "1");
		}else {
			json = RemoteServer.getFakeSheet(context, Args.get("PageNum"));
		}
		
		
		return json;
	}
	
	@Override
	public final void ReleaseData() {
		if ( null != Data) {
			((FakeSheet)Data).release();
			Data = null;
		}		
	}

	@Override
	final void ReleaseTmpData() {
		if ( null != tmpData) {
			((FakeSheet)tmpData).release();
			tmpData = null;
		}		
	}

}
