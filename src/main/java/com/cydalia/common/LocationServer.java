/*
 * Turns location lookups into stored address fields. Each lookup parses text into a list of
 * strings, commits the fields under fixed keys in the default shared preferences, passes the city
 * and detailed address to HardWare and sends AddrParseSuccessed. The two map lookups fetch their
 * text through BaseAuthenicationHttpClient; the cell lookup also stores a Location built from the
 * parsed coordinates. getValue reads back whatever the latest lookup committed.
 */
package com.cydalia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationServer {
	/**
	 * Assigned by each lookup before regParam runs. getValue returns "" (or the given default) until then.
	 */
	private static SharedPreferences sharepre;
	private static String TAG = "LocationServer";
	
	/**
	 * Returns at once on a null context; the IOException raised in the try is logged and the
	 * method goes on to parse jsStr.
	 */
	static public void getGoogleCellLocationInfo(Context context,String CellInfo)
	{
		if(context == null) return;
		
		String jsStr = "";
		try
		{
			Log.d(TAG,"GoogleCellInfo:" + CellInfo);
			
			// no cell location lookup is made, so the result is always empty
			if( jsStr.length()==0)throw new IOException("jsStr len=0");
		}//end try
		catch (IOException e) {
			Log.e(TAG, "getGoogleCellLocationInfo, exception1:" + e.toString());
		}
		
		sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		Log.d(TAG,"GoogleCellLocation:" + jsStr);
		
		List<String>DetailAddr = new ArrayList<String>(); 
		Boolean rc = GoogleCellLocationParser.readJSON(jsStr,DetailAddr);
		// Entries 0 to 4 are latitude, longitude, city, country and detailed address; the first
		// two go through Double.parseDouble, which throws NumberFormatException out of this method
		// if they are not numeric.
		if(rc == true)
		{
				regParam("latitude", DetailAddr.get(0));
				regParam("longitude", DetailAddr.get(1));
				regParam("city", DetailAddr.get(2));//get the city
				regParam("country", DetailAddr.get(3));
				regParam("address", DetailAddr.get(4));
				// Reads the city back from storage. This matches DetailAddr.get(2) unless that was
				// null, in which case regParam skipped it and the earlier stored city, or "", is
				// used.
				HardWare.setLocationAddr( getValue("city") ); 
				HardWare.setLocationDetailAddr( DetailAddr.get(4));
				
				Location location = new Location("CellLocation");
		        location.setLatitude(Double.parseDouble(DetailAddr.get(0)));
		        location.setLongitude(Double.parseDouble(DetailAddr.get(1)));
		        // Stamped with the current time in milliseconds.
		        location.setTime(new Date().getTime());
		        HardWare.mLocation = location;
		        HardWare.sendMessge(Constant.LocationMsg.AddrParseSuccessed);
		}//end if(rc == true)
	}//end getGoogleCellLocationInfo
	
	/**
	 * Returns true whenever the request ends without an IOException, whether or not the response
	 * parses; only IOException is caught, so other exceptions reach the caller.
	 */
	static public boolean getGoogleMapLocationInfoByJSON(Context context,String url)
	{
		if(url == null) return false;
		if(context == null) return false;
		
		try 
		{
			Log.d(TAG, "getGoogleMapLocationInfoByJSON, url= " + url);
			String result = BaseAuthenicationHttpClient.doRequest(context, url);
			Log.d(TAG, "getGoogleMapLocationInfoByJSON, result= " + result);
			sharepre = PreferenceManager.getDefaultSharedPreferences(context);
			List<String> DetailAddr = new ArrayList<String>(); 
	        Boolean rc = false;
	        rc = GoogleMapAddressParser.readJSON(result,DetailAddr);
	        if(rc == true)
	        {
	        	// The six entries read are country, administrative area, locality, dependent
	        	// locality, thoroughfare and full address; locality, index 2, becomes the location
	        	// address.
	        	regParam("CountryName", DetailAddr.get(0));
				regParam("AdministrativeAreaName", DetailAddr.get(1));
				regParam("LocalityName", DetailAddr.get(2));//get the city
				regParam("DependentLocalityName", DetailAddr.get(3));
				regParam("ThoroughfareName", DetailAddr.get(4));
				regParam("address", DetailAddr.get(5));	
				HardWare.setLocationAddr( DetailAddr.get(2) );
				HardWare.setLocationDetailAddr( DetailAddr.get(5));
				HardWare.sendMessge(Constant.LocationMsg.AddrParseSuccessed);
	        }
	        return true;
		}//end try 
		catch (IOException e) 
		{
			Log.e(TAG, "getGoogleMapLocationInfoByJSON, exception:" + e.toString());
	        return false;
		}//end catch
	}//end getGoogleMapLocationInfoByJSON
	
	/**
	 * Same flow as the JSON variant with an XML parser, but any Exception, such as a list shorter
	 * than six, gives false, while fields committed before the failure stay stored.
	 */
	static public boolean getGoogleMapLocationInfoByXML(Context context,String url)
	{
		if(url == null) return false;
		if(context == null) return false;
		
		try 
		{
			Log.d(TAG, "getGoogleMapLocationInfoByXML, url= " + url);
			String result = BaseAuthenicationHttpClient.doRequest(context, url);
			Log.d(TAG, "getGoogleMapLocationInfoByXML, result= " + result);
			sharepre = PreferenceManager.getDefaultSharedPreferences(context);
			List<String> DetailAddr = new ArrayList<String>(); 
	        Boolean rc = false;
	        rc = GoogleMapAddressParser.readXML(result,DetailAddr);
	        if(rc == true)
	        {
	        	regParam("CountryName", DetailAddr.get(0));
				regParam("AdministrativeAreaName", DetailAddr.get(1));
				regParam("LocalityName", DetailAddr.get(2));//get the city
				regParam("DependentLocalityName", DetailAddr.get(3));
				regParam("ThoroughfareName", DetailAddr.get(4));
				regParam("address", DetailAddr.get(5));
				HardWare.setLocationAddr( DetailAddr.get(2) );
				HardWare.setLocationDetailAddr( DetailAddr.get(5));
				HardWare.sendMessge(Constant.LocationMsg.AddrParseSuccessed);
	        }
	        return true;
		}//end try 
		catch (Exception e) 
		{
			Log.e(TAG, "getGoogleMapLocationInfoByXML, exception:" + e.toString());
	        return false;
		}//end catch
	}//end getGoogleMapLocationInfoByXML
	
	
	/**
	 * Commits one key synchronously; a null value leaves the earlier value for that key in place.
	 */
	private static void regParam(String key, String value) 
	{
        if(value != null)sharepre.edit().putString(key, value).commit();
	}
	
	public static String getValue(String key) 
	{
		if(sharepre == null) return "";
		return sharepre.getString(key,"");
	}
	
	public static String getValue(String key,String DefaultValue) 
	{
		// Before any lookup this gives DefaultValue.
		if(sharepre == null) return DefaultValue;
		return sharepre.getString(key,DefaultValue);
	}
}
