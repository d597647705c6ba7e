/*
 * Adapts FavStoreSheet to the pageable agent. It creates sheets, parses with FavStoreSheet.parser,
 * keys pages as FavStoreSheet@<page> and loads them through RemoteServer.getFavStoreSheet.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class FavStoreSheetAgent extends  WccPageableAgent{

	@Override
	ListPageAble<?> CreateTmpData() {
		
		return new FavStoreSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		
		return FavStoreSheet.parser(Json, (FavStoreSheet)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		String pageNum = (String)Args.get("PageNum");
		if ("0".equals(pageNum))
		{
			pageNum = "1";
		}
		
		return "FavStoreSheet" + "@" + pageNum;
	}
	
	
	@Override
	String DataRequest(MapArgs Args){
		String json = "";
		
		// Page "0" is not requested: it becomes "1" in the arguments and an empty reply is
		// returned. MakeSearchKey likewise maps it to the same key as page 1.
		if ( "0".equals(Args.get("PageNum")) ) {
			Args.put("PageNum", "1");
		}else {
			json = RemoteServer.getFavStoreSheet(context, Args.get("PageNum"));
		}
		
		
		return json;
	}
	
	@Override
	public final void ReleaseData() {
		if ( null != Data) {
			((FavStoreSheet)Data).release();
			Data = null;
		}		
	}

	@Override
	final void ReleaseTmpData() {
		if ( null != tmpData) {
			((FavStoreSheet)tmpData).release();
			tmpData = null;
		}		
	}

}
