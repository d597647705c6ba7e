/*
 * Fetches exposure lists of commodities by page, type and class id, and parses them with
 * CommoditySheetParser.parser2 using the request's Type.
 */
package com.cydalia.datacenter;

import com.cydalia.util.MapArgs;

public class ExposureAgent extends CommoditySheetAgent {
    @Override
    boolean Parser(String pageStr, CommoditysSheet tmpData, MapArgs params) {
        String _type = (String) params.get("Type");
        return CommoditySheetParser.parser2(context, pageStr, tmpData, _type);
    }

    @Override
    String MakeSearchKey(MapArgs params) throws Exception {
        String key = null;
        String _pageNum = (String) params.get("PageNum");

        // Only page 1 gets a key, e.g. page "1", type "2" and class "5" give "Exposure@1@2@5";
        // later pages get null.
        if("1".equals(_pageNum)) {
            key = "Exposure" + "@" + _pageNum
                    + "@" + (String) params.get("Type")
                    + "@" + (String) params.get("ClassId");
        }
        return key;
    }

    @Override
    String DataRequest(MapArgs params) {
        if(params != null)
            return RemoteServer.getExposuresList(context, (String) params.get("PageNum"),
                    (String) params.get("Type"),
                    (String) params.get("ClassId"));
        else
            return null;
    }
}
