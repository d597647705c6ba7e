/*
 * Fetches one page of a commodity list from RemoteServer, parses it into a CommoditysSheet with
 * the parser that matches the sheet type, and merges the result into Data. All request values come
 * from Args as strings, and MakeSearchKey joins the same values into a key. Build replaces Data
 * when the page is the first (at most 1) and may record the keywords in search history. For later
 * pages it appends the new items to the existing sheet.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

public class CommoditySheetAgent extends WccAgent<CommoditysSheet>
{
	
	@Override
	final CommoditysSheet CreateTmpData()
	{
		return new CommoditysSheet();
	}

	@Override
	boolean Parser(String Json, CommoditysSheet info, MapArgs Args)
	{
		boolean result = false;
		
		// The type is stored on the sheet before parsing because parserForUserClaimOrFav reads it
		// back to choose its time label. Types with no case of their own, such as Commodity or
		// Antifake, go to the general parser.
		int sheetType = DataConverter.parseInt((String)Args.get("CommoditysSheetType"));  
		info.setSheetType(sheetType); 
		
		//根据CommoditysSheetType选择不同的数据结构解析
		switch(sheetType)
		{
		case CommoditysSheet.CommoditysSheetType.PriceRank:
			result = CommoditySheetParser.parserForPriceRank(context, Json, info);
            break;
            
		case CommoditysSheet.CommoditysSheetType.Franchiser:
			result = CommoditySheetParser.parserForFranchiser(context, Json, info);
			break;
		case CommoditysSheet.CommoditysSheetType.UserClaim:
        case CommoditysSheet.CommoditysSheetType.UserFav:
            result = CommoditysSheet.parserForUserClaimOrFav(context, Json, info);
            break; 
		default:
			result = CommoditySheetParser.parser(context, Json, info);
			break;
		}
		
		
		return result;
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception
	{
		String Key = "CommoditySheet@";
		
		// Six values are joined with "@"; a missing one becomes the text "null", e.g.
		// "CommoditySheet@milk@1@null@null@null@1".
		Key = Key + (String)Args.get("KeyWords") + "@" +
				(String)Args.get("CommoditysSheetType") + "@" +
				(String)Args.get("MainCate") + "@" +
						(String)Args.get("SubCate") + "@" +
						(String)Args.get("SearchId") + "@" + 
						(String)Args.get("PageNum");
		
		return Key;
	}

	@Override
	String DataRequest(MapArgs Args)
	{
		String Json = null;

		do
		{
			// With no Args no request is made and null is returned.
			if(null == Args)
				break;

			Json = RemoteServer.getCommoditylist(context, (String)Args.get("KeyWords"),
					(String)Args.get("CommoditysSheetType"), (String)Args.get("MainCate"),
					(String)Args.get("SubCate"), (String)Args.get("PageNum"), (String)Args.get("SearchId"),true);
			
		}while(false);
		
		return Json;
	}

	@Override
	final void Build(CommoditysSheet oldinfo, CommoditysSheet tmpinfo, MapArgs Args)
			throws Exception
	{
		// On page "1" the item count of that first page is recorded as the page size.
		if("1".equals((String)Args.get("PageNum")))
		{
			tmpinfo.setPageSize(tmpinfo.getSize());
		}
		//更新 页尾 标志
		if(tmpinfo.getCurRemotePage() >= tmpinfo.getRemoteTotalPageNum())
			tmpinfo.setNoMoreDatas(true);
		else
			tmpinfo.setNoMoreDatas(false);
		
		
		// A first page replaces the old sheet: the old one is released, tmpinfo becomes Data, and
		// tmpData no longer refers to it.
		if(tmpinfo.getCurRemotePage() <= 1)
		{
			ReleaseData();
			Data = tmpinfo;
			tmpData = null;
			
			//添加产品搜索记录
			if((null != Args) && ((Action & DataAction.HistoryAble) > 0))
			{
				// History is written only when Action has the HistoryAble bit, the page has items
				// and the keywords are effective.
				if((tmpinfo.getSize() > 0) && Validator.isEffective((String)Args.get("KeyWords")))
				{
					SearchKeyItemInfo search = new SearchKeyItemInfo();
					search.setSearchKey((String)Args.get("KeyWords"));
					search.setSearchTime(VeDate.getCurDayTime());
					DataBaseHelper.getInstance(context).putSearchHist(14, search);
				}
			}
		}
		else
		{
			// A later page arriving with no existing sheet is simply taken as the data.
			if(null == oldinfo)
			{
				Data = tmpinfo;
				tmpData = null;
			}
			else
			{
				oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
				// Items are appended only when the page number differs, so a repeated response for
				// the same page is not added twice.
				if(tmpinfo.getCurRemotePage() != oldinfo.getCurRemotePage())
				{
					oldinfo.setCurRemotePage(tmpinfo.getCurRemotePage());
					oldinfo.addTail( tmpinfo.getDatas(),0);
				}
			}
		}
		
	}

	@Override
	public final void ReleaseData()
	{
		if(null != Data)
		{
			Data.Release();
			Data = null;
		}
	}
	
	@Override
	final void ReleaseTmpData()
	{
		if(null != tmpData)
		{
			tmpData.Release();
			tmpData = null;
		}
	}


}
