/*
 * Parses a top-level JSON array of entries into AttentionInfo objects, appending them to the
 * caller's list in array order.
 */
package com.cydalia.util;

import com.cydalia.db.AttentionInfo;
import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;

import java.util.ArrayList;

public class AttentionParser {
    static String KeyNewsArray = "news";
    static String KeyContent = "content";
    static String KeyProfileUrl = "store_url";
    static String KeyCommodityurl = "type_name";
    static String KeyGender = "sex";
    static String KeyTime = "time";

    /**
     * Returns false without changes for null or empty input or a null list. Otherwise it clears
     * the list first. Any exception is swallowed and yields false, leaving in place the entries
     * added before it.
     */
    public static boolean parser(String strJsonArray,
            ArrayList<AttentionInfo> attentions) {
        boolean result = false;
        if (strJsonArray == null || "".equals(strJsonArray) || attentions == null) {
            return false;
        }
        try {
            attentions.clear();
            JSONArray jarray = new JSONArray(strJsonArray);
            int size = jarray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jItem = jarray.getJSONObject(i);
                // Arguments go in the order content, time, profile URL, commodity URL, gender. The
                // profile URL is read from "store_url", the commodity URL from "type_name" and the
                // gender from "sex".
                attentions.add(new AttentionInfo(jItem.getString(KeyContent),
                        jItem.getString(KeyTime), jItem.getString(KeyProfileUrl),
                        jItem.getString(KeyCommodityurl),
                        jItem.getString(KeyGender)));
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}
