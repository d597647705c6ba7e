/*
 * Holds a paged list of PageSectionInfo together with error state, a data type and an optional
 * category list. The two category getters walk that list with the same filter, so their arrays
 * line up index by index. Release frees each section before clearing the list.
 */
package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;

public class PageSectionSheet extends ListPageAble<PageSectionInfo> {
	static final String TAG = "ExposureSheet";
	
	int exposureType;
	
	/**
	 * Category entries whose description holds a count as text; set only through the
	 * package-private setCategorys.
	 */
	private List<BaseItemInfo> Categorys;
	
	String ErrorType;
	String Message;
	

	public int getDataType() {
		return exposureType;
	}


	public void setDataType(int exposureType) {
		this.exposureType = exposureType;
	}

	@Override
	public String getErrorType() {
		return ErrorType;
	}

	@Override
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
		
	@Override
	public String getMessage() {
		return Message;
	}

	@Override
	public void setMessage(String message) {
		Message = message;
	}
	
	void setCategorys(List<BaseItemInfo> Categorys){
		this.Categorys = Categorys;
	}
	
	/**
	 * Returns null when no categories are set or the list is empty. Otherwise it keeps only
	 * entries whose description parses to a positive integer: name "Shoes" with description "3"
	 * gives "Shoes (3)", while "0", "abc" or null are skipped.
	 */
	public String[] getCategorysName(){
		String[] Categorys = null;
		if(this.Categorys!=null){
			int count = this.Categorys.size();
			if(count!=0){
				ArrayList<String> newCategorys = new ArrayList<String>();
				for(int i=0;i<count;i++){
					BaseItemInfo cate = this.Categorys.get(i);
					String catename = cate.getName();
					int catenum = 0;				
					try {
						catenum = Integer.parseInt(cate.getDescription());
					} catch (Exception e) {
					}
					if(catenum>0){
						newCategorys.add(catename+" ("+catenum+")");
					}			
				}
				int newSize = newCategorys.size();
				Categorys = new String[newSize];
				for(int j=0;j<newSize;j++){
					Categorys[j] = newCategorys.get(j);
				}
				newCategorys.clear();
			}
		}
		return Categorys;
	}
	
	/**
	 * Applies the same positive-count filter as getCategorysName, so element i here is the id
	 * behind label i there.
	 */
	public String[] getCategorysId(){
		String[] Categorys = null;
		if(this.Categorys!=null){
			int count = this.Categorys.size();
			if(count!=0){
				ArrayList<String> newCategorys = new ArrayList<String>();
				for(int i=0;i<count;i++){
					BaseItemInfo cate = this.Categorys.get(i);
					int catenum = 0;				
					try {
						catenum = Integer.parseInt(cate.getDescription());
					} catch (Exception e) {
					}
					if(catenum>0){
						newCategorys.add(cate.getId());
					}			
				}
				int newSize = newCategorys.size();
				Categorys = new String[newSize];
				for(int j=0;j<newSize;j++){
					Categorys[j] = newCategorys.get(j);
				}
				newCategorys.clear();
			}
		}
		return Categorys;
	}


	@Override
	public void Release() {
		int len = getSize();
		for (int i = 0; i < len; i++) {
			PageSectionInfo obj = getItem(i);
			if (obj != null) {
				// Each item is released before clear() drops the references.
				obj.Release();
			}
		}
		clear();
	}
	
	
}
