/*
 * Keeps two parallel views of districts and of landmarks: the item lists, and name arrays derived
 * from them. Each setter stores the list and rebuilds the matching name array from getName, so
 * both views share positions, and getDistrictItem and getDistrictId look up by that index. Sizes
 * come from the lists, while the array and *List getters read the name arrays. After
 * ClearDistricts or ClearLandMarks, the sizes drop to zero but the old names remain until the
 * setter runs again.
 */
package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;

public class LandMarkInfo {
	String[] Districts;
	private List<LandMarkItemInfo> DistrictsInfo;
	String[] LandMarks;
	private List<LandMarkItemInfo> LandMarksInfo;
	
	
	public String[] getDistricts() {
		return Districts;
	}
	
	/**
	 * Returns a new list, empty when no names were set, so changing it does not touch the array.
	 */
	public List<String>  getDistrictsList(){
		List<String> temp = new ArrayList<String>();
		if(Districts != null) {
			for(int i =0; i< Districts.length; i++) {
				temp.add(Districts[i]);
			}
			return temp;
		}		
		return temp;
	}	
	public int getDistrictsSize() {
		return DistrictsInfo == null? 0 : DistrictsInfo.size();
	}
	public int getLandMarksSize() {
		return LandMarksInfo == null ? 0 : LandMarksInfo.size();
	}
	
	/**
	 * Gives null instead of throwing when pos is negative or out of range, or when no list is set.
	 */
	public LandMarkItemInfo getDistrictItem(int pos) {
		LandMarkItemInfo info = null;
		if (DistrictsInfo != null) {
			int size = DistrictsInfo.size();
			if (pos>=0 && pos < size) {
				info = DistrictsInfo.get(pos);
			}
		}
		
		return info;
	}
	
	/**
	 * The list is kept by reference, so later changes to it alter sizes and items but not the
	 * names array. Passing null leaves the previous names array in place.
	 */
	public void setDistrictsInfo(List<LandMarkItemInfo> districtsInfo) {
		this.DistrictsInfo = districtsInfo;
		if(districtsInfo != null) {
			int size = districtsInfo.size();
			Districts = null;
			Districts = new String[size];
			for(int i =0; i< size; i++) {
				Districts[i] = districtsInfo.get(i).getName();
			}
		}
	}
	public String[] getLandMarks() {
		return LandMarks;
	}
	public List<String>  getLandMarksList(){
		List<String> temp = new ArrayList<String>();
		if(LandMarks != null) {
			for(int i =0; i< LandMarks.length; i++) {
				temp.add(LandMarks[i]);
			}
			return temp;
		}		
		return temp;
	}
	
	public LandMarkItemInfo getLandMarkItem(int pos) {
		LandMarkItemInfo info = null;
		if (LandMarksInfo != null) {
			int size = LandMarksInfo.size();
			if (pos>=0 && pos < size) {
				info = LandMarksInfo.get(pos);
			}
		}
		
		return info;
	}
	
	public void setLandMarksInfo(List<LandMarkItemInfo> landMarksInfo) {
		this.LandMarksInfo = landMarksInfo;
		if(landMarksInfo != null) {
			int size = landMarksInfo.size();
			LandMarks = null;
			LandMarks = new String[size];
			for(int i =0; i< size; i++) {
				LandMarks[i] = landMarksInfo.get(i).getName();
			}
		}
	}
	
	/**
	 * Returns "-1" when no list is set or pos is out of range; a null id on the item is returned
	 * as null.
	 */
	String getDistrictId(int pos) {
		String ret = "-1";
		if(DistrictsInfo == null) return ret;
		int size = DistrictsInfo.size();
		if(pos >=0 && pos < size ){
			LandMarkItemInfo item = DistrictsInfo.get(pos);
			ret= item.getId();
		}		
		return ret;
	}
	
	public void ClearLandMarks() {
		if (LandMarksInfo!= null) {
			LandMarksInfo.clear();
		}		
	}
	
	public void ClearDistricts() {
		if (DistrictsInfo!= null) {
			DistrictsInfo.clear();
		}
	}
	
	public void Clear() {
		ClearDistricts();
		ClearLandMarks();
	}
	
	/**
	 * Only computes the two sizes; the loops have no body, so the call has no visible effect.
	 */
	public void Print() {
		
		int len1 = getDistrictsSize();
		for(int i = 0; i< len1; i++) {
		}
		
		int len2 = getLandMarksSize();
		for(int i = 0; i< len2; i++) {
		}
	}
	
	/**
	 * Interface fields are implicitly public static final, so these act as named int codes.
	 */
	public interface LandMarkType{
		static final int Newposter = 1;
		static final int ShoppingCart = 2;
	}
}
