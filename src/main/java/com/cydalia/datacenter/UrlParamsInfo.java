/*
 * Lazily created, process-wide holder for one string, set and read through the single instance.
 */
package com.cydalia.datacenter;

public class UrlParamsInfo {
	
	//单例，禁止外部创建实例
	private UrlParamsInfo(){} 
	
	
    private static UrlParamsInfo instance = null;
	
	public static UrlParamsInfo getInstance(){
		
		if(null == instance){
			instance = new UrlParamsInfo();
		}
		return instance;
	}
	
	/**
	 * After free, the next getInstance builds a new instance with the string unset.
	 */
	public static void free(){
		instance = null;
	}
	
	String mEpAndEt;
	
	public void setEpAndEt( String epAndEt ){
		mEpAndEt = epAndEt;
	}
	
	public String getEpAndEt(){
		return mEpAndEt;
	}
	
	public void clear(){
		mEpAndEt = null;
		
	}
	
}
