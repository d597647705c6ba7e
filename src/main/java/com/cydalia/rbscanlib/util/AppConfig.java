/*
 * Static settings shared by the whole process: DEBUG chooses the alpha or the release base URL in
 * getBaseUrl, and debugEnabled is a runtime switch read through isDebugEnabled.
 */
package com.cydalia.rbscanlib.util;

public class AppConfig {
	public static boolean DEBUG = true;
	public static boolean debugEnabled = false;
	public static String logTag = "ccc";
	
	public static final String VERSION = "1.0.2";

	public static String getBaseUrl(){
		String baseUrl;
		if(DEBUG){
			baseUrl = "http://android.alpha.scanapp.example/";
		}
		else{
			baseUrl = "http://android.scanapp.example/";
		}
		
		return baseUrl;
	}
	
	public static void setDebugEnabled(boolean debugEnabled) {
		AppConfig.debugEnabled = debugEnabled;
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}
	
}
