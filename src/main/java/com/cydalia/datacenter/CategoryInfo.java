/*
 * Holds two category models. The first is a main and a sub list of IdNameItemInfo, each mirrored
 * by a name array that is rebuilt on set and queried by position or id. The main-category getters
 * drop the entry with id "643" when isAgri is false and prepend a "全分类" entry when isAll is true.
 * The second is a tree of CategoryTop entries with CategoryNode children, built only by parse from
 * a fastjson reply together with its errno.
 */
package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfo extends ImageAble{
	
	String[] MainCategorys;
	private List<IdNameItemInfo> MainCategorysInfo;	
	String[] SubCategorys;
	private List<IdNameItemInfo> SubCategorysInfo;	
	
	public CategoryInfo() { }
	
	public String[] getMainCategorys() {
		return MainCategorys;
	}		
	
	/**
	 * Returns the stored array itself when isAgri is true and isAll is false; otherwise it builds
	 * a new array, or returns null if there is no info list. The lengths assume exactly one entry
	 * with id "643". For example, with five entries, isAgri false and isAll true, there are five
	 * slots: "全分类" at 0 and the other four names at 1 to 4.
	 */
	public String[] getMainCategorys(boolean isAgri, boolean isAll){
		String[] mainCategorys = null;
		if(isAgri == true && isAll == false){
			mainCategorys =  MainCategorys;
		}else if(MainCategorysInfo != null){
			int allSize = MainCategorysInfo.size();
			int length = 0;
			if(isAgri == false && isAll == false)
				length = allSize - 1;
			else if(isAgri == false && isAll == true)
				length = allSize;
			else if(isAgri == true && isAll == true)
				length = allSize + 1;
			
			mainCategorys = new String[length];
			int index = 0;
			for(int i = 0; i < allSize; i++){				
				if(isAgri || (!isAgri && !isAgriMainCate(i))){
					mainCategorys[isAll ? index + 1 : index] = MainCategorysInfo.get(i).getName();
					index++;
				}
			}
			if(isAll) {
				mainCategorys[0] = "全分类";
			}
		}
		
		return mainCategorys;
	}
	
	/**
	 * Filters the same way, but only isAgri true with isAll false returns the stored list itself.
	 * Every other case returns new IdNameItemInfo objects, and the added "全分类" entry has id "0".
	 */
	public List<IdNameItemInfo> getMainCategorysInfo(boolean isAgri, boolean isAll){
		List<IdNameItemInfo> mainCategorys = null;
		if(isAgri == true && isAll == false){
			mainCategorys =  MainCategorysInfo;
		}else if(MainCategorysInfo != null){
			int allSize = MainCategorysInfo.size();
			mainCategorys = new ArrayList<IdNameItemInfo>();
			for(int i = 0; i < allSize; i++){				
				if(isAgri || (!isAgri && !isAgriMainCate(i))){
					IdNameItemInfo idNameInfo = new IdNameItemInfo();
					idNameInfo.setId(MainCategorysInfo.get(i).getId());
					idNameInfo.setName(MainCategorysInfo.get(i).getName());
					mainCategorys.add(idNameInfo);					
				}
			}
			if(isAll) {
				IdNameItemInfo idNameInfo = new IdNameItemInfo();
				idNameInfo.setId("0");
				idNameInfo.setName("全分类");
				mainCategorys.add(0, idNameInfo);
			}
		}
		
		return mainCategorys;
	}
	
	/**
	 * Keeps the list by reference and rebuilds the name array from it; a null list leaves the
	 * previous name array in place.
	 */
	void setMainCategorysInfo(List<IdNameItemInfo> info) {
		MainCategorysInfo = info;
		if(info != null){
			int size = info.size();
			MainCategorys = null;
			MainCategorys = new String[size];
			for(int i = 0; i < size; i++){
				MainCategorys[i] = info.get(i).getName();
			}
		}
	}
	
	public String[] getSubCategorys() {
		return SubCategorys;
	}	
	
	/**
	 * Each name is followed by a space, so ["A", "B"] gives "A B ".
	 */
	public String getSubCategoryNames() {		
		String strInfo = "";
		if(SubCategorys != null){
			int size = SubCategorys.length;
			for(int i = 0; i < size; i++)
				strInfo += SubCategorys[i] + " ";
		}
		return strInfo;
	}
	
	public void setSubCategorysInfo(List<IdNameItemInfo> info) {
		SubCategorysInfo = info;
		if(info != null){
			int size = info.size();
			SubCategorys = null;
			SubCategorys = new String[size];
			for(int i = 0; i < size; i++){
				SubCategorys[i] = info.get(i).getName();
			}
		}
	}	
	
	/**
	 * A missing list or an out-of-range position gives "-1"; getMainCategoryName gives null in the
	 * same cases.
	 */
	public String getMainCategoryId(int pos) {
		String str = "-1";
		if(MainCategorysInfo != null){
			int size = MainCategorysInfo.size();
			if(pos >= 0 && pos < size){
				str = MainCategorysInfo.get(pos).getId();
			}
		}		
		return str;
	}	 
	
	public String getMainCategoryName(int pos) {
		String str = null;
		if(MainCategorysInfo != null){
			int size = MainCategorysInfo.size();
			if(pos >= 0 && pos < size){
				str = MainCategorysInfo.get(pos).getName();
			}
		}		
		return str;
	}
	
	/**
	 * Returns the first position whose id equals the given id, or -1.
	 */
	public int getMainCategoryPos(String id){
		if(MainCategorysInfo != null && id != null){
			int size = MainCategorysInfo.size();
			for(int i = 0; i < size; i++){
				if(id.equals(MainCategorysInfo.get(i).getId())){
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * True only for an in-range position whose id is "643"; both main-category getters use it to
	 * drop that entry.
	 */
	public boolean isAgriMainCate(int pos){
		if(MainCategorysInfo == null)
			return false;
		
		int size = MainCategorysInfo.size();
		if(pos >= 0 && pos < size){
			return "643".equals(MainCategorysInfo.get(pos).getId());
		}
		
		return false;
	}
	
	public String getSubCategoryId(int pos) {
		String str = "-1";
		if(SubCategorysInfo != null){
			int size = SubCategorysInfo.size();
			if(pos>=0 && pos < size){
				str = SubCategorysInfo.get(pos).getId();
			}
		}		
		return str;
	}
	
	public int getSubCategoryPos(String id){
		if(SubCategorysInfo != null && id != null){
			int size = SubCategorysInfo.size();
			for(int i = 0; i < size; i++){
				if(id.equals(SubCategorysInfo.get(i).getId())){
					return i;
				}
			}
		}
		
		return -1;
	}
	/**
	 * Empties the list in place; the SubCategorys name array keeps its names until
	 * setSubCategorysInfo runs again.
	 */
	protected void ClearSubCategorys() {
		if(SubCategorysInfo != null){
			SubCategorysInfo.clear();
		}
	}
	protected void ClearMainCategorys() {
		if(MainCategorysInfo != null){
			MainCategorysInfo.clear();
		}
	}

	// ---- the mall's categories: the answer's errno and its top categories with their sub categories

	private String resultCode = "254";
	/**
	 * resultCode keeps its initial "254" unless parse reads an errno, and categoryTops stays null
	 * until parse creates it.
	 */
	private List<CategoryTop> categoryTops;

	public String getResultCode() {
		return resultCode;
	}

	public List<CategoryTop> getCategoryTops() {
		return categoryTops;
	}

	/** A top category: its id, name and image, and its sub categories. */
	public static class CategoryTop extends ImageAble {
		private String id;
		private String name;
		/**
		 * Created once and filled only by parse; getChildren hands out this same list.
		 */
		private final List<CategoryNode> children = new ArrayList<CategoryNode>();

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<CategoryNode> getChildren() {
			return children;
		}
	}

	/** {errno, items: [{id, name, img, subs: [{id, name}]}]}. */
	public static CategoryInfo parse(String json) {
		CategoryInfo info = new CategoryInfo();
		// Any exception is swallowed and the partly filled info is returned. A failure before the
		// list is created leaves getCategoryTops null and resultCode at its default.
		try {
			com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(json);
			info.resultCode = obj.optString("errno");
			info.categoryTops = new ArrayList<CategoryTop>();
			com.alibaba.fastjson.JSONArray items = obj.optJSONArray("items");
			// A missing items or subs array yields no tops or no children, and each top gets its
			// image through setImageUrl.
			for (int i = 0; items != null && i < items.size(); i++) {
				com.alibaba.fastjson.JSONObject item = items.optJSONObject(i);
				CategoryTop top = new CategoryTop();
				top.id = item.optString("id");
				top.name = item.optString("name");
				top.setImageUrl(item.optString("img"), 1, true);
				com.alibaba.fastjson.JSONArray subs = item.optJSONArray("subs");
				for (int j = 0; subs != null && j < subs.size(); j++) {
					top.children.add(new CategoryNode(subs.optJSONObject(j).optString("id"), subs.optJSONObject(j).optString("name")));
				}
				info.categoryTops.add(top);
			}
		} catch (Exception e) {
		}
		return info;
	}
}
