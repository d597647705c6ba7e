/*
 * Keeps the user's collected products in a list created on first add, with bounds-checked access
 * and removal, and a release that frees each item before emptying the list.
 */
package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;

public class UserCollectionInfo {
	List<ProductInfo> Collections;
	
	public void Release(){
		if(Collections != null){
			int len = getSizeOfCollections();
			for(int i = 0 ; i < len ; i++){
				Collections.get(i).Release();
			}
			Collections.clear();
		}
	}
	
	public List<ProductInfo> getCollections() {
		return Collections;
	}

	public void setCollections(List<ProductInfo> collections) {
		Collections = collections;
	}
	
	public int getSizeOfCollections(){
		return (Collections == null) ? 0 : Collections.size();
	}
	
	public ProductInfo getItem(int pos){
		if( (Collections != null) && (pos >=0) && (pos < Collections.size())){
			return Collections.get(pos);
		} else {
			return null;
		}
	}
	
	/**
	 * Removes by index; a null list or a position outside 0 to size-1 leaves the list unchanged.
	 */
	public void RemoveItem(int pos){
		if( (Collections != null) && (pos >=0) && (pos < Collections.size())){
			Collections.remove(pos);
		}
	}
	
	/**
	 * Inserting at index 0 keeps the newest first, so getItem(0) returns the latest add.
	 */
	public void addItem(ProductInfo bi){
		if(Collections == null){
			Collections = new ArrayList<ProductInfo>();
		}
		Collections.add(0,bi);
	}
	
	
}
