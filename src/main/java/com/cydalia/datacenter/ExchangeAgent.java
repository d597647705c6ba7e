/*
 * Loads the exchange center data for a WccAgent, asking RemoteServer for it and parsing it with
 * ExchangeParser. Build merges each newly parsed result into the held data. The first result is
 * taken whole, a page-1 result replaces the supply list, and a later page is appended to it.
 */
package com.cydalia.datacenter;

import com.cydalia.award.ExchangeCenterInfo;
import com.cydalia.award.ExchangeParser;
import com.cydalia.award.SupplyInfo;
import com.cydalia.util.MapArgs;

public class ExchangeAgent extends WccAgent<ExchangeCenterInfo> {
    final int PAGE_SIZE = 10;

    @Override
    ExchangeCenterInfo CreateTmpData() {
        return new ExchangeCenterInfo();
    }

    @Override
    boolean Parser(String pageStr, ExchangeCenterInfo withdrawData, MapArgs params) {
        return ExchangeParser.parser(context, pageStr, withdrawData);
    }

    @Override
    String MakeSearchKey(MapArgs params) throws Exception{
        return null;
    }

    @Override
    String DataRequest(MapArgs params) {
        return RemoteServer.getExchangeCenter(context);
    }

    @Override
    void Build(ExchangeCenterInfo src, ExchangeCenterInfo out, MapArgs params) throws Exception {
        ListPageAble<SupplyInfo> supplyListPage = out.getSupplies();
        if(supplyListPage != null) {
            // A page shorter than ten items, or an action without the PageAble flag, marks the
            // list as finished.
            if(supplyListPage.getSize() < PAGE_SIZE || (Action & DataAction.PageAble) == 0)
                supplyListPage.setNoMoreDatas(true);

            if(src == null) {
                Data = out;
                tmpData = null;
            } else {
                // Page 1 means a refresh, so the old supplies are released before the new page
                // takes their place.
                if(supplyListPage.getCurRemotePage() == 1)
                {
                    Data.ReleaseSupplies();
                    Data.setSupplies(supplyListPage);
                    tmpData = null;
                }
                else {
                    ListPageAble<SupplyInfo> srcListPage = src.getSupplies();
                    srcListPage.setNoMoreDatas(supplyListPage.isNoMoreDatas());
                    // The page number check skips a page that was already appended, so the same
                    // page is not added twice.
                    if(supplyListPage.getCurRemotePage() != srcListPage.getCurRemotePage()) {
                        srcListPage.setCurRemotePage(supplyListPage.getCurRemotePage());
                        srcListPage.addTail(supplyListPage.getDatas(), 0);
                    }
                }
            }
        }
    }


    @Override
    public void ReleaseData() {
        if(Data != null)
        {
            Data.Release();
        }
    }

    @Override
    void ReleaseTmpData() {
        if(tmpData != null)
        {
            tmpData.Release();
        }
    }
}
