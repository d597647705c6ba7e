/*
 * Plugs the user center page into the pageable agent. It creates empty LygUserInfoSheet objects,
 * parses responses into them, keys cache entries by page, fetches pages from RemoteServer and
 * releases the sheets it holds.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class LygUserCenterAgent extends WccPageableAgent{

	@Override
	LygUserInfoSheet CreateTmpData() {
		return new LygUserInfoSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		return LygUserInfoSheet.parser(Json, (LygUserInfoSheet) info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		String pageNum = (String) Args.get("PageNum");
		// Page "0" shares the key of page "1", giving LygUserInfoSheet@1.
		if ("0".equals(pageNum)) {
			pageNum = "1";
		}
		return "LygUserInfoSheet" + "@" + pageNum;
	}

	@Override
	String DataRequest(MapArgs Args) {
		String data = "";
		// For page "0" no request is sent: PageNum in Args is rewritten to "1" and an empty string
		// is returned.
		if ("0".equals((String) Args.get("PageNum"))) {
			Args.put("PageNum", "1");
		} else {
			data = RemoteServer.getLygUserInfo(context, (String) Args.get("PageNum"));
		}
		return data;
	}

	@Override
	public final void ReleaseData() {
		if (Data != null) {
			((LygUserInfoSheet)Data).release();
			Data = null;
		}
	}

	@Override
	final void ReleaseTmpData() {
		if (tmpData != null) {
			((LygUserInfoSheet)tmpData).release();
			tmpData = null;
		}
		
	}

}
