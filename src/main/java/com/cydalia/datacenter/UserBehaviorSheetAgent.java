/*
 * Pages through user behavior records via WccPageableAgent, passing BehaviorSheetType from Args to
 * both the request and the sheet.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class UserBehaviorSheetAgent extends WccPageableAgent
{

	@Override
	UserBehaviorSheet CreateTmpData()
	{
		return new UserBehaviorSheet();
	}

	@Override
	String MakeSearchKey(MapArgs Args)
	throws Exception
	{
		return null;
	}

	@Override
	String DataRequest(MapArgs Args)
	{
		return RemoteServer.getUserBehaviorSheet(context, (Integer)Args.get("BehaviorSheetType"), (String)Args.get("PageNum"));
	}

	/**
	 * The type is set on the sheet before parsing because it selects the wording of each item's
	 * content.
	 */
	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args)
	{
		((UserBehaviorSheet)info).setSheetType((Integer)Args.get("BehaviorSheetType"));
		return UserBehaviorSheet.parserUserBehavior(context, Json, (UserBehaviorSheet)info);
	}

}
