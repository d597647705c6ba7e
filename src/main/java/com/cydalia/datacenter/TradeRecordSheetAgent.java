/*
 * Loads trade records for a purchasable item page by page through the WccAgent hooks: DataRequest
 * fetches a page, Parser fills a fresh TradeRecordSheet, and Build replaces the held Data or
 * appends the page to it.
 */
package com.cydalia.datacenter;

import com.cydalia.shopping.TradeRecordSheet;
import com.cydalia.util.MapArgs;

public class TradeRecordSheetAgent extends WccAgent<TradeRecordSheet> {

	/**
	 * Replaced by the item count of page 1, and that size is applied to the sheet.
	 */
	private int pageSize = 30;
	@Override
	TradeRecordSheet CreateTmpData() {
		return new TradeRecordSheet();
	}

	@Override
	boolean Parser(String Json, TradeRecordSheet info, MapArgs Args) {
		return TradeRecordSheet.parser(context, Json, info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		return Args!=null?RemoteServer.getTradeRecords(context,(String)Args.get("PurchasAbleId"),(String)Args.get("BrandType"), (String)Args.get("PageNum")):null;
	}

	@Override
	void Build(TradeRecordSheet oldinfo, TradeRecordSheet tmpinfo, MapArgs Args) throws Exception {

		if("1".equals((String)Args.get("PageNum"))){
			pageSize = tmpinfo.getSize();
			tmpinfo.setPageSize(pageSize);
		}

		if (tmpinfo.getCurRemotePage() >= tmpinfo.getRemoteTotalPageNum()) {
			tmpinfo.setNoMoreDatas(true);
		} else {
			tmpinfo.setNoMoreDatas(false);
		}
		//Retry or first in
		if (tmpinfo.getCurRemotePage() == 1) {
			// Page 1 means a retry or first load, so the old sheet is released before being
			// replaced.
			ReleaseData();
			Data = tmpinfo;
			tmpData = null;
		} else {
			if (null == oldinfo) {
				Data = tmpinfo;
				tmpData = null;
			} else {
				oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
				// Appending only when the page number changed stops a repeated page from
				// duplicating rows; e.g. old page 2 and new page 3 appends, new page 2 again only
				// updates the end flag.
				if (tmpinfo.getCurRemotePage() != oldinfo.getCurRemotePage()) {
					oldinfo.setCurRemotePage(tmpinfo.getCurRemotePage());
					oldinfo.addTail(tmpinfo.getDatas(), 0);
				}
			}
		}
	}

	@Override
	public void ReleaseData() {
		if (null != Data) {
			Data.Release();
			Data = null;
		}
	}

	@Override
	void ReleaseTmpData() {
		if (null != tmpData) {
			tmpData.Release();
			tmpData = null;
		}
	}

	

}
