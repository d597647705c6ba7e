/*
 * Looks up the tracking record for one parcel. MakeSearchKey keeps the ExpressInfo passed as
 * Express in Data, where it also serves as the parse target. The record is queried remotely unless
 * the local database marks it as already checked.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;

public class ExpressAgent extends WccAgent<ExpressInfo>{
	
	@Override
	ExpressInfo CreateTmpData() {
		return Data;
	}


	@Override
	boolean Parser(String Json, ExpressInfo info, MapArgs Args) {
		return ExpressInfoParser.parser(context, Json, info);
	}


	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		Data = (ExpressInfo)Args.get("Express");
		if(Data == null) {
			return null;
		}
		StringBuilder strBuiler = new StringBuilder();
		strBuiler.append("Express").append("@");
		strBuiler.append(Data.getExpressId()).append("@");
		strBuiler.append(Data.getCompanyCode());
		return strBuiler.toString();
	}


	@Override
	String DataRequest(MapArgs Args) {
		String resultJson = null;
		boolean blockSearch = DataBaseHelper.getInstance(context).isExpressChecked(Data.getExpressId(), Data.getCompanyCode());
		// A checked parcel skips the server and returns the fixed code string "254".
		if(blockSearch) {
			resultJson = "254";//快递状态-已经查询过
		} else {
			resultJson = RemoteServer.getExpressInfo(context, Data, (String)Args.get("Format"));
			// A purely numeric answer is recorded in local history at once.
			if(Validator.IsNumber(resultJson)) {
				DataBaseHelper.getInstance(context).putExpressHist(Data);
			}
		}
		return resultJson;
	}


	@Override
	void ReleaseTmpData() {
	}


	@Override
	void ReleaseData() {
	}


	@Override
	void Build(ExpressInfo oldinfo, ExpressInfo tmpinfo, MapArgs Args) throws Exception {
		DataBaseHelper.getInstance(context).putExpressHist(tmpinfo);
	}
}
