/*
 * Serves a user's cards of one type from the local database, refreshing them from the server first
 * only when Args Source is 1.
 */
package com.cydalia.datacenter;

import com.cydalia.card.UserCardSheet;
import com.cydalia.util.MapArgs;

public class UserCardSheetAgent extends WccPageableAgent
{
	@Override
	UserCardSheet CreateTmpData()
	{
		return new UserCardSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args)
	{
		boolean ret = false;
		((UserCardSheet)info).setErrorType("0");
		// Without Source 1, DataRequest returned an empty object, and the cards come straight from
		// the database with success.
		if (false == "1".equals((String)Args.get("Source")))
		{//  不用刷新 
			ret = true;
			((UserCardSheet)info).setObjects(DataBaseHelper.getInstance(context).getUserCards(WccConfigure.getUserId(context),(String)Args.get("CardType")));
		}
		else
		{
			ret = UserCardSheet.parser(context, Json, (UserCardSheet)info, WccConfigure.getUserId(context));
			// The database is updated only after a successful parse with errno 0, but it is always
			// read back, so success also holds whenever cached cards exist, e.g. when the server
			// call failed.
			if (ret && "0".equals(((UserCardSheet)info).getErrorType()))
			{
				DataBaseHelper.getInstance(context).updateUserCards(WccConfigure.getUserId(context), ((UserCardSheet)info).getDatas(),(String)Args.get("CardType"));
			}
			((UserCardSheet)info).setObjects(DataBaseHelper.getInstance(context).getUserCards(WccConfigure.getUserId(context), (String)Args.get("CardType")));
			if (0 < info.size())
			{
				ret = true;
			}
		}
		return ret;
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
		return "1".equals((String)Args.get("Source"))?RemoteServer.getUserCardSheet(context, (String)Args.get("CardType"), null):"{}";
	}

	/**
	 * Held data is left as is when this agent is asked to release it.
	 */
	@Override
	public final void ReleaseData()
	{
	}

	@Override
	final void ReleaseTmpData()
	{
		if (null != tmpData)
		{
			((UserCardSheet)tmpData).Release();
			tmpData = null;
		}
	}
}
