/*
 * Turns a goods-spec JSON reply into a goods sheet, a list of properties with their items, and a
 * list of spec-map entries that each price and stock one property-item combination, then answers
 * selection questions against them. getUnselectableItems lazily builds every combination through
 * buildCombos and joinCombo, keeps those with no map entry or no stock in unavailableKeys, and
 * reports items that would complete one of them. findSpecMap matches a selection against the map
 * entries. parseSpec or the setters must run first, and unavailableKeys is computed once and kept
 * until clear() or setUnavailableKeys.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.cydalia.mall.MallGoodsInSheet;
import com.cydalia.util.DataConverter;
import com.cydalia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*货品属性模型*/
public class GoodsSpec implements Parcelable {

	private String errorCode; // 状态码
	private int minCount;// 最小购货数
	private int maxCount;// 最大购货数
	private MallGoodsInSheet goodsSheet;								// 商品（货单）
	private List<Property> propertyList; 									// 属性列表
	private List<SpecMap> specMapList;										// 组合列表
	/**
	 * Shared scratch buffer for joinCombo and buildKey; each resets its length before use and
	 * returns toString(), so a caller gets its own String and no result carries text from an
	 * earlier call.
	 */
	private StringBuilder sb;													// 为了生成key
	/**
	 * Null except while getUnselectableItems is building unavailableKeys, or when a list is given
	 * through setComboKeys; the build sets it back to null afterwards.
	 */
	private List<String> comboKeys; 									// 由所有属性项生成的全部组合
	/**
	 * Null means not yet computed; getUnselectableItems fills it once and reuses it on every later
	 * call.
	 */
	private List<String> unavailableKeys; 							// 不可用的属性值组合（库存为 0 或 specMapList 中没有的组合）
	
	/**
	 * Only sb is set here; every list stays null until parseSpec or the setters fill it, so
	 * hasSpecData is false on a new instance.
	 */
	public GoodsSpec() {
		sb = new StringBuilder();
	}
	
	/**
	 * A list set here replaces the combination build in getUnselectableItems, and it is emptied in
	 * place and dropped once unavailableKeys has been computed from it.
	 */
	public final void setComboKeys(List<String> comboKeys) {
		this.comboKeys = comboKeys;
	}

	/**
	 * A non-null list set here skips the whole build in getUnselectableItems and is used as is for
	 * the unselectable-item search.
	 */
	public final void setUnavailableKeys(List<String> unavailableKeys) {
		this.unavailableKeys = unavailableKeys;
	}

	public final void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public final int getMinCount() {
		return minCount;
	}

	public final void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public final int getMaxCount() {
		return maxCount;
	}

	public final void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public final MallGoodsInSheet getGoodsSheet() {
		return goodsSheet;
	}

	public final void setGoodsSheet(MallGoodsInSheet goodsSheet) {
		this.goodsSheet = goodsSheet;
	}

	public final List<GoodsSpec.Property> getPropertyList() {
		return propertyList;
	}

	public final void setPropertyList(List<GoodsSpec.Property> propertyList) {
		this.propertyList = propertyList;
	}

	/**
	 * Entry keys are compared as text with combos built from propertyList, so getUnselectableItems
	 * finds an entry only when its pairs follow the same property order.
	 */
	public final void setSpecMapList(List<GoodsSpec.SpecMap> specMapList) {
		this.specMapList = specMapList;
	}

