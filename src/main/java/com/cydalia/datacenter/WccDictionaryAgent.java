/*
 * Supplies the WccAgent hooks for dictionary entries. The cache key and the remote request both
 * come from the "Pkid" argument, and the response is parsed by WccDictinonaryParser.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class WccDictionaryAgent extends WccAgent<WccDictionaryItem> {

	@Override
	WccDictionaryItem CreateTmpData() {
		return new WccDictionaryItem();
	}

	@Override
	boolean Parser(String content, WccDictionaryItem data, MapArgs params) {
		return WccDictinonaryParser.parser(context, content, data);
	}

	@Override
	String MakeSearchKey(MapArgs params) throws Exception {
		// With Pkid "42" the key is "WccDictionary@42"; a non-String Pkid fails the cast.
		return "WccDictionary@" + (String)(params.get("Pkid"));
	}

	@Override
	String DataRequest(MapArgs params) {
		return RemoteServer.getWccDictionaryInfo(context, (String)params.get("Pkid"));
	}

	@Override
	void Build(WccDictionaryItem tmpData, WccDictionaryItem data, MapArgs other) throws Exception {
		// The parsed item is adopted as Data directly, and the tmpData argument is not read.
		Data = data;
	}

	@Override
	public void ReleaseData() {
		if (Data != null) {
			Data.Release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if (tmpData != null) {
			tmpData.Release();
			tmpData = null;
		}
	}
}
