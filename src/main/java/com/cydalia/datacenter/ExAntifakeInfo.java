/*
 * Holds the result of an external anti-fake lookup: the commodity, the result, company and
 * commodity titles, the identify result, the provider, and a media list with its title. The
 * accessors store and return references unchanged. Release frees each media item and the
 * commodity.
 */
package com.cydalia.datacenter;

import java.util.List;

public class ExAntifakeInfo{
	 CommodityInfo Commodity;	 
	 /**
	  * Starts as "255", so an object never filled by a parser still has a non-null error type.
	  */
	 String ErrorType = "255";
	 String AntifakeCode;
	 String ResultTitle;
	 String CompanyTitle;
	 String CommodityTitle;	
	 String IdentifyResult;	 
	 String Provider;
	 String ProviderRes;
	 String ExMediaTitle;	 
	 List<MediaInfo> Medias;	 
	 public CommodityInfo getCommodity() {
		return Commodity;
	}
	public void setCommodity(CommodityInfo commodity) {
		this.Commodity = commodity;
	}
	public String getAntifakeCode() {
		return AntifakeCode;
	}
	public void setAntifakeCode(String antifakeCode) {
		this.AntifakeCode = antifakeCode;
	}
	public String getResultTitle() {
		return ResultTitle;
	}
	public void setResultTitle(String resultTitle) {
		this.ResultTitle = resultTitle;
	}
	public String getCompanyTitle() {
		return CompanyTitle;
	}
	public void setCompanyTitle(String companyTitle) {
		this.CompanyTitle = companyTitle;
	}
	public String getCommodityTitle() {
		return CommodityTitle;
	}
	public void setCommodityTitle(String commodityTitle) {
		this.CommodityTitle = commodityTitle;
	}
	public String getIdentifyResult() {
		return IdentifyResult;
	}
	public void setIdentifyResult(String identifyResult) {
		this.IdentifyResult = identifyResult;
	}
	public String getProvider() {
		return Provider;
	}
	public void setProvider(String provider) {
		this.Provider = provider;
	}
	public String getProviderRes() {
		return ProviderRes;
	}
	public void setProviderRes(String providerRes) {
		this.ProviderRes = providerRes;
	}
	public String getExMediaTitle() {
		return ExMediaTitle;
	}
	public void setExMediaTitle(String exMediaTitle) {
		this.ExMediaTitle = exMediaTitle;
	}
	public List<MediaInfo> getMedias() {
		return Medias;
	}
	public void setMedias(List<MediaInfo> medias) {
		this.Medias = medias;
	}
	
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	/**
	 * Each media item is released and the list is cleared but kept, the commodity is released and
	 * nulled, and the string fields are untouched; a second call finds nothing left to release.
	 */
	public void Release(){
		if(Medias != null){
			int size = Medias.size();
			for(int i=0;i<size;i++){
				Medias.get(i).Release();
			}
			Medias.clear();
		}
		if(Commodity != null){
			Commodity.Release();
			Commodity = null;
		}
	}
}
