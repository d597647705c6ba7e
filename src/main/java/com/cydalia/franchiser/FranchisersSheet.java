/*
 * Holds one page of franchiser entries parsed from a JSON reply and groups them into alphabetical
 * sections for an expandable list. parser gives the sheet a fresh item list, paging state and
 * error code, and drops any cached sections. getCates then builds the sections lazily from the
 * current items and caches them in Cates. Release clears the cache along with the items.
 */
package com.cydalia.franchiser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.util.DataConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FranchisersSheet extends ListPageAble<FranchiserBaseInfo> {

	public interface FranchisersSheetType{
		public static final int FranchisersPops=1;
		public static final int FranchisersSearches=2;
	}
	
	/**
	 * Sections cached by getCates; null means they are not built yet, or were dropped by parser or
	 * Release.
	 */
	List<ExpandableInfo> Cates;
	/**
	 * Error code copied from the reply's errno field by parser; it keeps its previous value when a
	 * later reply has no errno.
	 */
	String ErrorType;


	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}


	public List<ExpandableInfo>  getCates(){
		// Returns null rather than an empty list when no data list is set, so callers must check
		// for null.
		if(this.getDatas()==null)return null;
	        // Sections are built on the first call that has data. Later calls return the same
	        // list until the data is replaced or released.
	        if(Cates==null){
			// group the franchisers by their pinyin index
			HashMap<String,List<Object>> hashmap=new HashMap<String,List<Object>>() ;
			// The sheet itself is iterated, which works because ListPageAble makes it iterable
			// over its items.
			for (FranchiserBaseInfo item : FranchisersSheet.this) {
				// Items with the same pinyin key share one section, e.g. items keyed A, B, A give
				// two sections holding 2 and 1 items.
				String key=item.getPinyin();
				List<Object> SubData;
				if(hashmap.containsKey(key)){
					SubData=hashmap.get(key);
				}else{
					SubData=new ArrayList<Object>();
					hashmap.put(key, SubData);
				}
				SubData.add(item);
			}
			
			Cates=new ArrayList<ExpandableInfo>();
			// HashMap order is arbitrary, which is why the sections are sorted after this loop.
			for (Map.Entry<String, List<Object>> entry : hashmap.entrySet()) {
				FranchisersExandable exp=new FranchisersExandable();
				exp.setTitle(entry.getKey());
				exp.setChilds(entry.getValue());
				Cates.add(exp);
			}
			// Clearing the map leaves the child lists intact, because each section keeps its own
			// reference to its list.
			hashmap.clear();
			// Sorts by title, ignoring case, e.g. titles B, a, C come out as a, B, C.
			Collections.sort(Cates, new Comparator<ExpandableInfo>() {
				@Override
				public int compare(ExpandableInfo lhs, ExpandableInfo rhs) {
					return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
				}
			});
		}
		return Cates;
	}

	@Override
	public void Release(){
		// Each non-null item is released before the list is cleared, so the items can drop their
		// own resources.
		int len=this.getSize();
		for (int index=0;index<len;index++) {
			FranchiserBaseInfo obj=this.getItem(index);
			if(obj!=null){
				obj.Release();
			}
		}
		this.clear();
		// Dropping the cache makes the next getCates rebuild from whatever data is set next.
		Cates=null;
	}


	/**
	 * Returns false for null or empty text, a null sheet, or any exception while reading. On
	 * success the sheet holds a new item list, even when the reply has no items field.
	 */
	public static boolean parser(String strJson,FranchisersSheet sheet){
		if(strJson==null)return false;
		boolean result=true;
		if("".equals(strJson))return false;
		if(sheet!=null){
			try{
				JSONObject infos=JSONObject.parseObject(strJson);
				if(infos.has("errno")){
					sheet.setErrorType(infos.optString("errno"));
				}
				List<FranchiserBaseInfo> datas=new ArrayList<FranchiserBaseInfo>();
				// The new list is installed before any items are read, so a failure mid-loop
				// leaves the sheet holding the items read so far.
				sheet.setObjects(datas);
				// Invalidates the cached sections so getCates regroups the new items.
				sheet.Cates=null;

				if(infos.has("pages")){
					sheet.setRemoteTotalPageNum(infos.optInt("pages"));
				}
				if(infos.has("page")){
					sheet.setCurRemotePage(infos.optInt("page"));
				}
				// Runs after both page fields may have been updated, e.g. page 3 of 3 pages marks
				// no more data and page 2 of 3 does not. This method only ever sets the flag to
				// true.
				if(sheet.getCurRemotePage()>=sheet.getRemoteTotalPageNum()){
					sheet.setNoMoreDatas(true);
				}
				if(infos.has("items")){
					JSONArray arrays=infos.getJSONArray("items");
					int size=arrays.length();
					for (int i = 0; i < size; i++) {
						JSONObject item=arrays.getJSONObject(i);
						FranchiserBaseInfo franchiser=new FranchiserBaseInfo();
						franchiser.setId(item.optString("zmid"));
						franchiser.setName(item.optString("name"));
						franchiser.setImageUrl(item.optString("logo"),0,true);
						// The index field goes through DataConverter.fullToHalfCorner and is
						// upper-cased in the English locale, so section keys compare the same
						// whatever the device locale.
						franchiser.setPinyin(DataConverter.fullToHalfCorner(item.optString("index")).toUpperCase(Locale.ENGLISH));
						// Only the exact string "1" counts as true; any other value or a missing
						// field gives false.
						franchiser.setHasSells("1".equals(item.optString("showpath")));
						datas.add(franchiser);
					}

				}
			}catch(Exception err){
				result=false;
			}
		}else{
			result=false;
		}
		return result;
	}


	/**
	 * One section per pinyin key; getSize returns 0 when no children are set. As an inner class,
	 * each section holds a reference to its sheet.
	 */
	public class FranchisersExandable implements ExpandableInfo{
		void setTitle(String title) {
			Title = title;
		}
		String Title;
		List<Object> childs;
		void setChilds(List<Object> infos){childs=infos;}
		public List<Object> getChildInfos(){return childs;}
		public int getSize(){return childs==null?0:childs.size();}
		@Override
		public String getTitle() {
			return Title;
		}
		@Override
		public String getSubTitle() {
			return null;
		}

		
	}

}
