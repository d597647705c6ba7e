/*
 * Paged agent for the favourites list, built on ZdmFavSheet. A requested page "0" is treated as
 * page 1.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class ZdmFavAgent extends WccPageableAgent {

	
	
    @Override
    ZdmFavSheet CreateTmpData() {
        return new ZdmFavSheet();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
        return ZdmFavSheet.parser(context, Json, (ZdmFavSheet) info);
    }

    @Override
    String MakeSearchKey(MapArgs Args) throws Exception {
    	String pageNum = (String) Args.get("PageNum");
    	// Page 0 and page 1 share the cache key "ZdmFavSheet@1".
    	if("0".equals(pageNum)) pageNum = "1";
        return "ZdmFavSheet" + "@" + pageNum;
    }

    @Override
    String DataRequest(MapArgs Args) {
        String Json = "";
        // For page "0" Args is rewritten to "1" and no request is made; the empty reply then makes
        // ZdmFavSheet.parser return false.
        if("0".equals((String) Args.get("PageNum"))){
        	Args.put("PageNum", "1");
        } else {
        	Json = RemoteServer.getZmdFavSheet(context, (String) Args.get("PageNum"));
        }
        return Json;
    }

    @Override
    public final void ReleaseData() {
        if (null != Data) {
            ((ZdmFavSheet) Data).release();
            Data = null;
        }
    }

    @Override
    final void ReleaseTmpData() {
        if (null != tmpData) {
            ((ZdmFavSheet) tmpData).release();
            tmpData = null;
        }
    }
}
