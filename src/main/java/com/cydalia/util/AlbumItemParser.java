/*
 * Parses a JSON album description into the caller's list of AlbumItemInfo and caches the store
 * fields in static state. parser fills Storename, StoreUrl, StoreCode and Typename, and the static
 * getters return them, so they hold useful values only after a parse has reached them. These
 * values are shared by every caller and are overwritten by the next parse.
 */
package com.cydalia.util;

import com.cydalia.db.AlbumItemInfo;
import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;
import com.cydalia.service.RegExpValidator;

import java.util.ArrayList;

public class AlbumItemParser {
    static String Storename = "";
    static String StoreUrl = "";
    static String Typename = "";
    static String StoreCode = "";
    /**
     * Taken from items_size rather than from the array's length, and used as the loop bound in
     * parser.
     */
    static int size = 0;// item的数量
    static String KeyStroeName = "store_name";
    static String KeyStroeUrl = "store_url";
    static String KeyTypeName = "type_name";
    static String KeyStoreCode = "store_code";
    static String KeyAlbumItemsize = "items_size";
    static String KeyAlbumItemArray = "items";
    static String KeyItemTitle = "title";
    static String KeyItemImagePath = "image";
    static String KeyItemDescrip = "description";

    public static String getStorename() {
        return Storename;
    }

    public static String getStoreUrl() {
        return StoreUrl;
    }

    public static String getTypename() {
        return Typename;
    }

    public static String getStoreCode() {
        return StoreCode;
    }

    /**
     * Returns false without touching anything when the input is null or empty or the list is null.
     * Otherwise the list is cleared first. Any exception, such as a missing key or bad JSON, is
     * swallowed and yields false, but the list may already hold the items added before the failure
     * and the static fields may be partly updated.
     */
    public static boolean parser(String strJson, ArrayList<AlbumItemInfo> album) {
        boolean result = false;
        if (strJson == null || "".equals(strJson) || album == null) {
            return false;
        }
        try {
            album.clear();
            JSONObject json = new JSONObject(strJson);
            String tmp = json.getString(KeyStroeName);
            // Only the store name goes through RegExpValidator.ReplaceSpace; the other fields are
            // cached as read.
            Storename = RegExpValidator.ReplaceSpace(tmp);
            StoreUrl = json.getString(KeyStroeUrl);
            StoreCode = json.getString(KeyStoreCode);
            Typename = json.getString(KeyTypeName);
            size = json.getInt(KeyAlbumItemsize);
            JSONArray jarray = json.getJSONArray(KeyAlbumItemArray);
            // Loops to the declared size, not to jarray.length(), so array entries past items_size
            // are ignored. The loop index is stored as each item's position.
            for (int i = 0; i < size; i++) {
                JSONObject jItem = jarray.getJSONObject(i);
                String title = jItem.getString(KeyItemTitle);
                String descrip = jItem.getString(KeyItemDescrip);
                String url = jItem.getString(KeyItemImagePath);
                album.add(new AlbumItemInfo(title, descrip, url, i));
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}
