/*
 * Fetches exposure list pages from RemoteServer and parses each answer into an ExposureSheet. It
 * then merges that sheet into the agent's Data: the first page replaces it, and later pages are
 * appended. Arguments arrive in MapArgs under PageNum, ExposureType, SectionId and SearchKey, with
 * ExposureType an Integer.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class ExposureSheetAgent extends WccAgent<ExposureSheet>{
	
	@Override
	final ExposureSheet CreateTmpData() {
		return new ExposureSheet();
	}
	
	
	@Override
	boolean Parser(String Json, ExposureSheet info, MapArgs Args) {
		return ExposureSheet.parser(context, Json, info, (Integer)Args.get("ExposureType"));
	}
	
	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		String key = null;
		String PageNum = (String)Args.get("PageNum");
        if("1".equals(PageNum))
        	key = "Exposure" + "@" + (String)Args.get("PageNum") + "@" 
        		+ (Integer)Args.get("ExposureType") + "@" + (String)Args.get("SectionId") + (String)Args.get("SearchKey");
        return key;
	}
	
	
	@Override
	String DataRequest(MapArgs Args) {
		String resultJson = null;
		if(Args != null) {
			resultJson = RemoteServer.getExposuresList(context, (String)Args.get("PageNum"), (Integer)Args.get("ExposureType"), (String)Args.get("SectionId"), (String)Args.get("SearchKey"));
		}
		return resultJson;
	}
	
	
	@Override
	final void Build(ExposureSheet oldinfo, ExposureSheet tmpinfo, MapArgs Args)
			throws Exception {
		String PageNum = (String)Args.get("PageNum");
		if ("1".equals(PageNum)) 
            tmpinfo.setPageSize(tmpinfo.getSize());
		// The last page ends paging: page 3 of 3 sets no-more-data, while page 2 of 3 clears it.
		if(tmpinfo.getCurRemotePage() >= tmpinfo.getRemoteTotalPageNum())
			tmpinfo.setNoMoreDatas(true);
		else
			tmpinfo.setNoMoreDatas(false);
		
		// Page 1 releases the old sheet and takes its place; clearing tmpData keeps ReleaseTmpData
		// from releasing through that field.
		if(tmpinfo.getCurRemotePage() == 1) {
			ReleaseData();
			Data = tmpinfo;
			tmpData = null;
		} else {
			if(oldinfo == null) {
				Data = tmpinfo;
				tmpData = null;
			} else {
				oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
				// A page is appended only when its number differs from the held one, so the same
				// page delivered twice is not added twice.
				if(tmpinfo.getCurRemotePage() != oldinfo.getCurRemotePage()) {
					oldinfo.setCurRemotePage(tmpinfo.getCurRemotePage());
					oldinfo.addTail(tmpinfo.getDatas(), 0);
				}
			}
		}
	}
	
	
	@Override
	public final void ReleaseData() {
		if(Data != null) {
			Data.Release();
		    Data = null;
		}
	}
	
	
	@Override
	final void ReleaseTmpData() {
		if(tmpData != null) {
			tmpData.Release();
			tmpData = null;
		}
	}
}
