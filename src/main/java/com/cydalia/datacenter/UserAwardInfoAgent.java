/*
 * Loads a user's award records page by page. AwardType 2 selects the awards list of UserAwardInfo
 * and any other value selects the exchanges list. Build merges each fetched page into that one
 * list of the held Data, and Args must carry an Integer AwardType for every hook.
 */
package com.cydalia.datacenter;

import com.cydalia.award.AwardItemInfo;
import com.cydalia.award.UserAwardInfo;
import com.cydalia.util.MapArgs;

public class UserAwardInfoAgent extends WccAgent<UserAwardInfo>
{
	final int PAGE_SIZE = 10;
	@Override
	UserAwardInfo CreateTmpData()
	{
		return new UserAwardInfo();
	}

	@Override
	boolean Parser(String Json, UserAwardInfo info, MapArgs Args)
	{
		return UserAwardInfo.parserUserAward(context, Json, (Integer)Args.get("AwardType"), info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception
	{
		return null;
	}

	@Override
	String DataRequest(MapArgs Args)
	{
		return RemoteServer.getUserAwardInfo(context, null, (Integer)Args.get("AwardType"), (String)Args.get("PageNum"));
	}

	@Override
	void Build(UserAwardInfo oldinfo, UserAwardInfo tmpinfo, MapArgs Args)
	throws Exception
	{
		ListPageAble<AwardItemInfo> tmpAwards;
		switch((Integer)Args.get("AwardType"))
		{
		case 2:
			tmpAwards = tmpinfo.getAwards();
			break;
		default:
			tmpAwards = tmpinfo.getExchanges();
			break;
		}
		// Fewer than ten items, or an action without the PageAble bit, ends paging; e.g. 7 items
		// on any page marks no more data.
		if (PAGE_SIZE > tmpAwards.getSize() || 0 == (Action & DataAction.PageAble))
		{
			tmpAwards.setNoMoreDatas(true);
		}
		//Retry or first in
		if (null == oldinfo)
		{
			Data = tmpinfo;
			tmpData = null;
		}
		else
		{
			// Page 1 replaces only the selected list inside Data after releasing the old one,
			// leaving the other list untouched.
			if (1 == tmpAwards.getCurRemotePage())
			{
				switch((Integer)Args.get("AwardType"))
				{
				case 2:
					Data.ReleaseAwards();
					Data.setAwards(tmpAwards);
					break;
				default:
					Data.ReleaseExchanges();
					Data.setExchanges(tmpAwards);
					break;
				}
				tmpData = null;
			}
			else
			{
				ListPageAble<AwardItemInfo> oldAwards;
				switch((Integer)Args.get("AwardType"))
				{
				case 2:
					oldAwards = oldinfo.getAwards();
					break;
				default:
					oldAwards = oldinfo.getExchanges();
					break;
				}
				oldAwards.setNoMoreDatas(tmpAwards.isNoMoreDatas());
				// A repeated page only updates the end flag instead of appending its items again.
				if (tmpAwards.getCurRemotePage() != oldAwards.getCurRemotePage())
				{
					oldAwards.setCurRemotePage(tmpAwards.getCurRemotePage());
					oldAwards.addTail(tmpAwards.getDatas(), 0);
				}
			}
		}
	}

	@Override
	public void ReleaseData()
	{
		if (null != Data)
		{
			Data.Release();
		}
	}

	@Override
	void ReleaseTmpData()
	{
		if (null != tmpData)
		{
			tmpData.Release();
		}
	}

}
