/*
 * Turns JSON replies into hot word items. parser reads a hot word reply: entries of "words" and,
 * when present, "vendors" each become a HotKeyItemInfo, sorted by type into the two lists of a
 * HotKeyInfo. parser2 reads a search list, taking "search" or else "words", and reads each entry
 * either as a history record or as a plain word. Both methods return true only when the reply was
 * read through.
 */
package com.cydalia.datacenter;

import com.cydalia.json.JSONArray;
import com.cydalia.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HotKeyInfoParser {
    static final String TAG = "HotKeyInfoParser";

    static final String KeyHotKeysArray = "words";
    static final String KeyHotKeyName   = "word";
    static final String KeyHotKeyType   = "type";

    static final String KeySearchsArray = "search";
    static final String KeySearchsType  = "searchtype";
    static final String KeySearchsKey   = "query";
    static final String KeyTimeStamp    = "hsid";

    public static boolean parser(String content, HotKeyInfo keyinfo) {
        boolean bReturn = false;
        // Null or empty content, or no target, returns false without touching the target.
        if(content == null || "".equals(content) || keyinfo == null)
            return bReturn;

        try {
            JSONObject jsonObject = new JSONObject(content);

            List<HotKeyItemInfo> commodityhotkeys = new ArrayList<HotKeyItemInfo>();
            List<HotKeyItemInfo> otherhotkeys = new ArrayList<HotKeyItemInfo>();
            //解析商品热词
            JSONArray hotKeyInfos = jsonObject.getJSONArray(KeyHotKeysArray);
            // If the "words" array is missing or unreadable, the outer catch returns false and the
            // HotKeyInfo keeps its old lists.
            int hotkeysize = hotKeyInfos.length();
            for (int i = 0; i < hotkeysize; ++i) {
                hotKeyInfos.getJSONObject(i);

                HotKeyItemInfo keyInfo = new HotKeyItemInfo();
                JSONObject hotKeyInfo = hotKeyInfos.getJSONObject(i);
                keyInfo.setHotKey(hotKeyInfo.getString(KeyHotKeyName));
                keyInfo.setKeyType(hotKeyInfo.getString(KeyHotKeyType));

                // setKeyType has already turned a bad type into 1, so only an explicit "2" goes to
                // the other list.
                if(keyInfo.getKeyType() == 2)
                    otherhotkeys.add(keyInfo);
                else
                    commodityhotkeys.add(keyInfo);
            }

            //解析供应商热词
            try {
                // The vendor words are optional: any failure here is swallowed and the words
                // already read are kept. Vendor entries read before the failure also stay in the
                // lists.
                hotKeyInfos = jsonObject.getJSONArray("vendors");
                hotkeysize = hotKeyInfos.length();

                for (int i = 0; i < hotkeysize; ++i) {
                    hotKeyInfos.getJSONObject(i);

                    HotKeyItemInfo keyInfo = new HotKeyItemInfo();
                    JSONObject hotKeyInfo = hotKeyInfos.getJSONObject(i);
                    keyInfo.setHotKey(hotKeyInfo.getString(KeyHotKeyName));
                    keyInfo.setKeyType(hotKeyInfo.getString(KeyHotKeyType));

                    if(keyInfo.getKeyType() == 2)
                        otherhotkeys.add(keyInfo);
                    else
                        commodityhotkeys.add(keyInfo);
                }
            } catch(Exception e) {
            }

            // Both lists are set only after reading succeeds, so the target never ends up with one
            // list new and one old.
            keyinfo.setCommodityHotKeys(commodityhotkeys);
            keyinfo.setOtherHotKeys(otherhotkeys);
            bReturn = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bReturn;
    }

    public static boolean parser2(String content, ListPageAble<HotKeyItemInfo> keyinfoList) {
        boolean bReturn = false;
        if(content == null || "".equals(content) || keyinfoList == null)
            return bReturn;

        List<HotKeyItemInfo> commodityhotkeys = new ArrayList<HotKeyItemInfo>();
        // The empty list is given to keyinfoList before any parsing, so this happens even when the
        // parse fails and false is returned.
        keyinfoList.setObjects(commodityhotkeys);

        try {
            JSONObject jsonObject = new JSONObject(content);

            JSONArray hotKeyInfos;
            try {
                // Falls back to the "words" array when "search" cannot be read; if both fail, the
                // outer catch returns false.
                hotKeyInfos = jsonObject.getJSONArray(KeySearchsArray);
            } catch (Exception e) {
                hotKeyInfos = jsonObject.getJSONArray(KeyHotKeysArray);
            }

            int hotkeysize = hotKeyInfos.length();
            for (int i = 0; i < hotkeysize; ++i) {
                hotKeyInfos.getJSONObject(i);

                HotKeyItemInfo keyInfo = new HotKeyItemInfo();
                JSONObject hotKeyInfo = hotKeyInfos.getJSONObject(i);
                // A history entry needs searchtype, query, hsid and histime. If any of these reads
                // throws, the entry is read again as a plain word and type, keeping the fields
                // already set, e.g. the type when only query was missing. A failure in that second
                // read ends the whole parse with false.
                try{
                    keyInfo.setKeyType(hotKeyInfo.getString(KeySearchsType));
                    keyInfo.setHotKey(hotKeyInfo.getString(KeySearchsKey));
                    keyInfo.setTimeStamp(hotKeyInfo.getString(KeyTimeStamp));
                    keyInfo.setSearchTime(hotKeyInfo.getString("histime"));

                    commodityhotkeys.add(keyInfo);
                } catch(Exception e1) {
                    keyInfo.setHotKey(hotKeyInfo.getString(KeyHotKeyName));
                    keyInfo.setKeyType(hotKeyInfo.getString(KeyHotKeyType));

                    commodityhotkeys.add(keyInfo);
                }
            }

            bReturn = true;
        } catch (Exception e) {
        }

        return bReturn;
    }

}
