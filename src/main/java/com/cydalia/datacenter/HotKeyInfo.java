/*
 * Holds search hot words split into two lists, plus static tables for the search-type picker. The
 * picker's three labels at positions 0, 1 and 2 map through getSelectKeywordType to key types 1, 3
 * and 4. These are the same values as the commodity, medicine and agri type constants, so a picked
 * position can be tested with the is...Type checks. Callers read the lists by index and get null
 * for a bad index.
 */
package com.cydalia.datacenter;

import java.util.List;

public class HotKeyInfo {

	private static final String[] SearchTypes  = { "商品", "药品","农产品" };

    public static String[] getSearchTypes() {
		return SearchTypes;
	}

    /**
     * Any position other than 1 or 2, including negatives, falls back to type 1.
     */
    public static int getSelectKeywordType(int which) {
        int keyType = 1;
        switch(which) {
            case 1:
                keyType = 3;
                break;
            case 2:
                keyType = 4;
                break;
            case 0:
            default:
                keyType = 1;
                break;
        }

        return keyType;
    }


    private static final int CommodityType     = 0x0001;
    private static final int MedicineType = 0x0003;
    private static final int AgriType = 0x0004;

    public static int getCommodityType() {
    	return CommodityType;
    }
    
    public static int getMedicineType() {
        return MedicineType;
    }

    public static int getAgriType() {
    	return AgriType;
    }

    public static boolean isCommodityType(int type) {
    	return CommodityType == type;
    }

    public static boolean isMedicineType(int type) {
        return MedicineType == type;
    }

    public static boolean isAgriType(int type) {
        return AgriType == type;
    }

    /**
     * HotKeyInfoParser puts words of type 2 into OtherHotKeys and all other words into
     * CommodityHotKeys.
     */
    List<HotKeyItemInfo> CommodityHotKeys;
	List<HotKeyItemInfo> OtherHotKeys;


	/**
	 * Empties both lists in place; the list objects stay set.
	 */
	public void Release() {
		if (CommodityHotKeys != null) {
			CommodityHotKeys.clear();
		}
		if (OtherHotKeys != null) {
			OtherHotKeys.clear();
		}
	}

	public List<HotKeyItemInfo> getCommodityHotKeys() {
		return CommodityHotKeys;
	}
	
	public List<HotKeyItemInfo> getOtherHotKeys() {
		return OtherHotKeys;
	}

	public void setOtherHotKeys(List<HotKeyItemInfo> otherHotKeys) {
		OtherHotKeys = otherHotKeys;
	}

	public void setCommodityHotKeys(List<HotKeyItemInfo> commodityHotKeys) {
		CommodityHotKeys = commodityHotKeys;
	}

	public int getSizeOfCommodityHotKeys() {
		return CommodityHotKeys == null ? 0 : CommodityHotKeys.size();
	}

	public int getSizeOfOtherHotKeys() {
		return OtherHotKeys == null ? 0 : OtherHotKeys.size();
	}

	/**
	 * Null for a null list or for an index outside 0..size-1; getOtherHotKeyItem follows the same
	 * rule.
	 */
	public HotKeyItemInfo getCommodityHotKeyItem(int index) {
		HotKeyItemInfo hotKey = null;
		if (CommodityHotKeys != null) {
			int size = CommodityHotKeys.size();
			if (index >= 0 && index < size)
				hotKey = CommodityHotKeys.get(index);
		}
		return hotKey;
	}

	public HotKeyItemInfo getOtherHotKeyItem(int index) {
		HotKeyItemInfo hotkey = null;
		if(OtherHotKeys != null) {
			int size = OtherHotKeys.size();
			if(index >= 0 && index < size)
				hotkey = OtherHotKeys.get(index);
		}
		return hotkey;
	}

	public void Print() {
		for (int i = 0, size = getSizeOfCommodityHotKeys(); i < size; ++i) {
			HotKeyItemInfo item = CommodityHotKeys.get(i);
			item.Print("HotKeyInfo");
		}
		
		for (int i = 0, size = getSizeOfOtherHotKeys(); i < size; ++i) {
			HotKeyItemInfo item = OtherHotKeys.get(i);
			item.Print("HotKeyInfo");
		}
	}

}
