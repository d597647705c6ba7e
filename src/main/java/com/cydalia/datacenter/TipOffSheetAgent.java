/*
 * Paged agent for the tip-off list: for each PageNum and UserTip it builds a key, requests the
 * page through RemoteServer and parses it with TipOffSheet.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class TipOffSheetAgent extends WccPageableAgent {

	@Override
	TipOffSheet CreateTmpData() {
		return new TipOffSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> tmpData, MapArgs Args) {
		return TipOffSheet.parser(Json, (TipOffSheet) tmpData);
	}
	
	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// Page "0" shares the key of page 1, for example TipOffSheet@1 followed by UserTip.
		String pageNum = (String) Args.get("PageNum");
		if("0".equals(pageNum)){
			pageNum = "1";
		}
		// A null PageNum or UserTip appears as "null" in the key.
		return "TipOffSheet@" + pageNum + (String) Args.get("UserTip");
	}

	@Override
	String DataRequest(MapArgs Args) {
		// page "0" is turned into page 1 without a remote request
		if("0".equals((String) Args.get("PageNum"))){
            Args.put("PageNum", "1");
		    // TipOffSheet.parser returns false for this empty string.
		    return "";
		}else{
			return RemoteServer.getTipOffs(context, (String) Args.get("PageNum"),
		            (String) Args.get("UserTip"));
		}
	}

	@Override
	public final void ReleaseData() {
		
		if (Data != null)
		{
			((TipOffSheet)Data).Release();
			Data = null;
		}
	}

	@Override
	final void ReleaseTmpData() {
		
		if (tmpData != null)
		{
			((TipOffSheet)tmpData).Release();   
			tmpData = null;
		}
	}
}
