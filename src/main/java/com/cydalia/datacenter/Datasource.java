/*
 * Keeps the app's screen data in memory: search hot words, plus browse, rank and trend results
 * that callers store and read back by page. Hot words come from the app's data provider through
 * getHotKeys(). getHotKeys(int) hands them out sixteen at a time, rotating through the full list
 * on each call. Until a list is loaded it falls back to sixteen built-in words. initKeyInfo must
 * run before getHotKeys(int), because the fallback list is built only there.
 */
package com.cydalia.datacenter;

import com.cydalia.WccApplication;

import java.util.ArrayList;
import java.util.List;

public class Datasource {
    private WccApplication app;
    public Datasource(WccApplication app) {
        this.app = app;
    }

    private HotKeyInfo allKeyInfo;
    private List<HotKeyItemInfo> keyList1; //搜索热词列表1
    private List<HotKeyItemInfo> default_keyList1; //默认搜索热词列表1
    /**
     * Start of the next sixteen-word window in the provider's list; it persists between calls to
     * drive the rotation.
     */
    private int hotKeyIndex1 = 0;

    /**
     * Resets the rotation and rebuilds the fallback list of sixteen goods words, each of type 1.
     */
    public void initKeyInfo() {
        keyList1 = null;
        hotKeyIndex1 = 0;

        default_keyList1 = new ArrayList<HotKeyItemInfo>();
        HotKeyItemInfo info0 = new HotKeyItemInfo();
        info0.setHotKey("巧克力");
        info0.setKeyType("1");
        default_keyList1.add(info0);

        HotKeyItemInfo info1 = new HotKeyItemInfo();
        info1.setHotKey("金龙鱼");
        info1.setKeyType("1");
        default_keyList1.add(info1);

        HotKeyItemInfo info2 = new HotKeyItemInfo();
        info2.setHotKey("调和油");
        info2.setKeyType("1");
        default_keyList1.add(info2);

        HotKeyItemInfo info3 = new HotKeyItemInfo();
        info3.setHotKey("方便面");
        info3.setKeyType("1");
        default_keyList1.add(info3);

        HotKeyItemInfo info4 = new HotKeyItemInfo();
        info4.setHotKey("可口可乐");
        info4.setKeyType("1");
        default_keyList1.add(info4);

        HotKeyItemInfo info5 = new HotKeyItemInfo();
        info5.setHotKey("德芙");
        info5.setKeyType("1");
        default_keyList1.add(info5);

        HotKeyItemInfo info6 = new HotKeyItemInfo();
        info6.setHotKey("佳洁士");
        info6.setKeyType("1");
        default_keyList1.add(info6);

        HotKeyItemInfo info7 = new HotKeyItemInfo();
        info7.setHotKey("酸奶");
        info7.setKeyType("1");
        default_keyList1.add(info7);

        HotKeyItemInfo info8 = new HotKeyItemInfo();
        info8.setHotKey("六神花露水");
        info8.setKeyType("1");
        default_keyList1.add(info8);

        HotKeyItemInfo info9 = new HotKeyItemInfo();
        info9.setHotKey("帮宝适");
        info9.setKeyType("1");
        default_keyList1.add(info9);

        HotKeyItemInfo info10 = new HotKeyItemInfo();
        info10.setHotKey("防水袋");
        info10.setKeyType("1");
        default_keyList1.add(info10);

        HotKeyItemInfo info11 = new HotKeyItemInfo();
        info11.setHotKey("乐事");
        info11.setKeyType("1");
        default_keyList1.add(info11);

        HotKeyItemInfo info12 = new HotKeyItemInfo();
        info12.setHotKey("可爱可");
        info12.setKeyType("1");
        default_keyList1.add(info12);

        HotKeyItemInfo info13 = new HotKeyItemInfo();
        info13.setHotKey("绿源程海");
        info13.setKeyType("1");
        default_keyList1.add(info13);

        HotKeyItemInfo info14 = new HotKeyItemInfo();
        info14.setHotKey("金帝");
        info14.setKeyType("1");
        default_keyList1.add(info14);

        HotKeyItemInfo info15 = new HotKeyItemInfo();
        info15.setHotKey("沙宣");
        info15.setKeyType("1");
        default_keyList1.add(info15);
    }

