/*
 * Loads PearlSheet search results page by page. MakeSearchKey builds the search JSON and the cache
 * key, DataRequest sends that stored JSON to RemoteServer, Parser fills a PearlSheet, and Build
 * merges each page into the held data. searchJson is shared between MakeSearchKey and DataRequest,
 * so MakeSearchKey must run first for a request to carry the current query.
 */
package com.cydalia.datacenter;

import com.cydalia.brand.PearlSheet;
import com.cydalia.util.MapArgs;
import com.cydalia.util.VeDate;

public class PearlSheetAgent extends WccAgent<ListPageAble<?>> {
	
	/**
	 * Request body built by the last type 1 or type 2 MakeSearchKey call.
	 */
	String searchJson = null;

	@Override
	PearlSheet CreateTmpData() {
		return new PearlSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		return PearlSheet.parser(context, Json, (PearlSheet)info, Args);
	}

	/**
	 * Only type 1 records the keyword in search history; types 1 and 2 rebuild searchJson. Other
	 * types reuse the last searchJson, which stays null until such a call.
	 */
	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		int type = (Integer) Args.get("PearlSheetType");
		if(1==type) {
			//存入搜索历史
			SearchKeyItemInfo searchKeyItemInfo = new SearchKeyItemInfo();
			searchKeyItemInfo.setSearchKey((String) Args.get("KeyWords"));
			searchKeyItemInfo.setSearchTime(VeDate.getCurDayTime());
			DataBaseHelper.getInstance(context).putSearchHist(14,searchKeyItemInfo);
			
			searchJson = PearlSheet.makeSearchJson(context, (String) Args.get("KeyWords"),
					(Integer) Args.get("SortType"), (CategoryNode) Args.get("CateArgs"));
			
			DataBaseHelper.getInstance(context).deleteSearchHistByType(15);
		} else if(2==type) {
			// the mall's goods searched (MallSearchResultActivity), kept out of the search history
			searchJson = PearlSheet.makeSearchJson(context, (String) Args.get("KeyWords"),
					(Integer) Args.get("SortType"), (CategoryNode) Args.get("CateArgs"));
		}
		// The key joins type, search JSON and page with "@", so each query and each page is cached
		// separately.
		return "PearlSheet" + "@" + (Integer) Args.get("PearlSheetType") + "@" + searchJson + "@" + (String) Args.get("PageNum");
	}

	@Override
	String DataRequest(MapArgs Args) {
		String Json = "";
		int type = (Integer) Args.get("PearlSheetType");
		// Only types 1 and 2 (the mall's goods) fetch anything; other types return an empty string.
		switch (type) {
		case 1:
			Json = RemoteServer.getSearchResult(
					context, //上下文
					searchJson, //searchjson 请求服务的json
					(String)Args.get("PageNum"), //pageNum 
					(String)Args.get("Action"),
					(String)Args.get("From"));
			break;
		case 2:
			Json = RemoteServer.getSearchResult(context, searchJson, (String)Args.get("PageNum"), (String)Args.get("Action"), "mall");
			break;
		}
		return Json;
	}

	@SuppressWarnings("unchecked")
	@Override
	void Build(ListPageAble oldinfo, ListPageAble tmpinfo, MapArgs Args) throws Exception {
		// Page "0" is the first page; its item count becomes the page size for later pages.
		if ("0".equals((String) Args.get("PageNum"))) {
			tmpinfo.setPageSize(tmpinfo.getSize());
		}
		// Marks the end when the current remote page has reached the total or the page came back
		// empty.
		if (tmpinfo.getCurRemotePage() >= tmpinfo.getRemoteTotalPageNum()
				|| tmpinfo.getSize() <= 0) {
			tmpinfo.setNoMoreDatas(true);
		}
		
		if ("0".equals((String) Args.get("PageNum"))) {
			// A first page replaces any held data rather than appending to it.
			ReleaseData();
			this.Data = tmpinfo;
			tmpData = null;
			if (this.hasError()) {
				// On error, when local data is allowed, the timestamp is taken from the second
				// column of the cached row for this key; any failure there leaves it unset.
				if ((super.Action & DataAction.LocalAble) != 0) {
					try {
						DataCacheSqliteHelper dbhelp = DataCacheSqliteHelper
								.getInstance(context);
						String[] sql = dbhelp.getData(MakeSearchKey(Args));
						((ListPageAble<?>) this.Data).setTimeStamp(sql[1]);
					} catch (Exception ex) {
					}
				}
			} else {
				((ListPageAble<?>) this.Data).setTimeStamp(VeDate
						.getCurDayTime());
			}
		} else {
			if (oldinfo == null) {
				this.Data = tmpinfo;				
				tmpData = null;
			} else {
				oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
				// Appends only when the remote page number has moved, so the same page delivered
				// twice is not added again.
				if (tmpinfo.getCurRemotePage() != oldinfo.getCurRemotePage()) {
					oldinfo.setCurRemotePage(tmpinfo.getCurRemotePage());
					oldinfo.addTail(tmpinfo.getDatas(),0);
				}
			}
		}
	}

	@Override
	void ReleaseData() {
		if (this.Data != null) {
			((ListPageAble<?>)this.Data).Release();
			this.Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if (this.tmpData != null) {
			((ListPageAble<?>)this.tmpData).Release();
			this.tmpData = null;
		}
	}

}
