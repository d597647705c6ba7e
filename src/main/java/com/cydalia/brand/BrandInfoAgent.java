/*
 * Loads one page of brand listings for the show type held in the request map and merges it into
 * the data the agent already holds. MakeSearchKey, DataRequest and Parser pick their request,
 * parser and cache file from ShowType and PageNum. Build then picks the hot, fashion or promo list
 * from the parsed result and either adopts it or merges it into the inherited Data. Show type 4
 * keeps its first-page reply in a per-city file, and DataRequest reads that file back when the
 * server answers with a number.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;
import com.cydalia.util.WccMapCache;

public class BrandInfoAgent extends WccBrandAgent<BrandInfo> {

	/**
	 * A page holding fewer than this many items is treated by Build as the last page.
	 */
	public static final int PAGE_SIZE = 6;

	@Override
	BrandInfo CreateTmpData() {
		return new BrandInfo();
	}

	@Override
	boolean Parser(String remoteData, BrandInfo tmpdata, WccMapCache mapCache) {
		tmpdata.setID( (String)mapCache.get("BrandStoreId") );
		tmpdata.setName( (String)mapCache.get("BrandStoreName") );
		// The cast unboxes the value, so a null ShowType throws a NullPointerException here.
		int showType = (Integer)mapCache.get("ShowType"); 
		tmpdata.setType( showType );		
		boolean b;
		// Show types 6 to 8 are the listing queries built in DataRequest, and they are parsed with
		// parser2.
		if (6 == showType || 7 == showType || 8 == showType)
		{
			b = BrandParser.parser2(context, remoteData, tmpdata);
		}else {
			b = BrandParser.parser(context, remoteData, (Integer)mapCache.get("ShowType") , tmpdata);
			
			// Only a parsed first page of show type 4 overwrites the per-city file that
			// DataRequest falls back to.
			if (b && "1".equals( (String)mapCache.get("PageNum") ) && 4 == showType) {
				FileManager.wOverride(FileManager.getExPosterImagesPath()
						+ BrandConfigure.getSelectedCityId(context)
						+ "@retsop.wcc", remoteData);
			}
		}
		return b;
	}

	@Override
	String MakeSearchKey(WccMapCache mapCache) throws Exception {
		// Only page 1 gets a cache key, and later pages return null. For example, ShowType 2,
		// store "12" and page "1" give "BrandInfo@2@12@…@1", and any null field appears as the
		// text "null".
		if ("1".equals((String) mapCache.get("PageNum"))) {
			return "BrandInfo@" + (Integer) mapCache.get("ShowType") + "@"
					+ (String) mapCache.get("BrandStoreId") + "@"
					+ (String) mapCache.get("BrandStoreName") + "@"
					+ (String) mapCache.get("BrandType") + "@"
					+ (String) mapCache.get("LandMarkId") + "@"
					+ (String) mapCache.get("MainCateId") + "@"
					+ (String) mapCache.get("SubCateId") + "@"
					+ (String) mapCache.get("ThirdSubCateId") + "@"
					+ (String) mapCache.get("SearchKey") + "@"
					+ (String) mapCache.get("PageNum");
		}
		return null;
	}

	@Override
	String DataRequest(WccMapCache mapCache) {
		String request = null;
		int showType = (Integer) mapCache.get("ShowType");
		switch (showType) {
		// Cases 6 and 7 call different getPearls overloads: one takes category ids, the other
		// takes the brand type.
		case 6:
			request = BrandRemoteServer
					.getPearls(context, (String) mapCache.get("BrandStoreId"),
							(String) mapCache.get("MainCateId"),
							(String) mapCache.get("SubCateId"),
							(String) mapCache.get("ThirdSubCateId"), (String) mapCache.get("PageNum") );
			break;
		case 7:
			request = BrandRemoteServer.getPearls(context,
					(String)mapCache.get("BrandType"),
					(String)mapCache.get("BrandStoreId"),
					(String)mapCache.get("MainCateId"),
					(String) mapCache.get("PageNum") );
			break;
		case 8:
			request = BrandRemoteServer.getPearlsBySearchKey(context,
					(String)mapCache.get("BrandType"),
					(String)mapCache.get("BrandStoreId"),
					(String)mapCache.get("SearchKey"),
					(String) mapCache.get("PageNum") );
			break;
		default:
			request = BrandRemoteServer.getBrandInfo(context, showType,
					(String) mapCache.get("BrandStoreId"),
					(String) mapCache.get("BrandStoreName"),
					(String) mapCache.get("LandMarkId"),
					(String) mapCache.get("PageNum") );
			break;

		}
		// A numeric reply on the first poster page falls back to the cached copy
		if (Validator.IsNumber(request) && "1".equals((String) mapCache.get("PageNum")) && 4 == showType){
			// This path must match the one Parser writes: the poster images path, then the
			// selected city id, then a fixed suffix.
			request = FileManager.r( FileManager.getExPosterImagesPath() + BrandConfigure.getSelectedCityId(context)+"@retsop.wcc");
		}

		return request;
	}

	@Override
	void Build(BrandInfo oldData, BrandInfo newData, WccMapCache mapCache)
			throws Exception {

		ListPageAble<PearlBaseInfo> objs;
		int showType = (Integer) mapCache.get("ShowType");
		// ShowType 2 maps to hots and 3 to fashions, and every other type maps to promos, the same
		// as the two switches below.
		switch (showType) {
		case 2:
			objs = newData.getHots();
			break;
		case 3:
			objs = newData.getFashions();
			break;
		default:
			objs = newData.getPromos();
			break;
		}		

		if (objs != null) {

			// Example: page 2 of 3 with 6 items and paging allowed leaves more to load, while only
			// 4 items, reaching page 3, or an action without PageAble marks it last.
			if (objs.getCurRemotePage() >= objs.getRemoteTotalPageNum()
					|| objs.getSize() < PAGE_SIZE || 
					(( Action & DataAction.PageAble ) == 0)) {
				objs.setNoMoreDatas(true);// 已经是最后一页.
			}

			if (oldData != null) {

				// A first page replaces the held list after its old contents are released, and
				// tmpData is cleared so that ReleaseTmpData has nothing left to release.
				if (objs.getCurRemotePage() == 1) {
					switch (showType) {
					case 2:
						Data.ReleaseHots();
						Data.setHots(objs);
						break;
					case 3:
						Data.ReleaseFashions();
						Data.setFashions(objs);
						break;
					default:
						Data.ReleasePromos();
						Data.setPromos(objs);
						break;
					}
					tmpData = null;
				}
				else {
					ListPageAble<PearlBaseInfo> olds;
					switch (showType) {
					case 2:
						olds = oldData.getHots();
						break;
					case 3:
						olds = oldData.getFashions();
						break;
					default:
						olds = oldData.getPromos();
						break;
					}

					olds.setNoMoreDatas(objs.isNoMoreDatas());

					// Appending only when the page number changed keeps a page delivered twice
					// from being added twice.
					if (objs.getCurRemotePage() != olds.getCurRemotePage()) {
						olds.setCurRemotePage(objs.getCurRemotePage());
						olds.addTail(objs.getDatas(), 0);
					}
				}

			} else {
				// With no earlier data, the whole parsed result becomes the held data.
				Data = newData;
				tmpData = null;
			}

		}
	}

	@Override
	public void ReleaseData() {
		if (Data != null) {
			Data.ReleaseAll();
		}
	}

	@Override
	void ReleaseTmpData() {
		if (tmpData != null) {
			tmpData.ReleaseAll();
		}
	}

}
