/*
 * Pages through the user's message center, requesting each page from RemoteServer and, after page
 * 1 parses, recording per selected city whether new messages are waiting.
 */
package com.cydalia.datacenter;

import com.cydalia.user.UserMessageCenter;
import com.cydalia.util.MapArgs;

public class UserMessageCenterAgent extends WccPageableAgent {
	
	final int PAGESIZE = 20;

	@Override
	UserMessageCenter CreateTmpData() {
		return new UserMessageCenter();
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {
		String json = "";
		String PageNo = (String)Args.get("PageNum");
		// Page "0" is rewritten to "1" in Args and answers an empty string without a request.
		if("0".equals(PageNo)){
			Args.put("PageNum", "1");
		} else {
			json = RemoteServer.getUserMessageCenter(context,(String)Args.get("PageNum"));
		}
		return json;
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		boolean ret = false;
		ret = UserMessageCenter.parser(context,Json, (UserMessageCenter)info);
		// Only a successful first page updates the flag.
		if(ret && "1".equals((String)Args.get("PageNum"))){
			WccConfigure.setDataChanged(context, "MessageCenter@"+WccConfigure.getSelectedCityId(context), ((UserMessageCenter)info).hasNewMessage());
		}
		return ret;
	}

}
