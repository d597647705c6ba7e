/*
 * Paged agent for the exchange-center list: it fetches a page by "PageNum" and "From", parses it
 * into an ExchangeCenterInfo, and builds no cache key.
 */
package com.cydalia.datacenter;

import com.cydalia.award.ExchangeCenterInfo;
import com.cydalia.util.MapArgs;

public class ExchangeCenterAgent extends WccPageableAgent {

	@Override
	ExchangeCenterInfo CreateTmpData() {
		return new ExchangeCenterInfo();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		// The cast assumes info came from CreateTmpData, which always makes an ExchangeCenterInfo.
		return ExchangeCenterInfo.parser(context, Json, (ExchangeCenterInfo)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		return RemoteServer.getExchangeCenter(context, (String) Args.get("PageNum"), (String)Args.get("From"));
	}
	
}
