/*
 * Fetches exhibition hall data for WccBrandAgent. It creates an empty ExhibitionHall, requests
 * JSON from BrandRemoteServer using the query fields in the parameter map, and parses that JSON
 * into the temporary hall. It then merges the showcase pages into Data. Only first-page queries
 * get a cache key. Build decides whether more pages remain and whether a reply restarts the list
 * or is appended to it.
 */
package com.cydalia.brand;

import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.WccMapCache;

public class ExhibitionHallAgent extends WccBrandAgent<ExhibitionHall> {

    public static final int PAGE_SIZE = 3;

    @Override
    ExhibitionHall CreateTmpData() {
        return new ExhibitionHall();
    }

    @Override
    boolean Parser(String jsonData, ExhibitionHall tmpData, WccMapCache Key) {
        // The hall type picks the parser: type 5 uses parser2, any other uses parser. The type is
        // stored on the result either way.
        int queryType = (Integer) Key.get("HallType");
        tmpData.setType(queryType);
        if (5 == queryType) {
            return ExhibitionHallParser.parser2(context, jsonData, tmpData);
        }
        return ExhibitionHallParser.parser(context, jsonData, tmpData);
    }

    @Override
    String MakeSearchKey(WccMapCache Param) throws Exception {
        String memcachedKey = null;
        // Gives a key only when PageNum is the string "1", so later pages return null. The fields
        // are joined with '@', and a missing field appears in the key as the text null.
        if ("1".equals(Param.get("PageNum"))) {
            memcachedKey = "ExhibitionHall" + '@' + (Integer) Param.get("HallType") + '@'
                    + (String) Param.get("District") + '@' + (String) Param.get("LandMark")
                    + '@' + (String) Param.get("BrandCate") + '@'
                    + (String) Param.get("Distance") + '@'
                    + (String) Param.get("SortType") + '@'
                    + (String) Param.get("PageNum") + '@'
                    + (String) Param.get("CityId") + '@'
                    + (String) Param.get("HallId") + '@'
                    + (String) Param.get("BrandSearchKey");
        }
        return memcachedKey;
    }

    @Override
    String DataRequest(WccMapCache Param) {
        // HallType is turned into a string by prefixing it with an empty string.
        return BrandRemoteServer.getExhibitionInfo(context, ""
                + ((Integer) Param.get("HallType")), (String) Param.get("District"),
                (String) Param.get("LandMark"), (String) Param.get("BrandCate"),
                (String) Param.get("Distance"), (String) Param.get("SortType"),
                (String) Param.get("PageNum"), (String) Param.get("BrandSearchKey"),
                (String) Param.get("HallId"));
    }

    @Override
    void Build(ExhibitionHall oldData, ExhibitionHall tmpData, WccMapCache Key) throws Exception {
        ListPageAble<ShowcaseInfo> tmpPageListAble = tmpData.getShowsListPageAble();

        // On the first page the page size becomes the number of showcases received, e.g. 10
        // showcases gives page size 10.
        if ("1".equals((String) Key.get("PageNum"))) {
            tmpPageListAble.setPageSize(tmpPageListAble.getSize());
        }

        // More data remains only when the current remote page is below the total and Action has
        // the PageAble bit. For example, page 2 of 5 gives more data, but page 5 of 5, or any page
        // without the bit, gives none.
        if ((tmpPageListAble.getCurRemotePage() < tmpPageListAble.getRemoteTotalPageNum())
                && (0 != (Action & DataAction.PageAble))) {
            tmpPageListAble.setNoMoreDatas(false);
        } else {
            tmpPageListAble.setNoMoreDatas(true);
        }

        // The first reply becomes Data. Clearing the tmpData field keeps ReleaseTmpData from
        // releasing what Data now holds.
        if (oldData == null) {
            //第一次
            Data = tmpData;
            this.tmpData = null;
        } else {
            // A page-1 reply on existing data replaces the shows in Data instead of appending to
            // them.
            if (tmpPageListAble.getCurRemotePage() == 1) {
                Data.ReleaseShows();
                Data.setShows(tmpPageListAble);
                this.tmpData = null;
            } else {
                ListPageAble<ShowcaseInfo> oldPageListAble = oldData.getShowsListPageAble();

                oldPageListAble.setNoMoreDatas(tmpPageListAble.isNoMoreDatas());
                // The page-number check keeps a repeated page from being appended twice. The
                // no-more-data flag is still updated either way.
                if (tmpPageListAble.getCurRemotePage() != oldPageListAble.getCurRemotePage()) {
                    oldPageListAble.setCurRemotePage(tmpPageListAble.getCurRemotePage());
                    oldPageListAble.addTail(tmpPageListAble.getDatas(), 0);
                }
            }
        }
    }

    @Override
    public void ReleaseData() {
        if (Data != null) {
            Data.Release();
        }
    }

    @Override
    void ReleaseTmpData() {
        if (tmpData != null)
            tmpData.Release();
    }

}
