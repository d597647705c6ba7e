/*
 * Logs warnings under AppConfig.logTag only when either debug switch is on.
 */
package com.cydalia.rbscanlib.util;

import android.util.Log;

public class LogUtil {
	public static void logWarning(String txt){
		if(AppConfig.DEBUG || AppConfig.isDebugEnabled()){
			Log.w(AppConfig.logTag, txt);
		}
	}
}
