/*
 * Holds shared constants: message codes, timeouts in milliseconds, preference names, and key names
 * and endpoints for two location services. Interface fields are implicitly public static final,
 * including those declared without modifiers.
 */
package com.cydalia.common;

public interface Constant {  
	
	interface DateMsg {
		/**
		 * Message codes are BASE_MSG plus an offset; 0x00AF0000 is 11468800, so CHOOSE_DATE is
		 * 11469001. Date codes start at 201 and location codes at 101, so the two groups do not
		 * overlap.
		 */
		int CHOOSE_DATE = BASE_MSG + 201; 
	}
	
	interface NetworkMode {
		/**
		 * Four distinct network modes, numbered 0 to 3.
		 */
		int NET = 0;
		int WAP = 1;
		int	NONE = 2;
		int WIFI = 3;
	}
	
	interface LocationMsg{
		int TimeOut = BASE_MSG + 101;
		int LocationUpdated = BASE_MSG + 102; 
		int GoogleLocationSuccessed = BASE_MSG + 103;
		int LocationPeriodOnTime = BASE_MSG + 104;
		int AddrParseSuccessed = BASE_MSG + 105;
	}
	
	/**
	 * The nested interfaces can use this despite its later position because it is a constant of
	 * the enclosing interface.
	 */
	public final static int BASE_MSG = 0x00AF0000;
	/**
	 * 1000 * 70 = 70000 ms, or 70 seconds.
	 */
	public final static int gLocationTimeOut = 1000 * 70;
	public final static int gRemoteConnectTimeOut = 1000 * 20;
	public final static int gGoogleLocationTimeOut = 1000 * 10;//GOOGLE LOCATION API

	public final static int gUpdateAppTitleTime = 1000 * 2;//update addr
	public final static int gUpdateLocationTime = 1000 * 60;//update Location
	/**
	 * 1000 * 60 * 15 = 900000 ms, or 15 minutes.
	 */
	public final static int gPeriodLocationTime = 1000 * 60 * 15;//new Period Location
	public final static int gFindProviderPeroid = 1000 * 2;

	public final static int gCellLocationTimeOut = 1000 * 20;//GOOGLE LOCATION API	
	public final static int gVibrateDuration = 200;// long Press Vibrate
	
	/**key char*/
	public final static String gchar = "CHANGEME";
	
	public final static int ActTag_MaxSize = 8;
	
	/**
	 * Name of a preferences file; the Key strings that follow are entry names.
	 */
	public final static String PREF = "PosMachinePreference";
	
	public final static String KeyIsShowHelp = "IsShowHelp";
	
	public final static String KeyIsUploadAllowed = "IsUploadAllowed";
	
	public final static String KeyIsContinuousScan = "IsContinuousScan";
	
	public final static String KeyIsAutoUpdate = "IsAutoUpdate";
	
	public final static String KeyIsQuitAlert = "IsQuitAlert";
	
	public final static String KeyIsDeleteAlert = "IsDeleteAlert";
	
	public final static String KeyIsScanbeep = "IsScanbeep";
	
	public final static String KeyIsWelcomeShow = "IsWelcomeShow";
	
	public final static String KeyCurVersion = "CurVersion";
	
	// GOOGLE API
	public interface GOOGLE_LOCATION_API {
 
		/**
		 * JSON and XML forms of the same geocoding request; the query text is appended after the
		 * trailing "q=".
		 */
		public final static String GOOGLE_LOCATION_JSON_URL	=      "http://ditu.google.cn/maps/geo?output=json&key=abcdef&q=";
		public final static String GOOGLE_LOCATION_XML_URL	=      "http://ditu.google.cn/maps/geo?output=xml&key=abcdef&q=";
		                                
		/**
		 * Key names for the parts of a geocoding response, from the place list down to the street
		 * name.
		 */
		public final static String PlaceArray	=      "Placemark";
		
		public final static String Place_DetailAddr	=      "address";
		public final static String Place_AddressDetails	=      "AddressDetails";
		public final static String Place_Addr_Country	=      "Country";
		public final static String Place_Addr_CountryName	=      "CountryName";
		public final static String Place_Addr_AdministrativeArea	=      "AdministrativeArea";
		public final static String Place_Addr_AdministrativeAreaName	=      "AdministrativeAreaName";
		public final static String Place_Addr_Locality	=      "Locality";
		public final static String Place_Addr_LocalityName	=      "LocalityName";
		public final static String Place_Addr_DependentLocality	=      "DependentLocality";
		public final static String Place_Addr_DependentLocalityName	=      "DependentLocalityName";
		public final static String Place_Addr_Thoroughfare	=      "Thoroughfare";
		public final static String Place_Addr_ThoroughfareName	=      "ThoroughfareName";
  
		public final static String Status =      "Status";                                
		public final static String Status_Code =      "code";
		/**
		 * Kept as the string "200", so it is compared with the status code as text.
		 */
		public final static String Status_OK =      "200";
	} 
	// Cell Location API
	public interface CELL_LOCATION_API{
		public final static String GOOGLE_LAT = "latitude";
		public final static String GOOGLE_LNG = "longitude";
		public final static String GOOGLE_Addr = "address";
		public final static String GOOGLE_City = "city";
		public final static String GOOGLE_Street = "street";
		/**
		 * These two have no modifiers but are still public static final like the rest.
		 */
		public String GOOGLE_Location = "location";
		public String GOOGLE_Country = "country";

		public final static String GOOGLE_CELL_LOCATION_URL =      "http://www.google.com/loc/json";
	}
}
