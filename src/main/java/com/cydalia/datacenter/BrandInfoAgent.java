/*
 * Loads brand-store pearl lists page by page for show types 7, 9 and 10. It picks the remote call
 * and parser by ShowType, then merges each fetched page into the current BrandInfo. The first page
 * replaces the pearls and later pages are appended to them.
 */
package com.cydalia.datacenter;

import com.cydalia.brand.BrandInfo;
import com.cydalia.brand.BrandParser;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.util.MapArgs;

/**
 * 微信特色巧识商铺信息获取类。
 */
public class BrandInfoAgent extends WccAgent<BrandInfo> {
	public final static int PAGE_SIZE = 6;

	@Override
	BrandInfo CreateTmpData() {
		return new BrandInfo();
	}

	@Override
	boolean Parser(String Json, BrandInfo info, MapArgs Args) {
		info.setId((String)Args.get("BrandStoreId"));
		info.setName((String)Args.get("BrandStoreName"));
		// Unboxing throws when ShowType is missing; the exception leaves Parser.
		int type = (Integer)Args.get("ShowType");
		info.setType(type);
		// 7 uses parser2, 9 and 10 use the shopping-guide parser, and any other type uses the
		// generic parser with the type passed in.
		return 7 == type ? BrandParser.parser2(context, Json, info) : (9 == type || 10 == type ? BrandParser.parserForShoppingGuide(context, Json, info) : BrandParser.parser(context, Json, (Integer)Args.get("ShowType"), info));
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// Only page "1" gets a key, built by joining the request arguments with "@"; other pages
		// get null.
		return "1".equals(Args.get("PageNum"))
				? "BrandInfo@" + (Integer)Args.get("ShowType") + "@" + (String)Args.get("BrandStoreId") + "@"
				+ (String)Args.get("BrandStoreName") + "@" + (String)Args.get("BrandName") + "@"
				+ (String)Args.get("BrandType") + "@" + (String)Args.get("LandMarkId") + "@"
				+ (String)Args.get("MainCateId") + "@" + (String)Args.get("SubCateId") + "@"
				+ (String)Args.get("ThirdSubCateId") + "@" + (String)Args.get("SearchKey") + "@"
				+ (String)Args.get("SortType") + "@" + (String)Args.get("CityId") + "@" + (String)Args.get("PageNum")
				: null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		String ResultJson = "";
		// Types other than 7, 9 and 10 make no request and return "".
		switch((Integer)Args.get("ShowType")){
		case 7:
			ResultJson = RemoteServer.getSimilarPearls(context, (String)Args.get("BrandType"), (String) Args.get("BrandStoreId"), (String) Args.get("MainCateId"), (String) Args.get("PageNum"), (String) Args.get("CityId"));
			break;
		case 9:
		case 10:ResultJson = RemoteServer.getShoppingGuidePearlsByBrand(context, (String) Args.get("BrandStoreId"), (String) Args.get("MainCateId"), (String) Args.get("SubCateId"), (String) Args.get("SortType"), (String) Args.get("PageNum"));
			break;	
		}
		
		return ResultJson;
	}
	
	@Override
	void Build(BrandInfo oldinfo, BrandInfo tmpinfo, MapArgs Args) throws Exception {
	
		// ShowType must be present
		((Integer)Args.get("ShowType")).intValue();
		
		ListPageAble<PearlBaseInfo> tmpPearls = tmpinfo.getPearls();
		if(tmpPearls != null)
		{
			// The list is marked finished when the last remote page is reached or a page holds
			// fewer than 6 items (PAGE_SIZE). For example, page 2 of 2 qualifies, and so does page
			// 1 of 5 with 4 items.
			if(tmpPearls.getCurRemotePage() >= tmpPearls.getRemoteTotalPageNum() || tmpPearls.getSize() < 6) tmpPearls.setNoMoreDatas(true);
			
			if(oldinfo == null)
			{
				// tmpinfo becomes the current data, and tmpData is nulled so ReleaseTmpData cannot
				// free what is now Data.
				Data = tmpinfo;
				tmpData = null;
			}
			else if(tmpPearls.getCurRemotePage() == 1)
			{
					// Page 1 replaces the existing pearls after releasing them, keeping the rest
					// of Data.
					Data.ReleasePearls();
					
					Data.setPearls(tmpPearls);
					tmpData = null;
			}
			else
			{
				ListPageAble<PearlBaseInfo> oldPearls = oldinfo.getPearls();
				
				// The finished flag is copied even when the page is not appended.
				oldPearls.setNoMoreDatas(tmpPearls.isNoMoreDatas());
				
				// Items are appended only when the page number differs from the one already held,
				// so a repeated delivery of the same page adds nothing.
				if(tmpPearls.getCurRemotePage() != oldPearls.getCurRemotePage()){
					oldPearls.setCurRemotePage(tmpPearls.getCurRemotePage());
					oldPearls.addTail(tmpPearls.getDatas(),0);
				}
			}
		}
	}

	/**
	 * 释放内容对象。
	 */
	@Override
	public void ReleaseData() {
		if (this.Data != null)
			this.Data.Release();
	}

	@Override
	void ReleaseTmpData() {
		if (this.tmpData != null)
			this.tmpData.Release();
	}

}
