/*
 * Fetches an external anti-fake code result from RemoteServer using the "ExAntifakeCode" and
 * "AntiJump" arguments and parses it into an ExAntifakeInfo. Build then makes the newly parsed
 * object the current Data. The release methods free the current and temporary results and drop
 * them.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class ExAntifakeAgent extends WccAgent<ExAntifakeInfo>{
	
	ExAntifakeInfo CreateTmpData(){
		return new ExAntifakeInfo();
	}
	
	boolean Parser(String Json, ExAntifakeInfo info, com.cydalia.util.MapArgs Args) {
		// "AntiJump" must be a Boolean; if it is absent, unboxing throws a NullPointerException.
		return ExAntifakeInfoParser.parser(context,Json, info, (Boolean) Args.get("AntiJump"));
	}

	@Override
	String MakeSearchKey(com.cydalia.util.MapArgs Args) throws Exception {
		// AntiJump is part of the key, so requests that differ only in AntiJump get separate keys.
		return "ExAntifake@" + (String) Args.get("ExAntifakeCode") + "@" + Args.get("AntiJump");
	}

	@Override
	String DataRequest(com.cydalia.util.MapArgs Args) {
		return RemoteServer.getExtAntifakeCode(context, (String) Args.get("ExAntifakeCode"), (Boolean) Args.get("AntiJump"));
	}

	@Override
	void Build(ExAntifakeInfo oldinfo, ExAntifakeInfo tmpinfo, com.cydalia.util.MapArgs Args) throws Exception {
		// oldinfo is neither merged nor released here; the parsed object simply replaces Data.
		Data = tmpinfo;
	}
	
	public void ReleaseData() {
		if(Data != null){
			Data.Release();
			Data = null;
		}		
	}

	void ReleaseTmpData() {
		if(tmpData != null){
			tmpData.Release();
			tmpData = null;
		}		
	}
}
