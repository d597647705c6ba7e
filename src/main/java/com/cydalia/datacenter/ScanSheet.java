/*
 * A paged list of CommodityInfo scan records plus the request token of the latest merged response.
 * The token starts at "0", and the error flag starts true until something clears it.
 */
package com.cydalia.datacenter;

import java.util.List;

public class ScanSheet extends ListPageAble<CommodityInfo> {

	private String LastRequestToken="0";
	private boolean hasError = true;
	public boolean hasError() {
		return hasError;
	}
	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	
	public void Release(){
		if(getDatas() != null){
			int len = getSize();
			for(int i=0;i<len;i++){
				getItem(i).Release();
			}
			clear();
			
		}
	}
	
	public String getLastRequestToken() {
		return LastRequestToken;
	}

	public void setLastRequestToken(String lastRequestToken) {
		LastRequestToken = lastRequestToken;
	}
	
	public void setScans(List<CommodityInfo> scans) {
		super.setObjects(scans);
	}


	/**
	 * Ignores null and any sheet whose token equals the current one, so the same response is not
	 * prepended twice. Otherwise it adopts that sheet's token and adds its items at the head.
	 */
	public void addScans(ScanSheet scansinfo){
		if(scansinfo==null)return;
		if(LastRequestToken.equals(scansinfo.LastRequestToken))return;
		LastRequestToken = scansinfo.LastRequestToken;
		addHead(scansinfo.getDatas());
	}

}
