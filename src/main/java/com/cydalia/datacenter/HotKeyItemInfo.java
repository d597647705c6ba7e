/*
 * Describes one search word with its type, optional arguments and search time. The type is stored
 * as 1 to 4, matching the four labels used by getKeyTypeCN. getId joins the word, the type and the
 * first two arguments into one string.
 */
package com.cydalia.datacenter;

import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.util.Date;

public class HotKeyItemInfo {
    private static final String[] SearchTypes = {"商品", "商户", "药品", "农产品"};
    
    String HotKey;	//搜索热词KEY
    int    KeyType;	//搜索热词类型
    String Description; //搜索热词描述
    String count;
    String TimeStamp;
    //for search
    String arg1;
    String arg2;
    String arg3;
    Date    SearchTime; //搜索时间

    public String getHotKey() {
        return HotKey;
    }

    void setHotKey(String hotKey) {
        HotKey = hotKey;
    }

    public int getKeyType() {
        return KeyType;
    }

    public String getKeyTypeCN() {
        String type = "商品";
        if(KeyType == 2)
            type = "商户";
        else if(KeyType == 3)
            type = "药品";
        else if(KeyType == 4)
            type = "农产品";

        return type;
    }

    /**
     * Parses the type and forces anything outside 1..4 to 1, e.g. "3" stays 3, while "7", "0" or
     * "abc" become 1.
     */
    void setKeyType(String keyType) {
        int type = 1;
        try {
            type = Integer.parseInt(keyType);
            if(type <= 0 || type >SearchTypes.length)
                type = 1;
        } catch (Exception e) {
        }
        
        KeyType = type;
    }

    /**
     * E.g. word "tea", type 3 and args "a" and null give "tea@keyType3@a@null", since string
     * concatenation writes null as "null".
     */
    public String getId() {
        return getHotKey()+"@keyType"+getKeyType()+"@"+getArg1()+"@"+getArg2();
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    /**
     * Returns "" for a count that Validator.isEffective rejects or that equals "0".
     */
    public String getCount() {
        return (Validator.isEffective(count) && !"0".equals(count) ) ? count : "";
    }

    public void setCount(int count) {
    }

    public String getDescription() {
        return Validator.isEffective(Description) ? Description : "";
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getSearchDay() {
        return VeDate.getDay(SearchTime);
    }

    public String getSearchDate() {
        return VeDate.getYYMMDDHHMMSS(SearchTime);
    }

    /**
     * Tries VeDate.StrToDateTime first and falls back to VeDate.strToDate when that returns null.
     */
    public void setSearchTime(String day) {
        SearchTime = VeDate.StrToDateTime(day);
        if(SearchTime == null)
            SearchTime = VeDate.strToDate(day);
    }

    public void Print(String title) {
    }
}
