/*
 * Pageable agent for the past purchase list, caching one LygOldListSheet per page number. A
 * requested page of "0" is treated as page 1: it shares page 1's cache key and triggers no network
 * request.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class LygOldListAgent extends WccPageableAgent {

	@Override
	LygOldListSheet CreateTmpData() {
		return new LygOldListSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		return LygOldListSheet.parser(Json, (LygOldListSheet)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// Key is "LygOldListSheet@" plus the page, e.g. "LygOldListSheet@3"; pages "0" and "1"
		// both map to "...@1".
		String currentPageNum = (String) Args.get("PageNum");
		if ("0".equals(currentPageNum)) {
			currentPageNum = "1";
		}
		return new StringBuilder("LygOldListSheet").append("@")
												   .append(currentPageNum).toString();
	}

	@Override
	String DataRequest(MapArgs Args) {
		String currentPageNum = (String) Args.get("PageNum");
		// For page "0", Args is rewritten to "1" and an empty string is returned instead of a
		// remote request, so the caller's Args changes.
		if ("0".equals(currentPageNum)) {
			Args.put("PageNum", "1");
			return "";
		} else {
			return RemoteServer.getLygOldListInfo(context, (String) Args.get("PageNum"));
		}
	}

	@Override
	public final void ReleaseData() {
		if(Data != null) {
			((LygOldListSheet)Data).release();
			Data = null;
		}
	}

	@Override
	final void ReleaseTmpData() {
		if(tmpData != null) {
			((LygOldListSheet)tmpData).release();
			tmpData = null;
		}
	}

}