    public void setHotKeys(HotKeyInfo info) {
        this.allKeyInfo = info;
    }

    /**
     * Replaces the stored hot words with what the data provider returns. False means nothing is
     * stored, so later calls use the fallback.
     */
    public boolean getHotKeys() {
        allKeyInfo = app.getDataProvider().getHotKeyInfo();
        return allKeyInfo != null;
    }

    /**
     * Only checks the stored words; it does no fetch.
     */
    public boolean checkHotKeys() {
        return allKeyInfo != null;
    }

    public Object[] getHotKeys(int cateType) {
        Object[] keys = null;
        if(allKeyInfo == null)
            keys = default_keyList1.toArray();
        else {
            List<HotKeyItemInfo> dataList = allKeyInfo.getCommodityHotKeys();
            if(dataList != null && dataList.size() > 0) {
                int dataSize = dataList.size();
                // An index past the end, e.g. after the list shrank, restarts the rotation at 0.
                if(hotKeyIndex1 >= dataSize)
                    hotKeyIndex1 = 0;

                int mustend = hotKeyIndex1 + 16;
                // Wrap trace with 20 words: the first call takes 0..15 and sets the index to 16.
                // The next call takes 16..19, then 0..11, and sets it to 12. The call after that
                // takes 12..19 and 0..7. With 10 words from index 0, it takes 0..9 and the min
                // keeps the wrapped part empty, so no word appears twice.
                if(mustend > dataSize){
                    List<HotKeyItemInfo> tmplist1 = dataList.subList(hotKeyIndex1, dataSize);
                    // wrap around without repeating entries already taken
                    hotKeyIndex1 = Math.min(mustend-dataSize, hotKeyIndex1);
                    List<HotKeyItemInfo> tmplist2 = dataList.subList(0, hotKeyIndex1);

                    keyList1 = new ArrayList<HotKeyItemInfo>();
                    keyList1.addAll(tmplist1);
                    keyList1.addAll(tmplist2);
                } else {
                    // This window is a subList view on the provider's list rather than a copy.
                    keyList1 = dataList.subList(hotKeyIndex1, mustend);
                    hotKeyIndex1 = mustend;
                }
            }
            // An empty or missing provider list keeps the window from the last call, or uses the
            // fallback if no window was built.
            keys = keyList1 == null ? default_keyList1.toArray() : keyList1.toArray();
        }
        return keys;
    }

    private ScansInfo allLookData;
    /**
     * Returns the number of items stored, or 0 for null.
     */
    public int setLookData(ScansInfo tmpData) {
        allLookData = tmpData;
        return allLookData == null ? 0 : allLookData.getSize();
    }

    public List<CommodityInfo> getLookDataByPages(int pageIndex) {
        // Pages hold 30 items each; null when nothing is stored.
        return allLookData == null ? null : allLookData.getPagesOfDatas(pageIndex, 30);
    }

    public ScansInfo getAllLookData() {
        return allLookData;
    }

    private RanksInfo allRankData;
    public int setRankData(RanksInfo tmpData) {
        allRankData = tmpData;
        return allRankData == null ? 0 : allRankData.getSize();
    }

    public List<CommodityInfo> getNextRankData(int pageIndex) {
        return allRankData == null ? null : allRankData.getPagesOfDatas(pageIndex, 30);
    }

    public RanksInfo getAllRankData() {
        return allRankData;
    }

    private TrendsInfo allCurveData;
    public int setCurveData(TrendsInfo tmpData) {
        allCurveData = tmpData;
        return allCurveData == null ? 0 : allCurveData.getSize();
    }

    public TrendsInfo getAllTrendData() {
        return allCurveData;
    }

}
