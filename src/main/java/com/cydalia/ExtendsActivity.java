/*
 * Serves as a base Activity whose onCreate registers the activity with the MenuService singleton
 * and fills shared state: the distribution channel, the default preferences, the screen size, the
 * private files path and the logged-in user. The other methods read that state. They cover version
 * comparison and upgrade prompts, building a device query string for a config request, network,
 * Wi-Fi and APN checks, path and file helpers, and download-size records kept in preferences and
 * DataHelper. A common options menu with exit handling completes it. Methods using sharepre,
 * savefilepath or userinfo need onCreate to have run first.
 */
package com.cydalia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.cydalia.common.CMDExecute;
import com.cydalia.common.HardWare;
import com.cydalia.db.AccountInfo;
import com.cydalia.db.DataHelper;
import com.cydalia.db.UserDataHelper;
import com.cydalia.service.MenuService;
import com.cydalia.util.WccConstant;
import com.cydalia.view.UpgradeDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtendsActivity extends Activity{
	
	// 创建我的数据服务实例
	protected static final MenuService mservice = MenuService.getInstance();
	/**
	 * Static, so it is reassigned by every onCreate and shared by all instances; the download-size
	 * record methods read and write through it.
	 */
	protected static SharedPreferences sharepre = null;

	private static final DataHelper appDataHelper = DataHelper.getInstance();
	/**
	 * Menu item ids run consecutively from Menu.FIRST, so EXIT, CITY, MORE, USER and SETTING are
	 * four distinct values plus one and need no other coordination.
	 */
	private static final int EXIT = Menu.FIRST;
	private static final int CITY = EXIT + 1;
	private static final int MORE = CITY +1;
	private static final int USER = MORE +1;
	private static final int SETTING=USER+1;

	/**
	 * Read and written by the wcc record methods; onCreate does not assign it, so it must be set
	 * before those methods are called.
	 */
	public SharedPreferences wccRecord;
	public SharedPreferences downliadRecord;

	public String TAG;
	/**
	 * Holds a default until isNetworkAvailable overwrites it with the SIM operator code.
	 */
	public String curNetworkID="46000";

	/**
	 * Set in onCreate to the private files directory plus a trailing slash, so callers append a
	 * relative name directly, as getDownloadFileSize does with "tmp/".
	 */
	public static String savefilepath;

	private UserDataHelper datahelper;
	/**
	 * Loaded once in onCreate and used by GetPhoneParameters to fill the global user id; stays
	 * null when no user is logged in.
	 */
	private AccountInfo userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG ="ExtendsActivity";
		// Each new activity registers itself, so the service points at the most recently created
		// screen.
		mservice.setActivity(this);
		// the channel, which the layer's screens and the settings check
		WccConstant.readAppDist(this);
		// Assigned before any download record helper can run, since those helpers dereference
		// sharepre without a null check.
		sharepre = PreferenceManager.getDefaultSharedPreferences(this);

		WindowManager manager= (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = manager.getDefaultDisplay(); //为获取屏幕宽、高
		WccConstant.gCurScreenWidth = d.getWidth();//屏幕宽度
		WccConstant.gCurScreenHeight = d.getHeight();//屏幕高度		
		
		savefilepath = this.getFilesDir()+"/";
		
		// The helper is only needed to read the logged-in user, so it is closed straight after
		// that single query.
		datahelper = new UserDataHelper(this);
		if(datahelper!=null)
		{
			userinfo = datahelper.getLoginUser();
		}
		if(datahelper!=null)
		{
			datahelper.close();
		}
	}
	
	/**
	 * Shows the upgrade dialog when needUpgrade is true, titled with the service's "version" value
	 * and its "v_text" body; otherwise an alert built on mActivity reports the current version
	 * with an OK button that does nothing.
	 */
	public void MainUpdateDialog(Activity mActivity) {
		if(needUpgrade())
		{
			UpgradeDialog udlg = new UpgradeDialog(ExtendsActivity.this, 1);
			String str = "检测到新版本"+mservice.getValue("version");
			udlg.SetUpgradeDialogTitle(str);
			str = mservice.getValue("v_text");
			udlg.SetUpgradeDialogContent(str);
			udlg.show();
		}
		else
		{
			AlertDialog.Builder builders = new AlertDialog.Builder(mActivity);
			builders.setTitle("当前版本3.5");
			String upbut = "确定";
			builders.setMessage("已是最新版本");
			builders.setPositiveButton(upbut, new DialogInterface.OnClickListener()  {
				public void onClick(DialogInterface dialog, int which) {
				}} );
			builders.show();
		}
	}	

	/**
	 * Compares the fixed current version "3.5.0" with the service's version plus ".0", part by
	 * part from major to patch, returning true only at the first part where the new one is larger.
	 * Example: service value "3.6" gives "3.6.0"; majors 3 and 3 tie, then minor 6 beats 5, so
	 * true. A service value of "" gives ".0", which takes the final else and returns false. Each
	 * part must parse as an integer, or Integer.valueOf throws.
	 */
	public static boolean needUpgrade()
	{
		int c_v0,n_v0,c_v1,n_v1,c_v2,n_v2;
		String[] cur_ver,new_ver;
		cur_ver = new String[1];
		new_ver = new String[1];
		cur_ver[0] = "0";
		new_ver[0] = "0";
		String str_cur_v = "3.5.0";
		String str_new_v = mservice.getVersionVer()+".0";
		/*---------------------------------needUpgrade()-----
		目的：   判断Hash表version里面的版本是否比现在的版本高
		参数：	空
		返回值：  布尔型
					0 不需要更新
					1 需要更新
-------------------------------------------------------------*/
		if(!str_new_v.equals(".0"))
		{
			try
			{
				cur_ver = str_cur_v.split("\\.");
			}
			catch(NullPointerException e){}
			try
			{
				new_ver = str_new_v.split("\\.");
			}
			catch(NullPointerException e){}
			
			if(cur_ver[0] == null || new_ver[0] == null )
			{
				return false;
			}
    		c_v0 = Integer.valueOf(cur_ver[0]);
    		n_v0 = Integer.valueOf(new_ver[0]);
			if(n_v0 > c_v0) 
			{
				return true;
			}
			else if(n_v0 == c_v0)
			{
				if(cur_ver[1] == null || new_ver[1] == null )
				{
					return false;
				}
				c_v1 = Integer.valueOf(cur_ver[1]);
				n_v1 = Integer.valueOf(new_ver[1]);
				if(n_v1 > c_v1) 
				{
					return true;
				}
				else if(n_v1 == c_v1)
				{
					if(cur_ver[2] == null || new_ver[2] == null )
					{
						return false;
					}
					c_v2 = Integer.valueOf(cur_ver[2]);
					n_v2 = Integer.valueOf(new_ver[2]);
					if(n_v2 > c_v2) 
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public static boolean isSDCardAvailable()
	{
		boolean avaliable = false;
		try
		{
			// Counts only the fully mounted state; read-only or removed storage, or any exception,
			// gives false.
			avaliable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}
		catch(Exception e)
		{
			avaliable =false;
			e.printStackTrace();
		}
		return avaliable;
	}

	/**
	 * Null and empty strings are returned unchanged, so a null value later concatenated into a URL
	 * appears as the text "null".
	 */
	public static String urlEncode(String str)
	{
		if(null != str && ! "".equalsIgnoreCase(str))
		{
		   return URLEncoder.encode(str);
		}
		return str;
	}
	
	/**
	 * Asks the system to open the file as an Android package, which starts the install screen for
	 * a downloaded APK.
	 */
	protected void SetupFile(File f)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Builds the query string for the config request from device id, SDK level, model, screen
	 * size, channel labels, IMSI and user id. As side effects it refreshes the global IMEI, IMSI,
	 * invalid-device flag and user id.
	 */
	public String GetPhoneParameters()
	{
		String dist = "Distro";
		String app = "Distro320x480";
		
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The IMEI is cached in the service under "imei"; TelephonyManager is queried and the
		// result stored only when that value is missing or empty.
		WccConstant.gImei = mservice.getValue("imei");
		if(WccConstant.gImei==null || WccConstant.gImei.equals(""))
		{
			WccConstant.gImei = tm.getDeviceId();
			mservice.regParam("imei", WccConstant.gImei);
		}
		// The IMSI is re-read on every call; an empty result becomes "unknown" only when a SIM is
		// present, otherwise it stays null or empty.
		WccConstant.gImsi = tm.getSubscriberId();
		if(WccConstant.gImsi==null || WccConstant.gImsi.equals(""))
		{
			if(tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT)  
			{
				WccConstant.gImsi = "unknown";
			}
		}

		// Default used if reading the SDK field throws.
		String sdk ="8";
		try
		{
			sdk = Build.VERSION.SDK;
		}
		catch(Exception e)
		{
		}
        
		//获得CPU信息
		getCpuInfo();
		
		// Without a logged-in user the global id keeps whatever value it already held; it is
		// appended below without URL encoding.
		if(userinfo != null)
		{
			WccConstant.gWccID = userinfo.getWccID();
		}
		String urlcons = "?udid=" +  urlEncode(HardWare.getDeviceId(this)) + "&v=" + "3.5" +
		"&dos=" + "Android" + "&dosv=" + urlEncode(sdk) +
		"&model=" + urlEncode(Build.MODEL) + "&hres=" + WccConstant.gCurScreenWidth + "&vres=" + WccConstant.gCurScreenHeight +
		"&dist=" + urlEncode(dist) + "&app=" + urlEncode(app)+ "&imsi=" + urlEncode(WccConstant.gImsi)+
		"&gcver=" + "2.1.1"+"&gcuid="+WccConstant.gWccID;

		return urlcons;
	}
	
	/**
	 * Appends the GetPhoneParameters query string, which starts with "?", to the fixed config
	 * endpoint.
	 */
	public String CreateParameters()
	{
		String phonepara = GetPhoneParameters();
		String api = "http://wap.scanapp.example/api/config";
		return api+phonepara;
	}
	
	/**
	 * Runs cat on /proc/cpuinfo through CMDExecute and sets the global invalid-device flag. A null
	 * result or any colon-separated segment containing the fixed marker sets it true. An
	 * IOException or a clean scan sets it false.
	 */
	public static void getCpuInfo() {
		String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
		CMDExecute cmdexe = new CMDExecute();
		try {
			  String result = cmdexe.run(args, "/system/bin/");
			  if(result==null)
			  {
				  WccConstant.gIsInvalidateDevice = true;
				  return;
			  }
			  String[] r = result.split(":");
			  for(String r1 : r)
			  {
				  if(r1.toUpperCase().toString().contains("6516"))
				  {
					  WccConstant.gIsInvalidateDevice = true;
					  return;
				  }
			  }
		} catch (IOException ex) {
		       ex.printStackTrace();
		       WccConstant.gIsInvalidateDevice = false;
		       return;
		 }
		 WccConstant.gIsInvalidateDevice = false;
	}
	
	/**
	 * XORs each byte of the string's default-charset encoding with the key bytes in turn, cycling
	 * the key by its length, and rebuilds a string from the result.
	 */
	public String encodeData(String str)
	{
		byte[] b =null;
		byte[] e = null;

		b = str.getBytes();
		e = "ENCODE_KEY".getBytes();
		int i;
		for(i=0;i<str.length();i++)
		{
			b[i] = (byte)(b[i]^e[i%"ENCODE_KEY".length()]);			
		}
		String s = new String(b);	
		return s;	
	}
	
	public void DeleteFile(Activity activity, String file)
	{
		activity.deleteFile(file);
	}

	/**
	 * True whenever an active network exists, without checking that it is available;
	 * isNetworkAvailable adds that check.
	 */
	public boolean getNetworkStatus()
	{
		try
		{
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		   	if (cwjManager != null)
		   	{
		   		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		      	if (networkInfo != null )
		      	{
		      		return true;
		      	}
		   	}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean isNetworkAvailable()
	{
		TelephonyManager telephmanagement = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Records the SIM operator code before the connectivity check; this call sits outside the
		// try, so a failure here is not caught.
		curNetworkID = telephmanagement.getSimOperator();

		try
		{
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		   	if (cwjManager != null)
		   	{
		   		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		      	if (networkInfo != null && networkInfo.isAvailable())
		      	{
		      		networkInfo.getExtraInfo();
		      		return true;
		      	}
		   	}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * True only when Wi-Fi is enabled and the connection has a non-zero IP address; any exception
	 * gives false.
	 */
	public static boolean checkWifi(Context context)
	{
        try
        {
        	WifiManager mWifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
            if(mWifiManager != null)
            {
            	WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            	if (wifiInfo != null)
            	{
	            	int ipAddress = wifiInfo.getIpAddress();
	            	if(mWifiManager.isWifiEnabled() && ipAddress!=0)
	            	{
	            		String.format("%d.%d.%d.%d", (ipAddress & 0xff),(ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff) );
	            		return true;
	            	}
            	}
            }
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        return false;
	}
	
	
	/**
	 * Reads the proxy column of the preferred APN row. A null cursor, a failed query or no rows
	 * all give "", and the column itself may hold null.
	 */
	public static String getCurWAPProxy(Context context)
	{
		String Proxy = "";
		Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		ContentResolver   contentResolver = context.getContentResolver();
	
		Cursor c=null;
		try
		{
			c = contentResolver.query(PREFERRED_APN_URI, null, null, null, null);
			if (c == null)
			{
				return "";
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
		
		if(c.getCount() >= 1)
		{
			c.moveToFirst();
			Proxy = c.getString(c.getColumnIndex("proxy"));
		}
		c.close();
		return Proxy;
	}
	
	/**
	 * Returns -1 when the APN query fails, returns null or yields no rows, and 1 when the
	 * preferred APN's proxy is one of the two listed addresses. It returns 0 for any other proxy
	 * or none. It also stores the APN name globally whenever a row is read.
	 */
	public int checkCurNetwork(Context context)
	{
		int rs= -1;
		Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		ContentResolver contentResolver = context.getContentResolver();
	
		Cursor c=null;
		try
		{
			c = contentResolver.query(PREFERRED_APN_URI, null, null, null, null);
			if (c == null)
			{
				return rs;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return rs;
		}
		
		if(c.getCount() >= 1)
		{
			c.moveToFirst();	
			String proxy;
			proxy = c.getString(c.getColumnIndex("proxy"));
			WccConstant.gCurApnName = c.getString(c.getColumnIndex("apn"));
			if(proxy == null)
				rs = 0;
			else if(proxy.equals("10.0.0.172") || proxy.equals("10.0.0.200"))
				rs = 1;	
			else
				rs = 0;	
		}
		c.close();
		return rs;
	}		
	
	/**
	 * Keeps everything before the last slash, so "/a/b/c.apk" gives "/a/b"; the path must contain
	 * a slash, since -1 would make substring throw.
	 */
	public String getPathName(String filepath)
	{
		int n = filepath.lastIndexOf("/");
		return filepath.substring(0, n);
	}
	
	/**
	 * Keeps everything after the last slash, so "/a/b/c.apk" gives "c.apk". A path without a slash
	 * is returned whole, and null gives "0".
	 */
	public String getFileName(String filepath)
	{
		String filename;
	    if (filepath == null)
	        filename = "0";
	    else
	    {
	    	int n = filepath.lastIndexOf("/");
	        filename = filepath.substring(n+1);
	    }
	    return filename;
	}	
	
	public void setCityInfo(String id)
	{
		mservice.regParam("ctid", id);
	}
	
	public String getCityName(String id)
	{
		return appDataHelper.GetCity(id);
	}
	
	/**
	 * Falls back to a fixed default city id when none is stored under "ctid".
	 */
	public String getCityId()
	{
		String cityid = mservice.getValue("ctid");
		if(cityid == null || cityid.equals(""))
			cityid = "1001";
		return cityid;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Opens the shared_prefs directory to mode 700 and copies the default preferences XML in
	 * 8192-byte chunks into a file named after this activity's local class name. It then sets the
	 * directory to 744. A missing source file throws before the copy starts.
	 */
	public void copyShareXML() throws IOException
	{
		String PATH = "/data/data/com.cydalia/shared_prefs";
		String OLDFILENAME = "com.cydalia_preferences.xml";
		String NEWFILENAME = this.getLocalClassName()+".xml";
		String oldFilename = PATH + "/" + OLDFILENAME;
		String newFilename = PATH + "/" + NEWFILENAME;
		
		File dir = new File(PATH);
		Process p = Runtime.getRuntime().exec("chmod 700 " +  dir);
		try {
			p.waitFor();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		File fold = new File(oldFilename);
		File fnew = new File(newFilename);
		FileInputStream fin = new FileInputStream(fold);
		FileOutputStream fos = new FileOutputStream(fnew);
		int count;
		byte[] buffer = new byte[8192];
		while((count = fin.read(buffer)) > 0)
		{
			fos.write(buffer, 0, count);
		}
		fos.close();
		fin.close();
		Process q = Runtime.getRuntime().exec("chmod 744 " +  dir);
		try {
			q.waitFor();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Sets both parent directories to 744, then renames the file. Rename fails, for example across
	 * file systems, and is reported as an IOException.
	 */
	public void moveFile(String oldFilename,String newFilename)throws IOException
	{
		String srcDir = getPathName(oldFilename);
		String dstDir = getPathName(newFilename);
		Process p = Runtime.getRuntime().exec(new String[] {"chmod", "744", srcDir, dstDir});
		try
		{
			p.waitFor();
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		File oldFile = new File(oldFilename);
		File newFile = new File(newFilename);
		if (!oldFile.renameTo(newFile))
			throw new IOException("Cannot rename " + oldFilename + " to " + newFilename);
	}
	
	//比较时间，进而判断是否要重新下载东西
	public boolean IsLoadNewRes(String oldtime,String newtime)
	{	
		// Missing or empty times force a reload. Otherwise both strings must use the pattern
		// below, and any difference, earlier or later, means reload.
		if(oldtime == null || oldtime.equals("")||newtime == null || newtime.equals(""))
		{			
			return true;	
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateNew;
		Date dateOld;
		try
		{
			dateNew = (Date)formatter.parseObject(newtime);
			dateOld = (Date)formatter.parseObject(oldtime);
		}catch(ParseException e)
		{
			e.printStackTrace();
			// An unparseable time counts as no reload.
			return false;
		}
		if(dateNew.compareTo(dateOld)==0)
			return false;
		else
			return true;       
	}	
	

	// 下载记录操作
	public void setRecDownloadFileSize(String key, int value)
	{			
		// The preference key is only the file name part, so "/x/a.zip" and "/y/a.zip" share one
		// record.
		sharepre.edit().putInt(getFileName(key), value).commit();
	}
	
	// wcc记录操作
	public String getWccRecordValue(String key)
	{
		return wccRecord.getString(key, "");
	}

	// wcc记录操作
	public void setWccRecordValue(String key, String value)
	{
		wccRecord.edit().putString(key, value).commit();
	}

	// 检查downloadinfo的download_at
	// 来决定网络中需不需要重新下载
	public int checkDownloadRec(String key, int wcc_id)
	{
		String str, tmp;
		int i = -1;
		str = appDataHelper.getDownloadInfo(key, wcc_id);
		if (str.equals("0"))
		{
			return i;
		}
		else
		{
			tmp = mservice.getValue("last_modified");
			if (IsLoadNewRes(str, tmp))
				i = 1;
			else
				i = 0;
		}
		return i;
	}

	/**
	 * Looks up the recorded size with a where clause that quotes the key, doubling any single
	 * quote, and compares it with the bytes found under tmp/. The stored value must parse as an
	 * integer.
	 */
	public boolean compareDownloadFileSize(String key, int wcc_id)
	{
		String tmp;
		int oldSize;
		int newSize;
		// 转义单引号
		String query = "downloadname='" + key.replace("'", "''") + "'";
		tmp = appDataHelper.getDownloadInfo(query, wcc_id);
		oldSize = Integer.valueOf(tmp);
		newSize = getDownloadFileSize(key);
		return oldSize != newSize;
	}	
	
	// 返回下载文件的遥记录之Key-Size
	public int getRecDownloadFileSize(String key)
	{
		if (key == null || key.equals(""))
			return 0;
		else
			return sharepre.getInt(getFileName(key), 0);
	}
	
	// 返回下载文件的实际下载大小
	public int getDownloadFileSize(String key)
	{
		File f;
		String path = savefilepath + "tmp/" + key;
		f = new File(path);
		// File.length gives 0 for a missing file, and the cast to int keeps only the low 32 bits
		// of sizes at or above 2 GiB.
		return (int) f.length();
	} 

	// 判断某文件夹下是否有某文件
	public boolean findFile(String path, String searchfile)
	{
		File f;
		f = new File(path);	
		if (!f.exists())
			return false;
		if (f.listFiles().length == 0)
			return false;
		for (File i : f.listFiles())
		{
			if (i.getName().equals(searchfile))
			{
				return true;
			}
		}
		return false;
	}

	// 本地文件是接受下载
	public boolean checkLocalFile(String key)
	{
		int key0, key1;
		key0 = getRecDownloadFileSize(key);
		key1 = getDownloadFileSize(key);
		return key0 != key1;
	}
	
	public void saveFile(Context context, String filename, String filecontent) throws Exception
	{
		// MODE_PRIVATE replaces any existing content and writes the string in the platform default
		// charset.
		FileOutputStream outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
		outStream.write(filecontent.getBytes());
		outStream.close();
	}

	public String readFile(Context context, String filename) throws Exception
	{
		// Reads the whole private file in 1024-byte chunks and decodes it with the platform
		// default charset, mirroring saveFile.
		FileInputStream inStream = context.openFileInput(filename);
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
		while ((len = inStream.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return new String(data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
				
		// The menu is built only when the top activity of the running task is one of the four
		// listed screens; returning false shows no menu.
		ActivityManager am = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE ) ;
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;  
		String classname =cn.getClassName();
		String packagename = cn.getPackageName();
		if(classname.equals(packagename+".StartupActivity") || classname.equals(packagename+".CydaLiaActivity")
		   || classname.equals(packagename+".WccUserCenterActivity")
		   || classname.equals(packagename+".WccLoginActivity"))
		{
			// StartupActivity gets every item except the city choice; the CITY case below skips
			// that screen too.
			if(this.getLocalClassName().equals("StartupActivity"))
			{
			}
			else
			{
				menu.add(0, CITY, 1, R.string.menu_city).setIcon(R.drawable.city);
			}			
			
			menu.add(0,SETTING,2, R.string.menu_setting).setIcon(R.drawable.setting);
			menu.add(0, MORE, 2, R.string.menu_more).setIcon(R.drawable.more);
			menu.add(0, EXIT, 3, R.string.menu_exit).setIcon(R.drawable.exit);
			return super.onCreateOptionsMenu(menu);			
		}
		else
			return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case CITY:
			if(this.getLocalClassName().equals("StartupActivity"))
			{
			}
			else
			{
				Intent intent = new Intent(this,CitySelectedActivity.class);
				this.startActivityForResult(intent, 0);
			}
			break;
		case MORE:
			Intent intent = new Intent(this,MoreActivity.class);
			this.startActivity(intent);
			break;			
		case EXIT:
			AlertDialog.Builder b=new AlertDialog.Builder(this);   
			b.setTitle(R.string.quit_title);
			b.setMessage(R.string.quit_desc);
			b.setNegativeButton(R.string.cancel,   
					new DialogInterface.OnClickListener() {    
					public void onClick(DialogInterface dialog,    
					      int which) {}});
			b.setPositiveButton(R.string.confirm,
					  new DialogInterface.OnClickListener() {   
					     public void onClick(DialogInterface dialog,   
					      int whichButton) {   
							// The top activity is checked again when the exit is confirmed. For
							// the three listed screens, this activity and every globally held
							// screen that is still set are finished together; any other screen
							// only finishes itself.
							ActivityManager am = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE ) ;
							ComponentName cn = am.getRunningTasks(1).get(0).topActivity;  
							String classname =cn.getClassName();
							String packagename = cn.getPackageName();
							if(classname.equals(packagename+".StartupActivity") || classname.equals(packagename+".WccUserCenterActivity")
							|| classname.equals(packagename+".AccountActivity"))
							{
								//返回上层全部退出
								ExtendsActivity.this.finish();
								if(WccConstant.gCydaLiaActivity!=null)
								{
									WccConstant.gCydaLiaActivity.finish();								
								}
								if(WccConstant.gWccUserCenterActivity!=null)
								{
									WccConstant.gWccUserCenterActivity.finish();								
								}
								if(WccConstant.gAccountActivity!=null)
								{
									WccConstant.gAccountActivity.finish();								
								}
								
							}	
							else
								ExtendsActivity.this.finish();
				       }
					   });   
			b.show();
			break;
		case SETTING:
			Intent it = new Intent(this,PreferencesActivity.class);
			this.startActivity(it);
			break;	
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Scales Math.random to 0..9, then takes it modulo 8, giving 0..7. Values 8 and 9 map to 0 and
	 * 1, so those two come up twice as often.
	 */
	public int getRandId()
	{
		String tmpNum = String.valueOf((int) (Math.random() * 10));
		tmpNum=String.valueOf(Integer.valueOf(tmpNum).intValue()%8);
		return Integer.valueOf(tmpNum).intValue();
	}	
	
	/**
	 * Only a 144-character string whose first two characters parse to a code from 26 to 52 is
	 * changed. For that string the 74 characters at indexes 63 to 136 pass through encodeData, and
	 * the head and the last 7 characters stay as they were. Any other input is returned unchanged,
	 * but non-digit leading characters throw from parseInt.
	 */
	public String encoceRailInfo(String strRallinfo)
	{
		if(strRallinfo.length() == 144)
		{
			String t1 = strRallinfo.substring(0,2);
			int railcode = Integer.parseInt(t1);
			if(railcode >=26 && railcode <= 52)
			{
				String s1 = strRallinfo.substring(0,63);
				String s2 = strRallinfo.substring(63, 137);
				s2 = encodeData(s2);
				String s3 = strRallinfo.substring(137, 144);
				strRallinfo = s1 + s2+ s3;
			}
		}
		return strRallinfo;
	}
	
	public boolean isPartnerCode(String strCode)
	{
		// Requires at least 14 characters, then compares the first 14 with the fixed prefix.
		if(strCode.length() > 13)
		{
	    	String s = strCode.substring(0,14);
	    	if(s.equals("05666600000000"))
			{
	    		return true;
	    	}
		}
		return false;
	}

	public void toastShort(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}	
	
}
