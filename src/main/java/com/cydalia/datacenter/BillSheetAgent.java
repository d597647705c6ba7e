/*
 * Pages bill sheets (小票) into BillSheet objects for the shared pageable-agent flow. It chooses a
 * sync or plain bill request by the isClaimed argument, and releases current or temporary data on
 * demand.
 */
package com.cydalia.datacenter;

import com.cydalia.mart.BillSheet;
import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;

/**
 * 小票容器类。
 *
 */
public class BillSheetAgent extends WccPageableAgent{
	@Override
	ListPageAble<?> CreateTmpData() {
		return new BillSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		return BillSheet.parser(Json, (BillSheet)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		String ResultJson = "";
		// Page "0" is rewritten to "1" in Args and yields an empty result without any remote
		// request.
		if("0".equals((String) Args.get("PageNum"))) {
			Args.put("PageNum", "1");
			return "";
		}
		
		//如果isClaimed字段不为空，则表示请求同步本地已有的小票
		if(Validator.isEffective((String) Args.get("isClaimed"))){
			ResultJson = RemoteServer.synchronousBills(context, (String) Args.get("PageNum"),
					 (String) Args.get("isClaimed") ); 
		}else{
			ResultJson = RemoteServer.getBills(context, (String) Args.get("PageNum"));
		}
		return ResultJson;
	}

	@Override
	public final void ReleaseData() {
		if(Data != null){
			((BillSheet)Data).release();
			// Nulled after release, so a repeated call does nothing.
			Data = null;
		}
		
	}

	@Override
	final void ReleaseTmpData() {
		if(tmpData != null) {
			((BillSheet)tmpData).release();
			tmpData = null;
		}
	}

}