	/**
	 * 生成 combo 列表
	 */
	private void buildCombos(List<GoodsSpec.Property> pl, int ind) { // 递归调用生成组合
		// Builds the cross product of all property items, one property per recursion level, in
		// propertyList order. Level 0 seeds comboKeys with "pid:item" per item; each later level
		// copies the current combos, clears the list and appends every item of its property to
		// each copy. With 101 having items 1 and 2 and 102 having item 4, level 0 gives 101:1 and
		// 101:2, and level 1 gives 101:1;102:4 and 101:2;102:4. comboKeys must be non-null and
		// empty on entry, and every property needs a non-null item list.
		if (pl == null)
			return;
		if ((comboKeys.size() == 0) && (ind < pl.size())) {
			final GoodsSpec.Property p = pl.get(ind);
			final List<GoodsSpec.PropertyItem> pil = p.getItemList();
			final int size = pil.size();
			for (int i = 0; i < size; i++) {
				String ck = joinCombo("", p.getPropId(), pil.get(i).getItemId());
				comboKeys.add(ck);
			}
		} else if ((comboKeys.size() > 0) && (ind < pl.size())) {
			final GoodsSpec.Property p = pl.get(ind);
			final List<GoodsSpec.PropertyItem> pil = p.getItemList();
			// The copy is needed because comboKeys is cleared and refilled while the old combos
			// are still being read.
			final List<String> coms = new ArrayList<String>();
			coms.addAll(comboKeys);
			comboKeys.clear();
			final int coms_size = coms.size();
			// If this property has no items, nothing is added back, and the next level then seeds
			// a fresh list through the first branch, dropping the pairs made so far.
			for (int i = 0; i < coms_size; i++) {
				final int pil_size = pil.size();
				for (int j = 0; j < pil_size; j++) {
					String ck = joinCombo(coms.get(i), p.getPropId(), pil.get(j).getItemId());
					comboKeys.add(ck);
				}
			}
		}
		// Recursion depth equals the property count, and the number of combos is the product of
		// the item counts, so it grows quickly with more properties.
		if (ind + 1 < pl.size()) {
			buildCombos(pl, ind + 1);
		}
	}

	/**
	 * 拼接 combo
	 * 
	 * @return String
	 */
	private String joinCombo(final String begin, final String pId, final String pItemId) {
		// Resets the shared buffer, appends begin and a ";" only when StringUtils.isNotEmpty
		// accepts begin, then appends "pId:pItemId". buildCombos passes "" at the first level, so
		// "101" with "1" gives "101:1"; begin "101:1" with "102" and "4" gives "101:1;102:4".
		sb.setLength(0);
		if (StringUtils.isNotEmpty(begin)) {
			sb.append(begin).append(";");
		}
		sb.append(pId).append(":").append(pItemId);
		return sb.toString();
	}

	/**
	 * 拼接 key
	 * 
	 * @return String
	 */
	private String buildKey(final SparseArray<PropertyItem> selectedItems) {
		// Joins the selected pairs as "pid:itemId" separated by ";" in the SparseArray's ascending
		// key order, so {102→4, 101→3} gives "101:3;102:4" and an empty array gives "".
		// findSpecMap uses the result only as the key of its aggregated entry.
		sb.setLength(0);
		final int size = selectedItems.size();
		for (int i = 0; i < size; i++) {
			final PropertyItem spi = selectedItems.valueAt(i);
			final int pid = selectedItems.keyAt(i);
			sb.append(pid + ":" + spi.getItemId());
			if (i != size - 1) {
				sb.append(";");
			}
		}
		return sb.toString();
	}

