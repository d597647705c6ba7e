/*
 * Plugs the sheet into WccPageableAgent: it supplies an empty AntifakeSheet, builds a cache key,
 * sends the request and parses the reply with AntifakesParser. The Args values
 * "AntifakeSheetType", "MainCate" and "PageNum" are read as strings.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;

public class AntifakeSheetAgent extends WccPageableAgent
{

	@Override
	AntifakeSheet CreateTmpData()
	{
		return new AntifakeSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args)
	{
		return AntifakesParser.parser(Json, (AntifakeSheet)info);
	}

	@Override
	 String MakeSearchKey(MapArgs Args) throws Exception
	{
		// Page "0" is treated as "1" in the key so both share one entry, for example
		// "AntifakeSheet@2@cate@1".
		String pageNum = (String) Args.get("PageNum");
		if("0".equals(pageNum))
		{
			pageNum = "1";
		}
    	
     	StringBuilder searchArgs = new StringBuilder();
     	searchArgs.append("AntifakeSheet").append("@").append((String) Args.get("AntifakeSheetType"))
     	.append("@").append((String) Args.get("MainCate"))
     	.append("@").append(pageNum);
     	
     	return searchArgs.toString();
	}

	@Override
	String DataRequest(MapArgs Args)
	{
		int sheetType = DataConverter.parseInt((String) Args.get("AntifakeSheetType"));
		String RequestData = "";
		
		// Non-rank types request the commodity list with "3". For the rank type, PageNum "0" is
		// rewritten to "1" in Args and an empty string is returned without any request; other
		// pages fetch the rank list.
		if(AntifakeSheet.AntifakeSheetType.AntifakeRank != sheetType)
		{
			RequestData = RemoteServer.getCommoditylist(context, null, "3", (String) Args.get("MainCate"), null, (String) Args.get("PageNum"), false);
		}
		else
		{
			if("0".equals((String) Args.get("PageNum")))
			{
				Args.put("PageNum", "1");
			}
			else
			{
				RequestData = RemoteServer.getAntifakeRank(context, (String)Args.get("MainCate"), (String)Args.get("PageNum"));
			}
		}

		return RequestData;
	}

	@Override
	public void ReleaseData()
	{
		if(Data!=null)
		{
			((AntifakeSheet)Data).Release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData()
	{
		if(tmpData!=null)
		{
			((AntifakeSheet)tmpData).Release();
			tmpData = null;
		}
	}

}
