/*
 * Agent that loads exhibition-hall showcases page by page. It picks the server call and the parser
 * from the "HallType" argument, caches only the first page by a composite key, and in Build either
 * replaces or extends the held showcase list.
 */
package com.cydalia.datacenter;

import com.cydalia.brand.ExhibitionHall;
import com.cydalia.brand.ShowcaseInfo;
import com.cydalia.util.MapArgs;

public class ExhibitionHallAgent extends WccAgent<ExhibitionHall>{
	
	/**
	 * 单页缓存条数
	 */
	public static final int PAGE_SIZE = 3;
	
	@Override
	ExhibitionHall CreateTmpData() {
		return new ExhibitionHall();
	}

	@Override
	boolean Parser(String Json, ExhibitionHall info, MapArgs Args) {
		// The type is stored on the target before parsing. Type 5 uses the agency parser, type 6
		// the comparison parser, and any other type fails with false.
		info.setType((Integer) Args.get("HallType"));
		return (5 == info.getType()) ? ExhibitionHall.parserForAgency(context, Json, info) 
			   : (6 == info.getType()) ? ExhibitionHall.parserForCompare(context, Json, info) : false;
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// Only page "1" gets a key, e.g. "ExhibitionHall@5@1@" followed by city, hall and brand
		// key joined by "@". Every later page returns null.
		return ("1".equals(((String)Args.get("PageNum"))) ? "ExhibitionHall@"+((Integer) Args.get("HallType"))+"@"+((String)Args.get("PageNum"))
				+"@"+((String)Args.get("CityId"))+"@"+((String)Args.get("HallId"))+"@"+((String)Args.get("BrandSearchKey")) : null);
	}

	@Override
	String DataRequest(MapArgs Args) {
		//商品推荐
		String ResultJson = "";
		// Type 6 fetches recommendations by hall id alone. Every other type sends type, page,
		// brand key and hall id.
		int hallType = (Integer) Args.get("HallType");
		if( 6 == hallType ){
			ResultJson = RemoteServer.getCommodityRecommendation(context, (String)Args.get("HallId"));
		}else{
		//其他类型
		    ResultJson = RemoteServer.getExhibitionInfo(context, (Integer)Args.get("HallType")+"", (String)Args.get("PageNum"), (String)Args.get("BrandSearchKey"), (String)Args.get("HallId"));		
		}
		return ResultJson;
	}

	@Override
	void Build(ExhibitionHall oldinfo, ExhibitionHall tmpinfo, MapArgs Args)throws Exception {
		ListPageAble<ShowcaseInfo> tmpShows = tmpinfo.getShowsListPageAble();
		if("1".equals(((String)Args.get("PageNum")))){
			// On the first page, page size is set to the number of items received.
			tmpShows.setPageSize(tmpShows.getSize());
		}
		// More data is reported only when remote pages remain and the agent's Action bit set
		// includes PageAble.
		if(tmpShows.getCurRemotePage()<tmpShows.getRemoteTotalPageNum() && (Action&DataAction.PageAble) != 0) {
			tmpShows.setNoMoreDatas(false);
		} else {
			tmpShows.setNoMoreDatas(true);
		}		
		if(oldinfo == null){
			Data = tmpinfo;
			tmpData = null;
			return;
		}
		// A fresh first page replaces the held showcases rather than appending to them.
		if(tmpShows.getCurRemotePage() == 1){
			Data.ReleaseShows();
			Data.setShows(tmpShows);
			tmpData = null;
			return;
		}
		ListPageAble<ShowcaseInfo> oldShows =  oldinfo.getShowsListPageAble();
		oldShows.setNoMoreDatas(tmpShows.isNoMoreDatas());
		// A page equal to the one already held is not appended again, so a repeated reply adds no
		// duplicate rows.
		if(tmpShows.getCurRemotePage() != oldShows.getCurRemotePage()){
    		oldShows.setCurRemotePage(tmpShows.getCurRemotePage());
    		oldShows.addTail(tmpShows.getDatas(), 0);

    	}
	}

	@Override
	public void ReleaseData() {
		if(Data != null) Data.Release();
	}

	@Override
	void ReleaseTmpData() {
		if(tmpData != null) tmpData.Release();
	}
	
}