	/** 
	 * 获取当前选择下不可选的属性值列表（选中后会组成不可用的组合）
	 * @param key 当前所有选择的组合值的 key，每个值用;分割(如 101:3、102:4,或 101:1;102:4)，
	 * @return List<String>
	 */
	public final List<String> getUnselectableItems(final String key) {
		// The build runs only while unavailableKeys is null and both lists hold data; otherwise
		// the cached list, or none, is used and nothing is rebuilt.
		if ((unavailableKeys == null) && (hasSpecData())) {
			if (comboKeys == null) { // 生成 comboKeys 列表
				comboKeys = new ArrayList<String>();
				buildCombos(propertyList, 0);
			}
			if (unavailableKeys == null) { // 生成不可用的 combos 列表
				unavailableKeys = new ArrayList<String>();
				for (String ck : comboKeys) {
					boolean b = false;
					for (SpecMap sm : specMapList) {
						// A combo matches an entry whose key is identical, or identical plus a
						// trailing ";". The comparison is on whole text, so the same pairs in
						// another order do not match and the combo counts as unavailable.
						if (ck.equals(sm.getKey()) || (ck + ";").equals(sm.getKey())) {
							b = true;
							if (sm.getInventory() <= 0) { // 库存为 0 的组合不可用
								unavailableKeys.add(ck);
							}
							break;
						}
					}
					if (!b) { // specMapList 中没有这个组合，视为不可用
						unavailableKeys.add(ck);
					}
				}
			}
			// comboKeys is needed only to derive unavailableKeys, so it is emptied in place and
			// dropped; a list passed to setComboKeys is emptied too.
			comboKeys.clear();
			comboKeys = null;
		}
		// Without spec data unavailableKeys stays null and an empty list is returned.
		final List<String> result = new ArrayList<String>();
		if (unavailableKeys != null) {
			for (String ak : unavailableKeys) {
				// For each unavailable combo, count the pairs not already found in key, matching
				// whole pairs. Example: combo "101:1;102:4" with key "101:1" leaves only
				// "102:4", which is returned. The same item can appear in the result more than
				// once.
				final String[] aks = ak.split("\\;");
				// A count of 0 means the selection already holds the whole combo, and then nothing
				// is added for it.
				String tmp = "";
				int count = 0;
				for (int i = 0; i < aks.length; i++) {
					// Wrapping both sides in ";" matches whole pairs, so a selected "101:1" is not
					// taken as containing "101:11".
					if (!(";" + key + ";").contains(";" + aks[i] + ";")) { // 当前选择中还没有这个值
						count++;
						tmp = aks[i];
						// Two missing pairs are enough to rule this combo out, so the scan stops
						// there.
						if (count >= 2) {
							break;
						}
					}
				}
				if (count == 1) { // 只差这一项时，选中它会组成不可用的组合
					result.add(tmp);
				}
			}
		}
		return result;
	}

	/** 
	 * 查找 SpecMap，选中某个值以后根据选中的值 key 得到 specMap
	 * @param selectedItems 已经选中的值得数组。
	 *         include 传过来的 selectedItems 项数应该小于等于属性项数，不能大于以免引起错误。
	 * @return GoodsSpec.SpecMap
	 */
	public final GoodsSpec.SpecMap findSpecMap(final SparseArray<PropertyItem> selectedItems) {
		// Returns null when propertyList or selectedItems is null, or when the selection has more
		// entries than there are properties. With one item per property it returns the first map
		// entry whose key contains every selected pair, or null if none does. With fewer items it
		// returns a new SpecMap that summarises every entry containing the selected pairs.
		SpecMap sm = null;
		if (propertyList == null) {
			return sm;
		}
		if (selectedItems != null) {
			if (selectedItems.size() > propertyList.size()) { // 需要传递一个小于等于属性项的数组，如果大于就返回 null
				return null;
			} else if (selectedItems.size() == propertyList.size()) { // 如果选择的值的个数与属性项一样，就查找对应的 specMap
				// Entries are checked in list order and the first one containing every pair wins;
				// pair order inside the key does not matter here, unlike in getUnselectableItems.
				for (SpecMap tsm : specMapList) {
					boolean flag = true;
					final int size = selectedItems.size();
					for (int i = 0; i < size; i++) {
						final PropertyItem spi = selectedItems.valueAt(i);
						// keyAt gives the property id as an int, so only propid strings that read
						// exactly as Java prints that int match, e.g. "101" but not "0101".
						final String key = selectedItems.keyAt(i) + ":" + spi.getItemId();
						if (!(";" + tsm.getKey() + ";").contains(";" + key + ";")) {
							flag = false;
							break;
						}
					}
					if (flag) { // 找到属性项都一样长度的 specMap
						return tsm;
					}
				}
			} else { // 如果选择的属性项比属性的少，则只检查选择部分的组合，并根据属性项的组合，将某这个组合下的所有属性叠加起来，如库存等。
				// -1 marks that no price has been seen yet. Example: entries 101:1;102:4 at 10
				// with stock 2, 101:1;102:5 at 12 with stock 0 and 101:1;102:6 at 15 with stock 3,
				// with 101→1 selected, skip the out-of-stock entry and give inventory 5 and price
				// "10.0~15.0".
				double minPrice = -1;
				double maxPrice = -1;
				// Holds the summed stock of the matching in-stock entries, not the number of
				// entries.
				int aliveCount = 0;		//可组合的个数
				sm = new SpecMap();
				final String key = buildKey(selectedItems);
				final int size = selectedItems.size();
				for (SpecMap tsm : specMapList) {
					boolean flag = true;
					for (int i = 0; i < size; i++) {
						final PropertyItem spi = selectedItems.valueAt(i);
						final String keyStr = selectedItems.keyAt(i) + ":" + spi.getItemId();
						if (!(";" + tsm.getKey() + ";").contains(";" + keyStr + ";")) {
							flag = false;
							break;
						}
					}
					if (flag) { // 这个属性在组合里
						final int inventory = tsm.getInventory(); // 该组合库存
						// Entries without stock add neither stock nor price, so the price range
						// covers only what can be bought.
						if(inventory > 0){
							aliveCount += inventory; 
							final double p = DataConverter.parseDouble(tsm.getPrice()); // 该组合销售价格
							if (minPrice > p || minPrice == -1) { // 如果规格的价格小于最小
								minPrice = p;
							}
							if (maxPrice < p || maxPrice == -1) {
								maxPrice = p;
							}
						}
					}
				}
				sm.setKey(key);
				// If no entry was in stock, both bounds are still -1, equal and negative, so price
				// stays null while inventory becomes "0". A single distinct price gives one value
				// such as "10.0".
				if(minPrice != maxPrice){//最高价和最低价不一样 
					sm.setPrice(minPrice+"~"+maxPrice);//组合最高/低价格
				}else if(minPrice>=0){
					sm.setPrice(String.valueOf(minPrice));
				}
				sm.setInventory(String.valueOf(aliveCount));//组合可用库存
			}
		}
		return sm;
	}

