/*
 * Paged agent for item lists filtered by the "Cid" and "Type" arguments, parsed into a
 * ZdmListSheet. MakeSearchKey returns null.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class ZdmListAgent extends WccPageableAgent {

    @Override
    ZdmListSheet CreateTmpData() {
        return new ZdmListSheet();
    }

    @Override
    boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
        return ZdmListSheet.parser(context, Json, (ZdmListSheet) info);
    }

    @Override
    String MakeSearchKey(MapArgs Args) throws Exception {
        return null;
    }

    @Override
    String DataRequest(MapArgs Args) {
        String Json = "";
        // For page "0" Args is rewritten to "1" and the empty reply is returned with no request.
        if("0".equals((String) Args.get("PageNum"))){
        	Args.put("PageNum", "1");
        } else {
        	Json = RemoteServer.getZmdListSheet(context, (String) Args.get("PageNum"), (String) Args.get("Cid"), (String) Args.get("Type"));
        }
        return Json;
    }

    @Override
    public final void ReleaseData() {
        // The cast assumes Data was created by CreateTmpData as a ZdmListSheet; the same holds for
        // tmpData below.
        if (null != Data) {
            ((ZdmListSheet) Data).release();
            Data = null;
        }
    }

    @Override
    final void ReleaseTmpData() {
        if (null != tmpData) {
            ((ZdmListSheet) tmpData).release();
            tmpData = null;
        }
    }
}
