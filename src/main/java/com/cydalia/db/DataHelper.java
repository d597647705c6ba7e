/*
 * A singleton over two SQLite files opened through SqliteHelper. "wccuser.db" holds download
 * records, and "wcccity.db" holds the default-city, province and city lookups. OpenDB stores the
 * Context, and every query or download method lazily builds a missing helper from that stored
 * Context. Each of these methods opens the database, reads or writes, then closes it, all
 * synchronized on the instance. On an exception the stack trace is printed, and the method returns
 * what it had so far: a possibly partial list, "" from GetCity, or "0" from getDownloadInfo.
 */
package com.cydalia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydalia.datacenter.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class DataHelper  
{	
	/**
	 * Static and overwritten by each OpenDB call; helpers created lazily later use whichever
	 * Context was stored last.
	 */
	private static Context con;
	public static final String TB_PROVINCE = "PROVINCE";
	public static final String TB_CITY = "CITY";
	public static final String TB_DEFCITY = "DEFCITY";
	/**
	 * Static, so once created, both helpers are reused for the life of the process.
	 */
	private static SqliteHelper userDbHelper =null,cityDbHelper=null;
	
	/**
	 * Guards the DOWNLOAD update and insert, in addition to the instance lock those methods
	 * already hold.
	 */
	private static final byte[] lock = new byte[0];
	private static DataHelper instance = null;

	/**
	 * Reassigned by every method, so this field is shared state between calls.
	 */
	private SQLiteDatabase db=null;	
	
	private DataHelper() {

	}

	public static synchronized DataHelper getInstance() {
		if (instance == null) {
			instance = new DataHelper();
		}
		return instance;
	}

	/**
	 * Only creates the helpers; no database file is opened until a method calls
	 * getWritableDatabase.
	 */
	public void OpenDB(Context context) 
	{	
		con = context;

		if (userDbHelper == null) {
			userDbHelper = new SqliteHelper(con, "wccuser.db", null,1);
		}
		if (cityDbHelper == null) {
			cityDbHelper = new SqliteHelper(con, "wcccity.db", null,1); 
		}
	}
	
	/**
	 * Closes the helpers but keeps the references, so later calls reuse them and
	 * getWritableDatabase reopens the file.
	 */
	public void closeDB()
	{
		if (null != userDbHelper) {
			userDbHelper.close();
		}
		if(null != cityDbHelper){
			cityDbHelper.close();
		}
	}
	
	public synchronized List<DefCityInfo> GetDefCityInfo(){
		List<DefCityInfo> defcitylist = new ArrayList<DefCityInfo>();
		
		try {
			if (cityDbHelper == null) {
				cityDbHelper = new SqliteHelper(con, "wcccity.db", null,1); 
			}			
			db  = cityDbHelper.getWritableDatabase();
			Cursor cursor = db.query(TB_DEFCITY, null, null, null, null, null, null);		
			if (cursor.moveToFirst() == true) {
			// Stops at the first row whose name column is null; with rows A, null, C, only A is
			// returned.
			while (!cursor.isAfterLast() && (cursor.getString(1) != null)) { 
				DefCityInfo dci = new DefCityInfo();
				
				dci.setDefCityid(cursor.getString(0));
				
				dci.setDefCity(cursor.getString(1));
				
				defcitylist.add(dci);
				
				cursor.moveToNext();
			}
			}	
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defcitylist;
	}
	
	public synchronized List<ProvinceInfo> GetProvinceInfo(){
		List<ProvinceInfo> provincelist = new ArrayList<ProvinceInfo>();
		
		try {
			if (cityDbHelper == null) {
				cityDbHelper = new SqliteHelper(con, "wcccity.db", null,1); 
			}	
			db  = cityDbHelper.getWritableDatabase();

			// Columns follow the PROVINCE schema: 0 is provinceid, 1 is provincename.
			String sql = "select * from PROVINCE";

			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst() == true) {
				while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {

					ProvinceInfo pi = new ProvinceInfo();
					
					pi.setProvinceid(cursor.getString(0));
					
					pi.setProvincename(cursor.getString(1));
					
					provincelist.add(pi);
					
					cursor.moveToNext();
				}	
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return provincelist;
	}

	public synchronized List<CityInfo> GetCityInfo(String key){
		List<CityInfo> citylist = new ArrayList<CityInfo>();

		try {
			if (cityDbHelper == null) {
				cityDbHelper = new SqliteHelper(con, "wcccity.db", null,1); 
			}	
			db  = cityDbHelper.getWritableDatabase();

			// key is bound as a query argument; column 0 is cityid and column 1 is cityname.
			String sql = "select * from CITY where provinceid=?";

			Cursor cursor = db.rawQuery(sql, new String[]{key});

			if (cursor.moveToFirst() == true) {
				while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
					CityInfo ci = new CityInfo();
					
					ci.setId(cursor.getString(0));
					
					ci.setName(cursor.getString(1));

					citylist.add(ci);
					
					cursor.moveToNext();
				}	
			}

			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return citylist;
	}
	

	public synchronized String GetCity(String key){
		
		String cityname = "";
		
		try {
			if (cityDbHelper == null) {
				cityDbHelper = new SqliteHelper(con, "wcccity.db", null,1); 
			}	
			db  = cityDbHelper.getWritableDatabase();

			String sql = "select * from CITY where cityid=?";

			Cursor cursor = db.rawQuery(sql, new String[]{key});
			
			// Only the first match is used; when there is no match the name stays "".
			if(cursor.getCount()!=0){
				cursor.moveToFirst();
				cityname = cursor.getString(1);
			}
			
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cityname;
	}	
	
	
	///////////////////下载相关操作 -start
	public synchronized String getDownloadInfo(String where, int type){
		// "0" is returned when no row matches; type is a column index in DOWNLOAD's schema order,
		// so type 4 returns wccstatus of the first matching row.
		String info="0";
		Cursor cursor = null;
		try{
			if (userDbHelper == null) {
				userDbHelper = new SqliteHelper(con, "wccuser.db", null,1);
			}	
			
			db  = userDbHelper.getWritableDatabase();
			
			// where is passed as the raw selection with no bound arguments; a null where matches
			// every row.
			cursor = db.query(SqliteHelper.TB_WCCDOWNLOAD,null,
					where, null, null, null, null);
			
			if(cursor.getCount()!=0){
				cursor.moveToFirst();
				info = cursor.getString(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return info;
	}
	
	/**
	 * Only non-null arguments are written, so null leaves a column unchanged; if all are null,
	 * SQLiteDatabase.update throws on the empty values, and the exception is caught and printed.
	 */
	public synchronized void updateDownloadinfo(String where, String index,String dlurl,String dlname,String dlsize,String wccstatus,String last_modified,String other){
		
		try{
			if (userDbHelper == null) {
				userDbHelper = new SqliteHelper(con, "wccuser.db", null,1);
			}
			
			db  = userDbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			
			if(index != null){
				values.put(SqliteHelper.TB_D_PRIORITY, index);
			}
			
			if(dlurl != null){
				values.put(SqliteHelper.TB_D_DOWNLOADURL, dlurl);
			}
			
			if(dlname != null){
				values.put(SqliteHelper.TB_D_DOWNLOADNAME, dlname);
			}
			
			if(dlsize != null){
				values.put(SqliteHelper.TB_D_DOWNLOADSIZE, dlsize);
			}
			
			if(wccstatus != null){
				values.put(SqliteHelper.TB_D_WCCSTATUS, wccstatus);
			}
			
			if(last_modified != null){
				values.put(SqliteHelper.TB_D_LAST_MODIFIED, last_modified);
			}
			
			if(other != null){
				values.put(SqliteHelper.TB_D_OTHER, other);
			}
			
			synchronized(lock){
				// A null where updates every DOWNLOAD row.
				db.update(SqliteHelper.TB_WCCDOWNLOAD, values, where, null);
			}
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void addDownloadInfo(String index,String dlurl,String dlname,String dlsize,String wccstatus,String last_modified,String other){
		try{
			if (userDbHelper == null) {
				userDbHelper = new SqliteHelper(con, "wccuser.db", null,1);
			}
			
			db  = userDbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			
			// All seven columns are always put, so null arguments are stored as SQL NULL.
			values.put(SqliteHelper.TB_D_PRIORITY, index);
			
			values.put(SqliteHelper.TB_D_DOWNLOADURL, dlurl);
			values.put(SqliteHelper.TB_D_DOWNLOADNAME, dlname);
			values.put(SqliteHelper.TB_D_DOWNLOADSIZE, dlsize);
			values.put(SqliteHelper.TB_D_WCCSTATUS, wccstatus);
			values.put(SqliteHelper.TB_D_LAST_MODIFIED, last_modified);
			values.put(SqliteHelper.TB_D_OTHER, other);
			
			synchronized(lock){
				db.insert(SqliteHelper.TB_WCCDOWNLOAD, index, values);
			}
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	///////////////////下载相关操作 -end
	
	
	
	
}