	/**
	 * 是否存在规格数据，有属性项和属性组合等数据。
	 * 
	 * @return boolean
	 */
	public final boolean hasSpecData() {
		// True only when both lists are non-null and non-empty; getUnselectableItems checks this
		// before it builds any combos.
		return ((propertyList != null) && (propertyList.size() > 0) && (specMapList != null) && (specMapList.size() > 0));
	}

	@Override
	public String toString() {
		String result = super.toString() + ", propertyList = " + propertyList + ", specMapList = " + specMapList;
		if (propertyList != null) {
			result += "\npropertyList size:" + propertyList.size();
		}
		if (specMapList != null) {
			result += "\nspecMapList size:" + specMapList.size();
		}
		return result;
	}

	/**
	 * 清空所以规格数据
	 */
	public final void clear() {
		// Empties each list in place before dropping it, so lists handed in through the setters or
		// taken from getPropertyList are emptied as well; goodsSheet, the counts and errorCode are
		// kept. Afterwards hasSpecData is false and getUnselectableItems returns an empty list.
		if (propertyList != null) {
			propertyList.clear();
			propertyList = null;
		}
		if (specMapList != null) {
			specMapList.clear();
			specMapList = null;
		}
		if (comboKeys != null) {
			comboKeys.clear();
			comboKeys = null;
		}
		if (unavailableKeys != null) {
			unavailableKeys.clear();
			unavailableKeys = null;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////
	////// 数据解析

	public static boolean parseSpec(final String json, final GoodsSpec spec) {
		// Fills the given spec from a JSON string and returns whether parsing finished. Null or
		// empty input returns false without touching spec. An absent key leaves its field as it
		// was, and an exception returns false with everything set before it still on spec.
		if ((json == null) || ("".equals(json))) {
			return false;
		}
		boolean state = false;
		try {
			final JSONObject jo = JSONObject.parseObject(json);
			if (jo.has("errno")) {
				spec.setErrorCode(jo.optString("errno", ""));
			}

			// A new goods sheet is created and set on every parse that gets this far, even when
			// none of its keys are present.
			final MallGoodsInSheet gis = new MallGoodsInSheet();
			if (jo.has("name")) {
				gis.setName(jo.optString("name", ""));
			}
			if (jo.has("goodsid")) {
				gis.setId(jo.optString("goodsid", ""));
			}
			if (jo.has("img")) {
				gis.setImage(jo.optString("img", ""), true);
			}
			if (jo.has("inventory")) {
				gis.setInventoryFromString(jo.optString("inventory", ""));
			}
			if (jo.has("dprice")) {
				final JSONObject dp = jo.getJSONObject("dprice");
				if (dp != null) {
					gis.setCostPrice(dp.optString("price", ""));
					gis.setCurrencySymbol(dp.optString("currency", ""));
				}
			}
			// oprice is read after dprice, so when both are present the currency from oprice is
			// the one kept on the sheet.
			if (jo.has("oprice")) {
				final JSONObject op = jo.getJSONObject("oprice");
				if (op != null) {
					gis.setOriginalPrice(op.optString("price", ""));
					gis.setCurrencySymbol(op.optString("currency", ""));
				}
			}
			if (jo.has("discount")) {
				gis.setDiscount(jo.optString("discount", ""));
			}
			if (jo.has("productid")) {
				gis.setProductId(jo.optString("productid", ""));
			}
			spec.setGoodsSheet(gis);

			if (jo.has("min")) {
				spec.setMinCount(jo.optInt("min", 1));
			}
			if (jo.has("max")) {
				spec.setMaxCount(jo.optInt("max", 0));
			}

			//解析 properties
			if (jo.has("properties")) {
				// Properties keep the array order, and that order decides the pair order of every
				// combo that buildCombos builds.
				final JSONArray properties = jo.getJSONArray("properties");
				if (properties != null) {
					final int properties_size = properties.size();
					final List<GoodsSpec.Property> propertyList = new ArrayList<GoodsSpec.Property>();
					for (int i = 0; i < properties_size; i++) {
						final JSONObject p = properties.getJSONObject(i);
						final GoodsSpec.Property property = new GoodsSpec.Property();
						if (p.has("propid")) {
							// propid is kept as a string, but findSpecMap and buildKey compare it
							// through int keys, so matching needs it to read as a plain integer.
							property.setPropId(p.optString("propid", ""));
						}
						if (p.has("proname")) {
							property.setPropName(p.optString("proname", ""));
						}
						if (p.has("values")) {
							final JSONArray values = p.getJSONArray("values");
							if (values != null) {
								final List<PropertyItem> pl = new ArrayList<GoodsSpec.PropertyItem>();
								final int values_size = values.size();
								for (int j = 0; j < values_size; j++) {
									final JSONObject v = values.getJSONObject(j);
									final PropertyItem propIt = new PropertyItem();
									if (v.has("valueid")) {
										propIt.setItemId(v.optString("valueid", ""));
									}
									if (v.has("name")) {
										propIt.setItemName(v.optString("name", ""));
									}
									// An item is added even when valueid is missing, and its id is
									// then null.
									pl.add(propIt);
								}
								property.setItemList(pl);
							}
						}
						propertyList.add(property);
					}
					spec.setPropertyList(propertyList);
				}
			}

			//解析 map
			if (jo.has("map")) {
				final JSONArray map = jo.getJSONArray("map");
				if (map != null) {
					final List<GoodsSpec.SpecMap> specMapList = new ArrayList<GoodsSpec.SpecMap>();
					final int map_size = map.size();
					for (int i = 0; i < map_size; i++) {
						final JSONObject m = map.getJSONObject(i);
						final GoodsSpec.SpecMap sm = new GoodsSpec.SpecMap();
						if (m.has("key")) {
							sm.setKey(m.optString("key", ""));
						}
						if (m.has("productid")) {
							sm.setProductId(m.optString("productid", ""));
						}
						if (m.has("oprice")) {
							final JSONObject op = m.getJSONObject("oprice");
							if (op != null) {
								sm.setOriginalPrice(op.optString("price", ""));
								sm.setCurrency(op.optString("currency", ""));
							}
						}
						// dprice is read after oprice, so its currency wins on the entry when both
						// are present; its price is the one findSpecMap reads.
						if (m.has("dprice")) {
							final JSONObject dp = m.getJSONObject("dprice");
							if (dp != null) {
								sm.setPrice(dp.optString("price", ""));
								sm.setCurrency(dp.optString("currency", ""));
							}
						}
						if (m.has("discount")) {
							sm.setDiscount(m.optString("discount", ""));
						}
						if (m.has("inventory")) {
							// Inventory stays a string here and is parsed again on each
							// getInventory call.
							sm.setInventory(m.optString("inventory", ""));
						}
						if (m.has("img")) {
							sm.setImage(m.optString("img", ""));
						}
						if (m.has("min")) {
							sm.setMinCount(m.optInt("min", 0));
						}
						if (m.has("max")) {
							sm.setMaxCount(m.optInt("max", 0));
						}
						specMapList.add(sm);
					}
					spec.setSpecMapList(specMapList);
				}
			}
			
			// Reached only when no step threw, even if the reply had none of the expected keys.
			state = true;
		} catch (Exception ex) {
			state = false;
		}
		return state;
	}

	///////////////////////////  内部 Property 类  ////////////////////////////////////

	/** 
	 * 属性类
	 */
	public static class Property implements Parcelable {

		private String propId; 															//属性id
		private String propName; 															//属性名称
		/**
		 * Each item's id is joined with propId to form the pairs in combos and map keys.
		 */
		private List<PropertyItem> itemList; 											//属性项值列表

		/**
		 * @return propId
		 */
		public final String getPropId() {
			return propId;
		}

		/**
		 * @param propId the propId to set
		 */
		public final void setPropId(String propId) {
			this.propId = propId;
		}

		/**
		 * @return propName
		 */
		public final String getPropName() {
			return propName;
		}

		/**
		 * @param propName the propName to set
		 */
		public final void setPropName(String propName) {
			this.propName = propName;
		}

		/**
		 * @return itemList
		 */
		public final List<PropertyItem> getItemList() {
			return itemList;
		}

		/**
		 * @param itemList the itemList to set
		 */
		public final void setItemList(List<PropertyItem> itemList) {
			this.itemList = itemList;
		}

		@Override
		public String toString() {
			return super.toString() + ", propId = " + propId + ", propName = " + propName + ", itemList = " + itemList;
		}

		// 以下为实现 Parcelable 的方法
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flag) {
			// Writes propId and propName as one string array, then the items; anything reading
			// this back has to take them in the same order.
			dest.writeStringArray(new String[] { propId, propName });
			dest.writeList(itemList);
		}

		public static final Parcelable.Creator<GoodsSpec.Property> CREATOR = new GoodsSpecPropertyCreator();

	}

	////////////////////////// 内部 PropertyItem 类  ////////////////////////////////////

	/** 属性项，属性的具体值
	 */
	public static class PropertyItem implements Parcelable {

		private String itemId; 														//值id
		private String itemName; 													//值名称

		/**
		 * @return itemId
		 */
		public final String getItemId() {
			return itemId;
		}

		/**
		 * @param itemId the itemId to set
		 */
		public final void setItemId(String itemId) {
			this.itemId = itemId;
		}

		/**
		 * @return itemName
		 */
		public final String getItemName() {
			return itemName;
		}

		/**
		 * @param itemName the itemName to set
		 */
		public final void setItemName(String itemName) {
			this.itemName = itemName;
		}

		@Override
		public String toString() {
			return super.toString() + ", itemId = " + itemId + ", itemName = " + itemName;
		}

		// 以下为实现 Parcelable 的方法
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flag) {
			// Writes itemId and itemName as one two-element string array, in that order.
			dest.writeStringArray(new String[] { itemId, itemName });
		}

		public static final Parcelable.Creator<GoodsSpec.PropertyItem> CREATOR = new GoodsSpecPropertyItemCreator();

	}

