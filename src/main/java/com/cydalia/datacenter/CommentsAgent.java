/*
 * Loads pages of comments through the WccAgent hooks, using the args keys "Id", "CommentsType" and
 * "PageNum" for the cache key, the request and the parse. Build starts fresh data on page 1, or
 * when no page is given, and otherwise appends each new page to the data already held.
 */
package com.cydalia.datacenter;

import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;

public class CommentsAgent extends WccAgent<CommentsInfo>{

	/**
	 * Starts at 30 and is replaced by tmpinfo.getSize() on every first-page response.
	 */
	private int pageSize = 30;
	CommentsInfo CreateTmpData() {
		return new CommentsInfo();
	}

	boolean Parser(String json, CommentsInfo info, MapArgs args) {
		//在解析评论前要获得评论的类型
		info.setCommentsType(DataConverter.parseInt((String)args.get("CommentsType")));
		
		return CommentInfoParser.parser(context, json, info);
	}

	String MakeSearchKey(MapArgs args) throws Exception {
		// For Id "42", type "2" and page "3", the key is "Comments@42@2@3", so each page is cached
		// separately.
		return "Comments@" + (String)args.get("Id") + 
				"@" + (String)args.get("CommentsType") + 
				"@" + (String)args.get("PageNum");
	}
	
	String DataRequest(MapArgs args) {
		// Null args produce no request and return null.
		return args != null ? RemoteServer.getComments(context, (String) args.get("Id"),
				(String) args.get("PageNum"), DataConverter.parseInt((String) args.get("CommentsType"))) : null;
	}

	void Build(CommentsInfo oldinfo, CommentsInfo tmpinfo, MapArgs args) throws Exception {
		if ("1".equals((String) args.get("PageNum")) || args.get("PageNum") == null){
			// 新的请求
			pageSize = tmpinfo.getSize();
			tmpinfo.setPageSize(pageSize);
		}
		// Unlike the parser, this resets the flag to false when more pages remain.
		if (tmpinfo.getCurRemotePage() >= tmpinfo.getRemoteTotalPageNum()){
			tmpinfo.setNoMoreDatas(true);
		}else{
			tmpinfo.setNoMoreDatas(false);
		}
		// A first-page response releases the held data and takes tmpinfo as the new data.
		if ("1".equals((String) args.get("PageNum")) || args.get("PageNum") == null){//新的请求需清除
			ReleaseData();
			Data = tmpinfo;
			tmpData = null;
		}
		if (oldinfo == null) {
			Data = tmpinfo;
			tmpData = null;
		} else {// 连续页请求
			oldinfo.setNoMoreDatas(tmpinfo.isNoMoreDatas());
			// A page is appended only when its number differs from the last one merged, so a
			// repeated response for the same page is not added twice.
			if (tmpinfo.getCurRemotePage() != oldinfo.getCurRemotePage()){
				oldinfo.setCurRemotePage(tmpinfo.getCurRemotePage());
				oldinfo.addTail(tmpinfo.getDatas(), 0);
			}
		}
	}

	/**
	 * Releases only the temporary data and leaves Data in place.
	 */
	void ReleaseTmpData() {
		if (tmpData != null){
			tmpData.Release();
		}
	}
	
	public void ReleaseData() {
		if (Data != null){
			Data.Release();
		}
	}
}
