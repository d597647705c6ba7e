/*
 * Supplies the topic-sheet steps of WccPageableAgent: MakeSearchKey names a page, DataRequest
 * fetches its JSON from RemoteServer, Parser decodes it into a TopicSheetInfo, and the two release
 * methods free the temporary and current sheets. All of them read the same MapArgs, where
 * TopicSheetType decides which other keys matter.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;

/**
 * Paged topic sheets. TopicSheetType 1 requests section topics, 2 franchiser news and 3 the user's
 * collected news.
 */
public class TopicSheetAgent extends WccPageableAgent
{
	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args)
	{
		if(Validator.isEffective((String)Args.get("SectionId")))
			((TopicSheetInfo)info).setSheetId((String)Args.get("SectionId"));
		return TopicSheetInfo.parser(context, Json, (TopicSheetInfo)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception
	{
		String skey = null;
		String PageNum = (String)Args.get("PageNum");
		// Page "0" shares the key of page 1, so both map to "TopicSheet@1@...".
		if("0".equals(PageNum)) {
			PageNum = "1";
		}
		// TopicSheetType must be a non-null Integer. Any value other than 1, 2 or 3 yields a null
		// key.
		switch((Integer)Args.get("TopicSheetType"))
		{
		case 1:
		// Null ids are concatenated as the text "null", e.g. page 2 of section 5 with no class or
		// special topic gives "TopicSheet@2@5@null@null".
		skey = "TopicSheet@" + PageNum + "@" + (String)Args.get("SectionId") 
				+ "@" + (String)Args.get("ClassId") + "@" + (String)Args.get("SepcialTopicId");
		break;

		case 2:
		skey = "TopicSheet@" + PageNum + "@" + (String)Args.get("FranchiserId");
		break;

		case 3:
		skey = "TopicSheet@" + PageNum + "@collected";
		break;
		}
		return skey;
	}

	@Override
	String DataRequest(MapArgs Args)
	{
		String JsonData = null;

		// Pages other than section page "0" are sent as given; any type other than 1, 2 or 3
		// returns null.
		switch((Integer)Args.get("TopicSheetType"))
		{
		case 1:
		// Section page "0" fetches nothing: it rewrites PageNum to "1" in the caller's args and
		// returns empty JSON.
		if("0".equals((String)Args.get("PageNum")))
		{
			Args.put("PageNum", "1");
			JsonData = "";
		}
		else
		{
			JsonData = RemoteServer.getTopics(context, (String)Args.get("PageNum"), (String)Args.get("SectionId"), 
						 (String)Args.get("SepcialTopicId"), (String)Args.get("ClassId"));
		}
		break;

		case 2:
		JsonData = RemoteServer.getFranchiserNews(context, (String)Args.get("PageNum"), (String)Args.get("FranchiserId"));
		break;

		case 3:
		JsonData = RemoteServer.getCollectedTopics(context, (String)Args.get("PageNum"));
		break;
		}
		return JsonData;
	}

	@Override
	TopicSheetInfo CreateTmpData()
	{
		return new TopicSheetInfo();	
	}

	@Override
	void ReleaseTmpData()
	{
		if(tmpData != null)
		{
			((TopicSheetInfo)tmpData).Release();
			tmpData = null;
		}
	}

	@Override
	public void ReleaseData()
	{
		if(Data != null)
		{
			((TopicSheetInfo)Data).Release();
			Data = null;
		}
	}
}
