/*
 * Holds three lists of categories, for goods, drugs and anti-fake items, and builds them from a
 * JSON reply. parse checks the errno field, then passes each of the three arrays to cates. cates
 * turns every entry into a CategoryInfo: its main list holds the entry itself as one id/name item,
 * and its sub list holds the entry's "subs". The lists stay open to callers through setters and
 * getters. The index getters return null rather than throw, and Release empties the lists in
 * place.
 */
package com.cydalia.datacenter;

import java.util.List;

public class CategorySheet {
    /**
     * Each of the three lists may be null until parse or a setter fills it, and every reader in
     * this class checks for null.
     */
    List<CategoryInfo> Commoditys;
    List<CategoryInfo> Medicines;
    List<CategoryInfo> Specials;

    /**
     * Clears the lists but keeps the references, so a caller holding a list from a getter sees it
     * emptied too.
     */
    public void Release() {
        if(Commoditys != null)
            Commoditys.clear();
        if(Medicines != null)
            Medicines.clear();
        if(Specials != null)
            Specials.clear();
    }

    /** {errno, goods, drugs, antifake: [{id, name, subs: [{id, name}]}]}; null when it is not read. */
    public static CategorySheet parse(String json) {
        // Any exception while reading, such as an entry that is not an object, is caught and turns
        // the whole result into null.
        try {
            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(json);
            // Any errno other than the string "0" gives null instead of a partly filled sheet.
            if (!"0".equals(obj.optString("errno"))) return null;
            CategorySheet sheet = new CategorySheet();
            sheet.Commoditys = cates(obj.optJSONArray("goods"));
            sheet.Medicines = cates(obj.optJSONArray("drugs"));
            sheet.Specials = cates(obj.optJSONArray("antifake"));
            return sheet;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<CategoryInfo> cates(com.alibaba.fastjson.JSONArray items) {
        List<CategoryInfo> cates = new java.util.ArrayList<CategoryInfo>();
        // A null array ends the loop at once and gives an empty list, so the size getters return 0
        // for it.
        for (int i = 0; items != null && i < items.size(); i++) {
            CategoryInfo cate = new CategoryInfo();
            // The entry's own id and name become a one-element main list, and its sub-entries go
            // into a separate list.
            cate.setMainCategorysInfo(java.util.Collections.singletonList(item(items.optJSONObject(i))));
            List<IdNameItemInfo> subs = new java.util.ArrayList<IdNameItemInfo>();
            com.alibaba.fastjson.JSONArray array = items.optJSONObject(i).optJSONArray("subs");
            // An entry without subs gets an empty sub list.
            for (int j = 0; array != null && j < array.size(); j++) subs.add(item(array.optJSONObject(j)));
            cate.setSubCategorysInfo(subs);
            cates.add(cate);
        }
        return cates;
    }

    private static IdNameItemInfo item(com.alibaba.fastjson.JSONObject obj) {
        IdNameItemInfo item = new IdNameItemInfo();
        item.setId(obj.optString("id"));
        item.setName(obj.optString("name"));
        return item;
    }

    public List<CategoryInfo> getCommodityCates() {
        return Commoditys;
    }

    public void setCommodityCates(List<CategoryInfo> commodityCates) {
        Commoditys = commodityCates;
    }

    public int getSizeOfCommodityCates() {
        return Commoditys == null ? 0 : Commoditys.size();
    }

    public List<CategoryInfo> getSpecialCates() {
        return Specials;
    }

    public void setSpecialCates(List<CategoryInfo> specialCates) {
        Specials = specialCates;
    }

    public int getSizeOfSpecialCates() {
        return Specials == null ? 0 : Specials.size();
    }

    public List<CategoryInfo> getMedicineCates() {
        return Medicines;
    }

    public void setMedicineCates(List<CategoryInfo> medicineCates) {
        Medicines = medicineCates;
    }

    public int getSizeOfMedicineCates() {
        return Medicines == null ? 0 : Medicines.size();
    }

    /**
     * Returns null for a null list or for an index outside 0..size-1, e.g. index 3 of a 3-element
     * list; the medicine and special getters below follow the same rule.
     */
    public CategoryInfo getCommodityCateItem(int index) {
        CategoryInfo cate = null;
        if(Commoditys != null) {
            int size = Commoditys.size();
            if(index >= 0 && index < size)
                cate = Commoditys.get(index);
        }
        return cate;
    }

    public CategoryInfo getMedicineCateItem(int index) {
        CategoryInfo medicineInfo = null;
        if(Medicines != null) {
            int size = Medicines.size();
            if(index >= 0 && index < size)
                medicineInfo = Medicines.get(index);
        }
        return medicineInfo;
    }

    public CategoryInfo getSpecialCateItem(int index) {
        CategoryInfo specialInfo = null;
        if(Specials != null) {
            int size = Specials.size();
            if(index >= 0 && index < size)
                specialInfo = Specials.get(index);
        }
        return specialInfo;
    }

}
