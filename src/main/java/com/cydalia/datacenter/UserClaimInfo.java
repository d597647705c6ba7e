/*
 * Holds the user's claimed products in a list created on first add and kept newest first, with
 * index access that answers an out-of-range position with null or no change.
 */
package com.cydalia.datacenter;

import java.util.ArrayList;
import java.util.List;

public class UserClaimInfo {
	List<ProductInfo> Claims;
	
	/**
	 * Releases every item before clearing, so the list ends empty but not null.
	 */
	public void Release(){
		if(Claims != null){
			int len = getSizeOfClaims();
			for(int i = 0 ; i < len ; i++){
				Claims.get(i).Release();
			}
			Claims.clear();
		}
	}
	
	
	public List<ProductInfo> getClaims() {
		return Claims;
	}
	
	public void setClaims(List<ProductInfo> claims) {
		Claims = claims;
	}

	public int getSizeOfClaims(){
		return (Claims == null) ? 0 : Claims.size();
	}
	
	public ProductInfo getItem(int pos){
		if( (Claims != null) && (pos >=0) && (pos < Claims.size())){
			return Claims.get(pos);
		} else {
			return null;
		}
	}
	public void RemoveItem(int pos){
		if( (Claims != null) && (pos >=0) && (pos < Claims.size())){
			Claims.remove(pos);
		}
	}
	public void addItem(ProductInfo bi){
		if(Claims == null){
			Claims = new ArrayList<ProductInfo>();
		}
		Claims.add(0,bi);
	}
	
	
}