	///////////////////////// 内部 SpecMap 类  ////////////////////////////////////

	/**
	 * map 列表
	 */
	public static class SpecMap implements Parcelable {

		private String key; 												// 属性值key（如 101:1;102:2）
		private String productId; 													// 对应的货品 id
		private String price; 															// 售价
		private String originalPrice;													// 原价
		private String currency; 														// 货币
		private String discount; 														// 折扣
		private String inventory; 													// 库存
		private int minCount; 														// 最小购买数
		private int maxCount; 														// 最大购买数
		private String image;															// 图片

		/**
		 * @param currency the currency to set
		 */
		public final void setCurrency(String currency) {
			// Stores what DataConverter.getCurrencySymbolById returns for the given code, not the
			// code itself.
			this.currency = DataConverter.getCurrencySymbolById(currency);
		}

		/**
		 * @return key
		 */
		public final String getKey() {
			return key;
		}

		/**
		 * @param key the key to set
		 */
		public final void setKey(String key) {
			this.key = key;
		}

		/**
		 * @return productId
		 */
		public final String getProductId() {
			return productId;
		}

		/**
		 * @param productId the productId to set
		 */
		public final void setProductId(String productId) {
			this.productId = productId;
		}

		/**
		 * @return price
		 */
		public final String getPrice() {
			return price;
		}

