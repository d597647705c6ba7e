/*
 * Agent hooks that load a ScanSheet for one section. DataRequest fetches scans newer than the last
 * token, Parser fills a temporary sheet, and Build merges it into Data and keeps a cache entry
 * keyed by section in step.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;
import com.cydalia.util.VeDate;

public class ScanSheetAgent extends WccPageableAgent {
	
	ScanSheet CreateTmpData() {return new ScanSheet();}

	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		return ScansInfoParser.parser(context, Json, (ScanSheet)info);
	}
	
	String MakeSearchKey(MapArgs Args) throws Exception {
		return "ScanSheet@"+(String)Args.get("SectionId");
	}

	String DataRequest(MapArgs Args) {
		String Json = "";
		// Args must contain isLoadLocal, because unboxing a missing value throws. When it is true,
		// no request is made and an empty string is returned.
		boolean isLoadLocal = (Boolean)Args.get("isLoadLocal");
		if(!isLoadLocal){
			String lasttime = "0";
			// The held sheet's token, or "0" on first load, is sent so the server can return only
			// newer scans.
			if(Data!=null){lasttime = ((ScanSheet)Data).getLastRequestToken();}
			Json = RemoteServer.getNewScansInfo(context, (String)Args.get("SectionId"), (String)Args.get("From"), lasttime);
		}
		return Json;
	}

	void Build(ListPageAble oldinfo, ListPageAble tmpinfo, MapArgs Args) throws Exception {
		tmpinfo.setNoMoreDatas(true);
		// On first load the temporary sheet is adopted as Data. tmpData is nulled because
		// ReleaseTmpData releases whatever tmpData holds.
		if(oldinfo == null){
			Data = tmpinfo;
			tmpData = null;
		}else{
			oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
			oldinfo.setLimit(150);
			((ScanSheet)oldinfo).addScans((ScanSheet)tmpinfo);
		}
		// On error, the cached entry's second element, when readable, becomes the timestamp. On
		// success, the current time is stamped and the merged sheet is rewritten to the cache
		// under the same key. Cache failures are ignored in both branches.
		if(hasError()){//有错误信息
			if( (Action & DataAction.LocalAble) !=0 ){//要读缓存
				try{
					String[] saves = DataCacheSqliteHelper.getInstance(context).getData(MakeSearchKey(Args));
					((ListPageAble)Data).setTimeStamp(saves[1]);
				}catch(Exception e){}
			}
		}else{
			((ListPageAble)Data).setTimeStamp(VeDate.getCurDayTime());
			try{
				DataCacheSqliteHelper.getInstance(context).putData(MakeSearchKey(Args), ScansInfoParser.makeJson((ScanSheet)Data));
			}catch(Exception e){}
		}
	}

	public void ReleaseData() {
		if(Data!=null){
			((ScanSheet)Data).Release();
			Data = null;
		}
	}

	void ReleaseTmpData() {
		if(tmpData!=null){
			((ScanSheet)tmpData).Release();
			tmpData = null;
		}
	}
}
