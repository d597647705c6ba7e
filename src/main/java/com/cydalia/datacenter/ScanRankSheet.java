/*
 * Holds one page of scan-ranking commodities, parsed from JSON, with the paging state inherited
 * from ListPageAble. parser reads the "advs" array into a MediaSheetInfo tagged ScanRank and hands
 * it to AdvertisementManager. It then sets the page counters and marks the sheet as having no more
 * data once the current page reaches the total. Each element of "commodity" becomes a
 * CommodityInfo with name, pkid, image, currency, price and scan count.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ScanRankSheet extends ListPageAble<CommodityInfo>{
	
	/**
	 * Starts true, and parser never changes it; only setHasError does.
	 */
	private boolean		hasError = true;
	
	public boolean hasError()
	{
		return hasError;
	}
	
	public void setHasError(boolean hasError)
	{
		this.hasError = hasError;
	}
	
	public void setRanks(List<CommodityInfo> ranks) {
		super.setObjects(ranks);
	}
	
	public static boolean parser(Context app, String strJson, ScanRankSheet ranksInfo)
	{
		// Null or empty text returns false before any parsing.
		if(strJson == null || "".equals(strJson))
		{
			return false;
		}
		
		if(null == ranksInfo)
		{
			return false;
		}
		
		try
		{		
			JSONObject infos = JSONObject.parseObject(strJson);		

			//广告数据放到Manager统一管理
			try
			{
				// Advertisement failures are swallowed by the inner catch, so a bad or missing
				// "advs" block never stops the rank list from being parsed.
				JSONArray advArray = infos.getJSONArray("advs");
				
				MediaSheetInfo Advs = new MediaSheetInfo();
				Advs.setType(AdvertisementManager.AdvType.ScanRank);
				
				if(AdvertisementInfoParser.parserArray(app, advArray, Advs)) {
					AdvertisementManager.getInstance(app).addAdvertises(Advs);
				}
			}
			catch(Exception e)
			{
				//do nothing
			}			
						
			ranksInfo.setRemoteTotalPageNum(infos.optInt("pages"));
			ranksInfo.setCurRemotePage(infos.optInt("page"));
			
			// E.g. page 3 of 3 sets the no-more flag, as does a reply where both values read as 0.
			if(ranksInfo.getCurRemotePage() >= ranksInfo.getRemoteTotalPageNum())
			{
				ranksInfo.setNoMoreDatas(true);
			}
			
			List<CommodityInfo> ranks = new ArrayList<CommodityInfo>();
			ranksInfo.setRanks(ranks);
			
			// A reply without a "commodity" array still gets an empty list set above.
			JSONArray RanksArray = infos.optJSONArray("commodity");
			
			if(RanksArray != null)
			{
				int size = RanksArray.size();
				for (int i = 0; i < size; i++) {
					CommodityInfo rank = new CommodityInfo();
					JSONObject RankItem = RanksArray.getJSONObject(i);
					rank.setName(RankItem.optString("name"));
					rank.setPkid(RankItem.optString("pkid"));
					//先按图片对象解析，失败时按单个地址处理
					try{
						// img is first read as an image object holding several URLs; if that
						// throws, it is taken as a single URL string.
						List<String> Urls = new ArrayList<String>();
						ImageUrlParser.parser(RankItem.optJSONObject("img"),Urls);
						rank.setImageUrl(Urls, true);
						}
					catch(Exception e){
						rank.setImageUrl(RankItem.optString("img"),true);
					}
					
					rank.setCurrencySymbolById(RankItem.optString("currency"));
					rank.setLowerPrice(RankItem.optString("price"));	
					rank.setScanCount(RankItem.optString("num"));
					ranks.add(rank);
				}
			}  
		}
		catch(Exception e)
		{
			// Any failure returns false, though page counters already set stay on the sheet.
			return false;
		}	
		
		return true;
	}
}