		/**
		 * @param price the price to set
		 */
		public final void setPrice(String price) {
			this.price = price;
		}

		/**
		 * @return originalPrice
		 */
		public final String getOriginalPrice() {
			return originalPrice;
		}

		/**
		 * @param originalPrice the originalPrice to set
		 */
		public final void setOriginalPrice(String originalPrice) {
			this.originalPrice = originalPrice;
		}

		/**
		 * @return discount
		 */
		public final String getDiscount() {
			return discount;
		}

		/**
		 * @param discount the discount to set
		 */
		public final void setDiscount(String discount) {
			this.discount = discount;
		}

		/**
		 * @return inventory
		 */
		public final int getInventory() {
			// Parses the stored string on every call through DataConverter.parseIntOrDouble and
			// takes its int value; getUnselectableItems and findSpecMap treat 0 or less as out of
			// stock.
			return DataConverter.parseIntOrDouble(inventory).intValue();
		}

		/**
		 * @param inventory the inventory to set
		 */
		public final void setInventory(String inventory) {
			this.inventory = inventory;
		}

		/**
		 * @return minCount
		 */
		public final int getMinCount() {
			return minCount;
		}

		/**
		 * @param minCount the minCount to set
		 */
		public final void setMinCount(int minCount) {
			this.minCount = minCount;
		}

