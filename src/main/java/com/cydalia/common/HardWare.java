/*
 * Keeps device, network and location state in static fields and sends events to up to eight
 * registered Handlers. The first valid RegisterHandler call builds the single instance from the
 * Activity. Building it stores the shared context, reads device identifiers and schedules a
 * one-off location-refresh message. It also starts two threads: one classifies the current
 * network, the other runs the location lookup on its own Looper. EncapNetwork uses the classified
 * mode to route HTTP through a proxy on mobile data. Destory tears all of this down so the next
 * registration starts fresh.
 */
package com.cydalia.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.cydalia.json.JSONObject;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HardWare {

	private static String TAG = "HardWare";
	
	/**
	 * Created on the first getInstance call and cleared by Destory; while it is null, the next
	 * registration reruns the whole start-up sequence.
	 */
	private static HardWare	instance = null;
	
	/**
	 * Shared by every system-service lookup below. It stays null until getInstance or
	 * EncapNetwork(String, Context) sets it, and Destory nulls it again, so callers must register
	 * before using these helpers.
	 */
	private static Context context = null;
	
	private static MediaPlayer mediaPlayer;
	
	private static Vibrator vibrator;
	/**
	 * Operator code refreshed by getCurNetworkType and matched by LookforNetApn to pick the
	 * expected APN name.
	 */
	private static String curSimType = "46000";
	/**
	 * Holds one of the NetworkMode constants; EncapNetwork reads it to decide whether WapProxy
	 * replaces the system proxy.
	 */
	public static int curNetMode = NetworkMode.NONE;
	/**
	 * Filled by getCurNetworkType only when the preferred APN's proxy equals one of the two listed
	 * addresses.
	 */
	public static String WapProxy = "";
	
	public static int newNetworkId = -1;
	public static String uuid = "";
	public static String imsi = "";
	public static String DeviceModel = "";
	public static String VersionSDK = "";

	//gps
	public static Location mLocation = null;
	public static String mLocationAddr = "";
	
	private static String mLocationDetailAddr = "";
	
	//camera
	public static boolean Camera_isAF = false;
	public static String CameraFocusDescrip = "";
	
	public static boolean isWifi = false;
	public static boolean isScanBeep = true;
	public static boolean isCameraFocusChecked = false;
	
	/**
	 * Loop guard for getGoogleLocation, set by InitLocation and cleared by GoogleLocationTimerTask
	 * or LocationRunnable.quit.
	 */
	public static boolean isGoogleLocationRun = false;
	/**
	 * Set by InitLocation and cleared by LocationTimerTask or quit; LocationRunnable.run skips the
	 * lookup while it is true.
	 */
	public static boolean isLocationRun = false;
	static LocationManager lmgr = null;
	/**
	 * Defaults stay in place when InitLocation cannot parse the network operator string.
	 */
	static int mcc = 460;
	static int mnc = 0;
	public static String RatioType = "";
	private static JSONObject mLocationJson = null;
	
	public static String CellLocationUrl = null;
	public static String MapbarLocationUrl = null;
	public static String GoogleLocationUrl = null;
	
	static Criteria LocationCriteria = null;
	
	static GoogleLocationListener myGooglelistener = null; 
	
	public static PeriodLocationTimerTask PeriodLocationTimer = null;
	
	public static LocationRunnable mLocationRunnable = null;
	
	/**
	 * Eight slots indexed by ActTag; empty slots hold null and are skipped when broadcasting. The
	 * list itself is null before construction and after Destory, so every user checks it first.
	 */
	static List<Handler> handlers = null;
	
	public boolean isNetChecingSuccess = false;
	
	public static boolean getCamera_Focus() {
		return Camera_isAF;
	}

	public static void setCamera_Focus(boolean camera_isAF) {
		Camera_isAF = camera_isAF;
	}

	private HardWare(Activity activity){
		context = activity;
		FileManager.mkdir();
		handlers = new ArrayList<Handler>();
		// Filling all eight slots up front lets RegisterHandler call set() for any tag 0..7
		// without an index error.
		if(handlers != null){
			for(int i=0;i<8;i++){
				handlers.add(null);
			}
		}else{
			return;
		}
	}
	
	/**
	 * The context is dropped first. Handlers are then cleared under the HardWare.class monitor,
	 * which the static synchronized broadcast methods also hold, so a broadcast never walks the
	 * list mid-clear. The listener, location thread and pending timer are stopped next, and
	 * clearing instance lets RegisterHandler rebuild everything.
	 */
	public static void Destory(){
		context = null;
		synchronized(HardWare.class){
			if(handlers != null)handlers.clear();
			handlers = null;
		}
		
		if(myGooglelistener != null){
			if(lmgr != null)lmgr.removeUpdates(myGooglelistener);
			myGooglelistener = null;
		}
		if(mLocationRunnable != null){
			mLocationRunnable.quit();
			mLocationRunnable = null;
		}
		
		if(PeriodLocationTimer!=null){
			PeriodLocationTimer.cancel();
			PeriodLocationTimer=null;
		}
		
		instance = null;
		mLocation = null;
	}

	/**
	 * Tags outside 0..7 are ignored without creating the instance. Registering an existing tag
	 * replaces the earlier Handler.
	 */
	public static void RegisterHandler(Activity activity,Handler TargetHandler,int ActTag){
		if(ActTag>=0 && ActTag<8){
			getInstance(activity);
			if(handlers != null)
				handlers.set(ActTag, TargetHandler);
		}
	}
	
	/**
	 * Only empties the slot; it never creates the instance or stops background work.
	 */
	public static void UnRegisterHandler(int ActTag){
		if(ActTag>=0 && ActTag<8){
			if(handlers != null)
				handlers.set(ActTag, null);
		}
	}
	
	/**
	 * Order matters: the constructor sets context before getDeviceInfo uses it, and the listener
	 * exists before the location thread passes it to requestLocationUpdates. Once the instance
	 * exists, the activity argument is ignored.
	 */
	private static HardWare getInstance(Activity activity){
		if (null == instance) {
			instance = new HardWare(activity);
			myGooglelistener = instance.new GoogleLocationListener();
			
			getDeviceInfo();    
			// one-shot timer: asks the handlers for a location refresh after fifteen minutes
			Timer timer = new Timer();
	        PeriodLocationTimer = instance.new PeriodLocationTimerTask();
	        timer.schedule(PeriodLocationTimer, 15*60*1000);
	        
			new Thread(NetworkCheckRunnable).start();
			
			mLocationRunnable = instance.new LocationRunnable();
			new Thread(mLocationRunnable).start();
			
			initBeepSound(activity);
		}
		return instance;
	}
	
	/**
	 * A missing preference key yields true, so beeping is on by default.
	 */
	private static void getBeepConfig(){
		SharedPreferences uConf = context.getSharedPreferences("PosMachinePreference", Context.MODE_PRIVATE);
		setScanBeep(uConf.getBoolean("IsScanbeep", true));
	}
	
	private static void initBeepSound(final Activity activity) {
	}

	//播放“滴”音与震动
	public static void playBeepSoundAndVibrate() {
		// Rereads the preference on every call, so it overrides any earlier setScanBeep value; a
		// null player or vibrator is simply skipped, and any exception is swallowed.
		getBeepConfig();
		try{
			if (isScanBeep && mediaPlayer!=null) {
			      mediaPlayer.start();
			}
			if(vibrator != null){
				vibrator.vibrate(200L);
			}
		}catch(Exception ex){}	
	}

	/**
	 * The returned mode is not kept here; only the side effects on curSimType and WapProxy remain.
	 */
	public static void checkNetworkStatus(){
		if(isNetworkAvailable()) {
			getCurNetworkType();
		}
	}
	
	/**
	 * True only when an active network exists and reports itself available; a null context or any
	 * other exception gives false.
	 */
	public static boolean isNetworkAvailable() {
		boolean netstate = false;
		try{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else { // get all network info
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return false;
			}else {
				if (info.isAvailable()) {
					netstate = true;
				} else {
					netstate = false;
				}
			}
		}
		}catch(Exception ex){
			netstate = false;
		}
		return netstate;
	}
	
	public static boolean isSDCardAvailable(){
		boolean netstate = false;
		try{
			String stat = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(stat)) {
				//has SDCard
				netstate = true;
			} else {
				// no SDCard
				netstate = false;
			}
		}
		catch(Exception ex){
			netstate = false;
		}
		return netstate;
	}
	
	/**
	 * Free space is counted in blocks available to the app times block size; any exception reports
	 * the card as not full.
	 */
	public static boolean isSDCardFull(){
		boolean bStatus = false;
		try{
			File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			// The threshold is 51200 bytes; 12 free blocks of 4096 bytes give 49152, which counts
			// as full.
			if(availableBlocks*blockSize <=50*1024)
				bStatus = true;
			stat = null;
		}
		catch(Exception ex){
			bStatus = false;
		}
		return bStatus;
	}
	
	public static boolean isSDCardEnoughSpace(int nSizeNeedStorage){
		boolean bStatus = false;
		try{
			File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			// A 10240-byte margin is added to the request: 100000 bytes needs 110240 free, so 27
			// blocks of 4096 (110592) pass while 26 (106496) fail.
			if(availableBlocks*blockSize >=nSizeNeedStorage + 10*1024)
				bStatus = true;
			stat = null;
		}
		catch(Exception ex){
			bStatus = false;
		}
		return bStatus;
	}	
	
	/**
	 * An enabled radio without an IP address counts as unavailable. This method has no try block,
	 * so a null context throws to the caller.
	 */
	public static boolean isWifiAvailable() {
		boolean netState = false;
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(mWifiManager != null){
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			if(wifiInfo != null){
				int ipAddress = wifiInfo.getIpAddress();
				if(mWifiManager.isWifiEnabled() && ipAddress!=0 ){
					netState = true;
				}
			}
		}
		return netState;
	}

	/**
	 * Wifi takes precedence. Otherwise the preferred APN's proxy column decides: a null or other
	 * proxy means NET, one of the two listed proxies means WAP, and no APN row means NONE.
	 */
	public static int getCurNetworkType() {
		int netstate = NetworkMode.NONE;
		
		if (isWifiAvailable())
		{
			netstate = NetworkMode.WIFI;
		}
		else
		{
			Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
            if(null == PREFERRED_APN_URI) {
            	netstate = NetworkMode.NET;
            }else {
                Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// Read before the cursor is checked, so the operator code updates even when the
				// result is NONE.
				curSimType = tm.getSimOperator();
                if(c != null && c.getCount() >= 1){ 
                    c.moveToFirst();
                    String Proxy = c.getString(c.getColumnIndex("proxy"));
                    c.close();
                    if (Proxy == null) {
                    	netstate = NetworkMode.NET;
                    }
                    else if (Proxy.equals("10.0.0.172") || Proxy.equals("10.0.0.200"))
                    {
                    	netstate = NetworkMode.WAP;
                    	WapProxy = Proxy;
                    }
                    else 
                    {
                    	netstate = NetworkMode.NET;
                    }
                } else {
                	if(c != null) c.close();
                	netstate = NetworkMode.NONE;
				}
            }			
		}
		return netstate;
	}	
	
	private int GetCurrentNetworkId() {
        Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        if (null != PREFERRED_APN_URI) {
            Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			if(c != null && c.getCount() >= 1){  
                c.moveToFirst();
                int i = c.getColumnIndex("_id");
                return i; 
            }
        }
        return -1;
    }
	
	/**
	 * Returns -1 at once for an operator code it does not list. Otherwise it returns the _id of
	 * the first current-APN row whose lower-cased name matches and whose proxy does not start with
	 * "10.0.0". A null proxy is treated as "0", meaning no proxy.
	 */
	private static int LookforNetApn() {
		Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");
		String ApnName = "none";
		String proxy = "0";
		String id = "";
		int _id = -1;
		String apniicname = "cmnet";
		String apnctname = "none";
		String apnuinicname = "uninet";
		if(curSimType.equals("46000") ||
		   curSimType.equals("46002"))		   
		{
			ApnName = apniicname;
		}
		else if(curSimType.equals("46001"))
		{
			ApnName = apnuinicname;
		}
		else if(curSimType.equals("46003"))
		{
			// For this code either "#777" or "ctnet" matches.
			ApnName = "#777";
			apnctname = "ctnet";
		}
		else
			return _id;

		Cursor c = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				id = c.getString(c.getColumnIndex("_id"));
				String apn = c.getString(c.getColumnIndex("apn")).toLowerCase();
				proxy = c.getString(c.getColumnIndex("proxy"));//连接代理
				if(proxy==null)
					proxy = "0";
				// With curSimType "46001", a row named "UNINET" whose proxy is null lowercases to
				// "uninet" and keeps proxy "0", so its _id is returned.
				if((apn.equals(ApnName) || apn.equals(apnctname)) && !((proxy.startsWith("10.0.0")))){
					_id =  Integer.valueOf(id);					
					return _id;
				}				
			} while (c.moveToNext());
		}	
		return _id;
	}
	
	/**
	 * Queries the TelephonyManager only while uuid is null or empty. The "" + prefix turns a null
	 * id into the text "null", which then counts as cached.
	 */
	public static String getDeviceId(Context con){
		if(uuid==null || "".equals(uuid)){
			TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
			uuid="" + tm.getDeviceId();
		}
		return uuid;
	}
	
	/**
	 * Overwrites uuid, imsi, DeviceModel and VersionSDK as side effects. It returns a query
	 * fragment that starts with '&' so it can be appended to an existing query; a 480x800 screen
	 * ends it with "&hres=480&vres=800".
	 */
	public static String getDeviceInfo(){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		//WindowManager是窗口管理程序
		WindowManager manage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		 
		int screenHeight = display.getHeight();// 屏幕高度
		int screenWidth = display.getWidth();// 屏幕宽度
		uuid=""+tm.getDeviceId();
		imsi=""+tm.getSubscriberId();
		DeviceModel = Build.MODEL;
		VersionSDK = Build.VERSION.SDK;
		
		String DeviceInfo = "&dos=Android&dosv=" + DataConverter.urlEncode(Build.VERSION.SDK) 
							+ "&model="+ DataConverter.urlEncode(Build.MODEL)
							+ "&hres="+ screenWidth
							+ "&vres="+ screenHeight;
	    return DeviceInfo;
	}
	
	
	/**
	 * Replaces the shared context with con before delegating, so callers that never registered can
	 * still open connections.
	 */
	public static HttpURLConnection EncapNetwork(String urlString,Context con)
	{
		context = con;
		return EncapNetwork(urlString);
	}
	
	/**
	 * Returns null for a null URL, when no connected network exists, or on any exception. The
	 * connection is opened but not yet connected.
	 */
	public static HttpURLConnection EncapNetwork(String urlString)
	{		
		HttpURLConnection uc = null;
		if(urlString == null)
			return uc;
		try 
		{		
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isConnected()) 
			{
				return uc;
			}
			
			int intType = networkinfo.getType();
			
			if(intType == ConnectivityManager.TYPE_MOBILE) { // 如果是GPRS或CDMA或EDGE或HSUPA等网络(移动、联通、电信)
				String proxyHost = null;
				int proxyPort = -1;
				// In WAP mode the recorded APN proxy on port 80 is used; otherwise the system
				// default proxy applies.
				if(HardWare.curNetMode==NetworkMode.WAP)
				{
					proxyHost = WapProxy;
					proxyPort = 80;
				}
				else {
					proxyHost = android.net.Proxy.getDefaultHost();
					proxyPort = android.net.Proxy.getDefaultPort();						
				}		
				// The proxy port only gates this branch and never goes into the rewritten URL.
				if(proxyHost != null && proxyPort != -1) { // 需要设置代理
					String strHostAndPort = urlString.substring(7); // 去掉http://
					if(strHostAndPort.indexOf("/") < 0) strHostAndPort += "/";
					String host = strHostAndPort.substring(0, strHostAndPort.indexOf("/")); // 取主机名或主机IP
					strHostAndPort = "http://" + proxyHost + strHostAndPort.substring(strHostAndPort.indexOf("/")); // 主机名或主机IP替换成代理IP
					URL url = new URL(strHostAndPort);
					uc = (HttpURLConnection) url.openConnection();
					uc.setRequestProperty("X-Online-Host", host); // 在HTTP Headers中设置属性指定原始主机名
				}else  //没有代理时直接使用原始urlString发送的HTTP请求
				{
					URL url = new URL(urlString);
					uc = (HttpURLConnection) url.openConnection();
				}
			}
			else {
				URL url = new URL(urlString);
				uc = (HttpURLConnection) url.openConnection();
			} 
		}
		catch (Exception e){
			uc = null;
		}
		
		return uc;
	}
	
	
	/**
	 * Clears any old fix and raises both run flags, so the polling loops in getGoogleLocation can
	 * run until a timer or quit lowers them.
	 */
	public static void InitLocation(){
		
		mLocation = null;
		isGoogleLocationRun = true;
		isLocationRun = true;
		
		try{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The first three characters of the operator string give mcc and the next two give mnc. A
		// shorter string throws, and the catch keeps the previous values.
		mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
		mnc = Integer.valueOf(tm.getNetworkOperator().substring(3, 5));
		}catch (Exception e){}
		
		LocationCriteria = new Criteria();
		// 2 - medium
		LocationCriteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
		// 是否查询海拔，否
		LocationCriteria.setAltitudeRequired(false);
		//是否查询方位角, 否
		LocationCriteria.setBearingRequired(false);
		//是否允许付费，是
		LocationCriteria.setCostAllowed(true);
		// 低功耗
		LocationCriteria.setPowerRequirement(Criteria.POWER_LOW);		
	}
	
	/**
	 * The outer loop retries every 2 s until an enabled provider matches LocationCriteria, then
	 * registers for updates once. The inner loop polls the last known fix every 2 s and keeps
	 * polling while it is stale. Both loops stop when isGoogleLocationRun drops, and any
	 * exception, including an interrupt, ends the lookup silently.
	 */
	private static void getGoogleLocation(){
		String bestProvider = null;
		try{
		while( bestProvider==null && isGoogleLocationRun){
			lmgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			//找到符合LocationCriteria的第一个LocationProvider
			bestProvider = lmgr.getBestProvider(LocationCriteria, true);
			// Updates arrive at most every 60000 ms or 500 m and go to myGooglelistener on this
			// thread's Looper.
			if(bestProvider != null)lmgr.requestLocationUpdates(bestProvider, 60000, 500, myGooglelistener);		
			Location tempLocation = null;
			while( tempLocation == null && bestProvider!=null && isGoogleLocationRun){
				// mLocation takes even a stale fix; only tempLocation is cleared to keep polling.
				mLocation = lmgr.getLastKnownLocation(bestProvider);
				tempLocation = mLocation;
				if(mLocation!=null){
					long tm = mLocation.getTime();
					// a last known fix older than two minutes is ignored
					Date curDate = new Date();
					// A fix 90 s old passes (90 is not over 120) and is broadcast; one 150 s old
					// is rejected.
					if (((curDate.getTime() - tm)/1000) > (60*2)){
						tempLocation = null;
					}else{
						sendMessage(Constant.LocationMsg.GoogleLocationSuccessed,mLocation);
					}
				}
				Thread.sleep(1000*2);
			}
			if(bestProvider == null)Thread.sleep(1000*2);		
		}
		}catch(Exception ex){}
	}
	
	/**
	 * Prefers the stored address and falls back to the formatted "lat, lng" pair; returns null
	 * without a fix.
	 */
	public static String getLocationAddr(){
		if(mLocation != null){
				if(mLocationAddr.equals("")){
					return DataConverter.GetDouble2(mLocation.getLatitude()) + ", " + DataConverter.GetDouble2(mLocation.getLongitude()); 
				}else{
					return mLocationAddr;
				}
		}else{
			return null;
		}
	}
	
	public static String getLocationCoordinateAndAddr(){
		if(mLocation != null){
			// The address is appended even when empty, leaving a trailing ", ".
			return DataConverter.GetDouble2(mLocation.getLatitude()) + ", " + DataConverter.GetDouble2(mLocation.getLongitude()) + ", " + mLocationAddr; 
		}else{
			return null;
		}
	}
	
	//地址全称
	public static String getFullLocation(){
		// Unlike the two methods above, it returns an empty string rather than null when there is
		// no fix.
		if(mLocation != null){
			if(mLocationDetailAddr.equals("")){
				return "lat:" + DataConverter.GetDouble2(mLocation.getLatitude()) + ", lng:" + DataConverter.GetDouble2(mLocation.getLongitude()); 
			}else{
				return "lat:" + DataConverter.GetDouble2(mLocation.getLatitude()) + ", lng:" + DataConverter.GetDouble2(mLocation.getLongitude())+"\n"+"DetailAddress:" + mLocationDetailAddr;
			}

		}else{
			return "";
		}
	}
	
	public static void setLocationAddr(String addr){
		// Null is ignored, so a stored address persists until replaced; Destory clears mLocation
		// but not these strings.
		if(addr != null){
			mLocationAddr = addr;
		}
	}
	
	public static void setLocationDetailAddr(String detailAddr){
		if(detailAddr != null){
			mLocationDetailAddr = detailAddr;
		}
	}
	
	public static String getGoogleLocationJsonURL(){
		// Builds the lookup URL from the raw coordinates and also caches it in GoogleLocationUrl;
		// returns null without a fix.
		if(mLocation != null){
			GoogleLocationUrl = "http://ditu.google.cn/maps/geo?output=json&key=abcdef&q="+mLocation.getLatitude()+","+mLocation.getLongitude();
			return GoogleLocationUrl;
		}else{
			return null;
		}
	}

	public static String getGoogleLocationXmlURL(){
		if(mLocation != null){
			GoogleLocationUrl = "http://ditu.google.cn/maps/geo?output=xml&key=abcdef&q="+mLocation.getLatitude()+","+mLocation.getLongitude();
			return GoogleLocationUrl;
		}else{
			return null;
		}
	}
	
	public static String getMapbarLocationURL(){
		return MapbarLocationUrl;
	}
	
	/**
	 * Holds the class monitor that Destory also takes, and obtains a separate Message per non-null
	 * slot because a Message has only one target.
	 */
	public static synchronized void sendMessge(int what){
		if(handlers != null){
			int size = handlers.size();
			for(int i=0;i<size;i++){
				if(handlers.get(i) != null){
					Message message = Message.obtain(handlers.get(i), what);
					message.sendToTarget();
				}
			}
		}		
	}
	
	/**
	 * Same as sendMessge, but every recipient receives the same obj reference.
	 */
	public static synchronized void sendMessage(int what, Object obj){
		if(handlers != null){
			int size = handlers.size();
			for(int i=0;i<size;i++){
				if(handlers.get(i) != null){
					Message message = Message.obtain(handlers.get(i), what,obj);
					message.sendToTarget();
				}
			}
		}		
	}
	
	/**
	 * These single-target overloads take no lock and ignore a null Handler.
	 */
	public static void sendMessage(Handler targetHandler, int what,int arg1, int arg2, Object obj){
		if(targetHandler != null){
			Message message = Message.obtain(targetHandler, what,arg1,arg2,obj);
			message.sendToTarget();
		}
	}
	
	public static void sendMessage(Handler targetHandler, int what, Object obj){
		if(targetHandler != null){
			Message message = Message.obtain(targetHandler, what,obj);
			message.sendToTarget();
		}
	}
	
	public static void sendMessage(Handler targetHandler, int what){
		if(targetHandler != null){
			Message message = Message.obtain(targetHandler, what);
			message.sendToTarget();
		}
	}
	
	public static boolean isScanBeep() {
		return isScanBeep;
	}

	public static void setScanBeep(boolean isScanBeep) {
		HardWare.isScanBeep = isScanBeep;
	}	
	
	/**
	 * Probes the camera at most once per process, and skips probing when auto-focus is already
	 * recorded. It opens a camera when none is passed and releases only the one it opened.
	 * getFocusMode is called by reflection; modes other than "auto" or "fixed" leave the flag
	 * unchanged. Even after an exception the check counts as done, so later calls return the
	 * cached flag.
	 */
	public static boolean IsAutoFocus(Camera camera){
		boolean isDestroy = false;
		if (!isCameraFocusChecked && !getCamera_Focus())
		{
			try {
				Camera.Parameters parameters;
				if (camera==null){
					isDestroy = true;
					camera = Camera.open();
				}
				if (camera != null){
					parameters=camera.getParameters(); 
					Method method = Camera.Parameters.class.getMethod("getFocusMode");
					 if (method != null) {
							 CameraFocusDescrip = (String)method.invoke(parameters);
							 if (CameraFocusDescrip.equals("auto")){
								 setCamera_Focus(true);
							 }else if(CameraFocusDescrip.equals("fixed")){
								 setCamera_Focus(false);								 
							 }
					 } 
					 if (isDestroy)
						 camera.release();  
			}

				} catch (Exception e) {
					e.printStackTrace();
				}	
		}
		isCameraFocusChecked = true;
		return getCamera_Focus();
	}
	
	
	/**
	 * Run once on its own thread at start-up, so APN queries do not block the registering caller.
	 */
	private static final Runnable NetworkCheckRunnable = new Runnable() {
		public void run() {
			checkNetworkStatus();
		}
	};	
	
	/**
	 * Codes stored in curNetMode: WAP means the preferred APN uses one of the listed proxies.
	 */
	public static interface NetworkMode{
		 int NONE = 2;
		 int NET = 0;
		 int WAP = 1;
		 int WIFI = 3;
	}
	
	class PeriodLocationTimerTask extends TimerTask{
			@Override
			public void run() {
				// Broadcasts to every registered Handler; the handlers decide what refresh to
				// perform.
				sendMessge(Constant.LocationMsg.LocationPeriodOnTime);
			}
			
	}
	
		/**
		 * Stores each fix and broadcasts it, then unregisters itself, so each registration
		 * delivers a single update.
		 */
		public class GoogleLocationListener implements LocationListener {
		 
		    @Override
		    public void onLocationChanged(Location location) {
		    	//更新设备地理位置信息
		    	mLocation = location;
		    	sendMessage(Constant.LocationMsg.LocationUpdated,location);
		    	lmgr.removeUpdates(this);
		    }
		 
		    @Override
		    public void onStatusChanged(String provider, int status, Bundle extras) {
		    }
		 
		    @Override
		    public void onProviderEnabled(String provider) {
		    }
		 
		    @Override
		    public void onProviderDisabled(String provider) {
		    }
		 
	}
	
		//地理位置计时调度器
		class LocationTimerTask extends TimerTask{
			@Override
			public void run() {
				// Fires 70 s after the lookup starts; lowering isLocationRun also keeps run() from
				// scheduling the cell timer if that check comes later.
				sendMessge(Constant.LocationMsg.TimeOut);
				isLocationRun = false;
			}
		}
		
		//地理位置计时调度器
		class GoogleLocationTimerTask extends TimerTask{
			/**
			 * Fires 10 s after scheduling; both polling loops in getGoogleLocation stop at their
			 * next check, at most about 2 s later.
			 */
			@Override
			public void run() {
				//取消地理位置分析进程
				isGoogleLocationRun = false;
			}
		}
		
		class CellLocationTimerTask extends TimerTask{
			@Override
			public void run() {
				if(mLocation == null){}
			}
		}
		
		/**
		 * Owns the location thread's Looper and its three timers. quit may run on another thread,
		 * so stopped and mLooper share this object's lock. If quit comes first, run returns before
		 * looping; if it comes later, quitting the Looper ends loop().
		 */
		class LocationRunnable implements Runnable{
				 
			Timer Ltimer, gLtimer,cLtimer;
			Looper mLooper;
			boolean stopped = false;
			
			private void quit(){
				synchronized(this){
					stopped = true;
					if(mLooper != null) mLooper.quit();
				}
				isGoogleLocationRun = false;
				isLocationRun = false;
				cancelTimers();
			}
			
			private void cancelTimers(){
				if(Ltimer != null) Ltimer.cancel();
				if(gLtimer != null) gLtimer.cancel();
				if(cLtimer != null) cLtimer.cancel();
			}
			
			@Override
			public void run() {
				// Skips the lookup when a fix already exists or a lookup is marked running.
				if(mLocation == null && !isLocationRun){
					try{
						// requestLocationUpdates in getGoogleLocation binds its callbacks to this
						// thread's Looper, so one must exist before that call.
						Looper.prepare(); //handle:必须的
						synchronized(this){
							if(stopped) return;
							mLooper = Looper.myLooper();
						}
						Ltimer = new Timer();
						LocationTimerTask L = new LocationTimerTask();
						Ltimer.schedule(L, 1000*70); 
						
						InitLocation();
						gLtimer = new Timer();
						GoogleLocationTimerTask gL = instance.new GoogleLocationTimerTask();
						gLtimer.schedule(gL, 1000*10); 
						
						getGoogleLocation();

						// The 20 s cell timer is scheduled only while there is still no fix and
						// the 70 s timeout has not fired.
						if(mLocation == null && isLocationRun){
							cLtimer = new Timer();
							CellLocationTimerTask CL = new CellLocationTimerTask();
							cLtimer.schedule(CL, 1000*20); 
						}
						// Blocks here, delivering listener callbacks, until quit stops the Looper;
						// cancelling the timers afterwards lets their threads end.
						Looper.loop(); //handle:必须的
						cancelTimers();
					}catch (Exception ex){}					
				}
			}
					
		}
		
}
