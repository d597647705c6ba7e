/*
 * Turns an exchange-center JSON reply into an ExchangeCenterInfo: each object in the "items" array
 * becomes a SupplyInfo in a paged list passed to setSupplies, and the "info" array becomes a list
 * of note strings passed to setNotes. Items are parsed first with their own error handling, so a
 * broken item list does not stop the notes from being read. The two static test helpers share the
 * static counter to build sample replies with changing values.
 */
package com.cydalia.award;

import android.content.Context;

import com.cydalia.datacenter.ListPageAble;
import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONException;
import com.cydalia.json.JSONObject;
import com.cydalia.util.HardWare;

import java.util.ArrayList;
import java.util.List;

public class ExchangeParser {

    static int counter = 0;
    static String TAG = "ExchangeParser";

    /**
     * Returns false for a null or empty buffer or a null target, and also when the top-level JSON
     * or the "info" array fails to parse; supplies may already be stored on the target in that
     * second case.
     */
    public static boolean parser(Context context, String jsonBuffer, ExchangeCenterInfo supplyinfo) {
        if (jsonBuffer == null || "".equals(jsonBuffer) || supplyinfo == null) {
            return false;
        }
        boolean bRet = true;
        //screenWidth - 10
        int mPicWidth = (HardWare.getScreenWidth(context) - 10) / 2;
        int mPicHeight = mPicWidth;

        /**
         * 先解析奖品列表，再解析公告信息列表
         * 奖品列表解析出错时不保存奖品列表，继续解析公告信息
         */
        List<String> notes = null;
        JSONObject jsonObj = null;
        try {

            jsonObj = new JSONObject(jsonBuffer);
            ListPageAble<SupplyInfo> supplies = new ListPageAble<SupplyInfo>();
            SupplyInfo supine = null;

            if (jsonObj.has("items")) {
                try {
                    JSONArray itemsArray = jsonObj.getJSONArray("items");
                    int itemarraysize = itemsArray.length();
                    JSONObject item = null;
                    for (int i = 0; i < itemarraysize; i++) {
                        item = itemsArray.getJSONObject(i);
                        supine = new SupplyInfo();
                        // Both sizes hold the same value, so the crossed variable names give the
                        // same square.
                        supine.setWidth(mPicHeight);
                        supine.setHeight(mPicWidth);
                        if (item.has("exid")) {
                            supine.setID(item.getString("exid"));
                        }
                        if (item.has("name")) {
                            supine.setName(item.getString("name"));
                        }
                        // "img" is added before "img_big" when both exist; a JSONException while
                        // reading either drops both URLs for this item, and missing keys leave the
                        // list shorter.
                        try {
                            List<String> mUrlList = new ArrayList<String>();
                            if (item.has("img"))
                                mUrlList.add(item.getString("img"));
                            if (item.has("img_big"))
                                mUrlList.add(item.getString("img_big"));
                            supine.setImageUrl(mUrlList, 8, true);
                        } catch (JSONException e) {
                        }

                        if (item.has("enddate"))
                            supine.setDeadLine(item.getString("enddate"));

                        if (item.has("msg"))
                            supine.setMessage(item.getString("msg"));

                        if (item.has("exinfo"))
                            supine.setDiscrip(item.getString("exinfo"));
                        // Each numeric or cost field has its own try block, so a bad value leaves
                        // just that field unset and the item is still added.
                        try {
                            if (item.has("total"))
                                supine.setTotalCount(item.getInt("total"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (item.has("remain"))
                                supine.setReserve(item.getInt("remain"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (item.has("point"))
                                supine.setCost(item.getString("point"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (item.has("type"))
                                supine.setType(item.getInt("type"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An exception outside the inner try blocks, for example while reading
                        // "exid", skips the remaining items and setSupplies below, so no list is
                        // stored.
                        supplies.addTail(supine);
                    }
                    supplyinfo.setSupplies(supplies);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 解析公告信息列表
            if (jsonObj.has("info")) {
                notes = new ArrayList<String>();
                JSONArray myArray = jsonObj.getJSONArray("info");
                int myArraySize = myArray.length();
                for (int i = 0; i < myArraySize; i++) {
                    notes.add(myArray.getString(i));
                }
                supplyinfo.setNotes(notes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * Each call raises the shared counter and embeds it in the fields; with counter at 4 the item
     * has exid "4", total "14", remain "14" and point "204".
     */
    static String getSupplyItemTest() {
        counter++;
        return "{exid:\"" + counter + "\",name:\"2012-07-26\",total:\"1" + counter + "\",remain:\"1" + counter
                + "\",point:\"20" + counter + "\",exinfo:\"清爽一夏" + counter + "\",type:\"1\",img:\"/coupon/988" + counter + ".jpg\"}";

    }

    /**
     * Increments the counter for the page number and then nine more times through the item helper,
     * so starting from 0 the page is "1" and the items have exid "2" through "10".
     */
    static String getSupplyTest() {
        counter++;
        return "{errno:\"0\",pages:\"3\",page:\"" + counter + "\""
                + ",info:[炎夏礼包大放送开始啦0！,炎夏礼包大放送开始啦1！,炎夏礼包大放送开始啦2！,炎夏礼包大放送开始啦3！,炎夏礼包大放送开始啦4！]"

                + ",items:[" + getSupplyItemTest()
                + "," + getSupplyItemTest()
                + "," + getSupplyItemTest()
                + "," + getSupplyItemTest()
                + "," + getSupplyItemTest()
                + "," + getSupplyItemTest()
                + "," + getSupplyItemTest()
                + "," + getSupplyItemTest()
                + "," + getSupplyItemTest()
                + "]}";
    }

}