		/**
		 * @return maxCount
		 */
		public final int getMaxCount() {
			return maxCount;
		}

		/**
		 * @param maxCount the maxCount to set
		 */
		public final void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

		/**
		 * @return image
		 */
		public final String getImage() {
			return image;
		}

		/**
		 * @param image the image to set
		 */
		public final void setImage(String image) {
			this.image = image;
		}

		@Override
		public String toString() {
			return super.toString() + ", key = " + key + ", productId = " + productId + ", price = " + price + ", inventory = " + inventory;
		}

		/////// 以下为实现 Parcelable 的方法
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flag) {
			// Writes six strings in this order, with inventory parsed and turned back into text;
			// currency, image and the two counts are not part of the parcel.
			dest.writeStringArray(new String[] { key, productId, price, originalPrice, discount, DataConverter.parseIntOrDouble(inventory) + "" });
		}

		public static final Parcelable.Creator<GoodsSpec.SpecMap> CREATOR = new GoodsSpecSpecMapCreator();

	}
	////////////////////////////

	// 以下为实现 Parcelable 的方法
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(errorCode);
		// maxCount comes before minCount in this array, the reverse of the field order, so the
		// reading side has to take them in that order.
		dest.writeIntArray(new int[] { maxCount, minCount });
		// The cached combo lists are written as well and may be null; sb is not written.
		dest.writeStringList(comboKeys);
		dest.writeStringList(unavailableKeys);
		dest.writeList(propertyList);
		dest.writeList(specMapList);
		dest.writeParcelable(goodsSheet, flag);
	}

	public static final Parcelable.Creator<GoodsSpec> CREATOR = new GoodsSpecCreator();
}
