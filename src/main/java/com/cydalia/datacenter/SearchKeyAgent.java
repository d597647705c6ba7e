/*
 * An agent that fetches keyword suggestions for the "Keyword" argument and caches them under
 * "SearchKey@" plus that keyword. Data is replaced with each newly parsed list.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyAgent extends WccAgent<List<SearchKeyItemInfo>> {

	List<SearchKeyItemInfo> CreateTmpData() {
		return new ArrayList<SearchKeyItemInfo>();
	}

	boolean Parser(String Json, List<SearchKeyItemInfo> info, MapArgs Args) {
		return SearchKeyItemInfo.parserGuessKeyWords(context, Json, info);
	}

	String MakeSearchKey(MapArgs Args) throws Exception {
		return "SearchKey@"+(String)Args.get("Keyword");
	}

	String DataRequest(MapArgs Args) {
		return RemoteServer.getGuessKeyWords(context, (String)Args.get("Keyword"));
	}

	/**
	 * The earlier list is discarded, not merged.
	 */
	void Build(List<SearchKeyItemInfo> oldinfo, List<SearchKeyItemInfo> tmpinfo, MapArgs Args) throws Exception {		
		Data = tmpinfo;
	}

	void ReleaseData() {}

	void ReleaseTmpData() {}
	
	/**
	 * Returns a new list of the suggestion names. The list is empty when nothing has loaded.
	 */
	public List<String> getResultAsStrings(){
		ArrayList<String> datas = new ArrayList<String>();
		if(Data==null || Data.size()<=0)return datas;
		for(SearchKeyItemInfo key:Data){
			datas.add(key.getSearchKey());
		}
		return datas;
	}
}
