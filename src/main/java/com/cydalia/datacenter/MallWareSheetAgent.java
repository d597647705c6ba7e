/*
 * Supplies the pageable agent with the hooks for mall ware sheets: a cache key, the remote
 * request, the parse into a MallWareSheet and release of held data. The "MallWareSheetType"
 * argument selects both the request and the parse mode and must be present.
 */
package com.cydalia.datacenter;

import com.cydalia.mart.MallWareSheet;
import com.cydalia.util.MapArgs;

public class MallWareSheetAgent extends WccPageableAgent {


	/**
	 * Last key built by MakeSearchKey.
	 */
	String key;
	@Override
	MallWareSheet CreateTmpData() {
		return new MallWareSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info,MapArgs Args) {
		return MallWareSheet.parser(context, Json, (Integer)Args.get("MallWareSheetType"), (MallWareSheet)info, (String)Args.get("MallId"));
	}

	/**
	 * Joins every argument with "@" plus the selected city, so each page, search, category or city
	 * change gets its own key; absent arguments appear as "null".
	 */
	@Override
	String MakeSearchKey(MapArgs Args) throws Exception{
		key = ("MallWareSheet@" + (Integer)Args.get("MallWareSheetType") + "@" + (String)Args.get("PageNum")
				+ "@" + (String)Args.get("MallId") + "@" + (String)Args.get("SectionId") 
				+ "@" + (String)Args.get("SearchKey") + "@" + (String)Args.get("FirstCateId")
				+ "@" + (String)Args.get("SecondCateId") + "@" + WccConfigure.getSelectedCityId(context));
		
		return key;
	}

	/**
	 * Switching on the unboxed type needs MallWareSheetType to be set.
	 */
	@Override
	String DataRequest(MapArgs Args) {
		//1、2、4 请求商品列表,3 按分类搜索
		switch((Integer)Args.get("MallWareSheetType"))
		{
		case 1:
		case 2:
		case 4:
			return RemoteServer.getMallWareSheet(context, (Integer)Args.get("MallWareSheetType"), 
											 (String)Args.get("SectionId"),(String)Args.get("MallId"),
											 (String)Args.get("SearchKey"), (String)Args.get("PageNum")
											 );
		case 3:
			return RemoteServer.getMallWareSearch(context, (String)Args.get("MallId"), 
					 (String)Args.get("PageNum"),(String)Args.get("SearchKey"),
					 (String)Args.get("FirstCateId"), (String)Args.get("SecondCateId")
					 );	
					 					
		// Unknown types return an empty string.
		default:
			return "";					 				
		}
	}
	
	/**
	 * Nulls Data after releasing it, so a second call does nothing.
	 */
	@Override
	public final void ReleaseData() {
		if(Data != null)
		{	
			((MallWareSheet)Data).Release();
			Data = null;
		}
	}
	
	@Override
	final void ReleaseTmpData() {
		if(tmpData != null)
		{	
			((MallWareSheet)tmpData).Release();
			tmpData = null;
		}
	}

}
