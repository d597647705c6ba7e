/*
 * Keeps a one-table SQLite store of string values, each saved with a time. The singleton first
 * tries to open a database file under FileManager's external images path, and on any exception
 * falls back to the helper's own database. Every key is stored with "@" and an MD5 of
 * WccConstant.WCC_URL appended, so rows written under a different URL are not found. putData
 * updates or inserts a row, the getters read the value and its time (optionally only rows newer
 * than a cutoff), and free closes and drops the instance.
 */
package com.cydalia.datacenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccConstant;

public class DataCacheSqliteHelper extends SQLiteOpenHelper {

	String TAG = "DataCacheSqliteHelper";

	private SQLiteDatabase db;

	private static volatile DataCacheSqliteHelper instance;
	
	private static final String	DB_NAME			= "datacache.db";

	private static final int		DB_VERSION		= 1;

	private DataCacheSqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		try{			
			String filestr=FileManager.getExEternalImagesPath()+DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(filestr, null);

			 // The version of this database is never set here, so the check passes on each open;
			 // CREATE TABLE IF NOT EXISTS keeps the repeated call harmless.
			 if(db.getVersion()<DB_VERSION){
				 createDataCacheTable(db);
			 } 
		}
		catch(Exception e){
			e.printStackTrace();
			// getWritableDatabase goes through the helper's own lifecycle, so onCreate or
			// onUpgrade builds the table in the app's default database location.
			db = getWritableDatabase();
		}	
	}

	/**
	 * Double-checked locking on the volatile field; the context given on the first call builds the
	 * instance, and later contexts are ignored.
	 */
	public static DataCacheSqliteHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DataCacheSqliteHelper.class) {
				if (instance == null) {
					instance = new DataCacheSqliteHelper(context);
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {		
		createDataCacheTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		createDataCacheTable(db);
	}

	
	void createDataCacheTable(SQLiteDatabase db){
		if(db!=null){
			// _key has no unique constraint, so one row per key holds only while writes go through
			// putData's update-then-insert.
			String sql = "CREATE TABLE IF NOT EXISTS datacache (_key varchar, _value varchar, _time varchar)";
			db.execSQL(sql);
		}
	}		
	
	public synchronized void putData(String key, String value) {
		if(key!=null){
			try{
				String tmpkey = key + "@" + DataConverter.getMD5(WccConstant.WCC_URL.getBytes());
				ContentValues cv = new ContentValues();
			    cv.put("_key",""+tmpkey);
			    cv.put("_value", value);
			    cv.put("_time", VeDate.getCurDayTime());
			    // Update first, and insert only when no row matched, so repeated puts of one key
			    // replace the value and the time.
			    int updaterow = db.update("datacache", cv, "_key = ?", new String[]{tmpkey});
			    if(updaterow<=0)
			    	db.insert("datacache", null, cv);
			}	
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public synchronized String getDataValue(String key) {
		String value = null;
		if(key!=null){
			String tmpkey = key + "@" + DataConverter.getMD5(WccConstant.WCC_URL.getBytes());
			String sql="select * from datacache where _key = ?";	
			if(db!=null){
				Cursor cursor =db.rawQuery(sql, new String[]{tmpkey});
	    		// Only the first matching row is read; with select *, column 1 is _value and
	    		// column 2 is _time.
	    		if(cursor.moveToNext()){
	    			value=cursor.getString(1);
	    		}
				cursor.close();
			}
		}
		return value;
	}
	
	public synchronized String[] getData(String key) {
		// Both elements stay null when the key is null, db is null or no row matches.
		String[] result = new String[2];
		if(key!=null){
			String tmpkey = key + "@" + DataConverter.getMD5(WccConstant.WCC_URL.getBytes());
			String sql="select * from datacache where _key = ?";	
			if(db!=null){
				Cursor cursor =db.rawQuery(sql, new String[]{tmpkey});
	    		if(cursor.moveToNext()){
	    			result[0]=cursor.getString(1);
	    			result[1]=cursor.getString(2);
	    		}
				cursor.close();
			}
		}
		return result;
	}
	
	public synchronized String[] getData(String key,int elapsetime) {
		// A negative elapsetime means no age limit.
		if(elapsetime<0)
			return getData(key);
		
		String[] result = new String[2];
		String tmpkey = key + "@" + DataConverter.getMD5(WccConstant.WCC_URL.getBytes());
		String sql="select * from datacache where _key = ? and _time > ?";
		if(db!=null){
			// The cutoff from VeDate.getExpectTimefromNow3(-elapsetime) is bound as text, and only
			// rows whose _time compares greater are returned.
			Cursor cursor =db.rawQuery(sql, new String[]{tmpkey, String.valueOf(VeDate.getExpectTimefromNow3(-elapsetime))});
    		if(cursor.moveToNext()){
    			result[0]=cursor.getString(1);
    			result[1]=cursor.getString(2);
    		}
			cursor.close();
		}
		return result;
	}
	
	public synchronized void clearCache() {
		// Deletes every row, whatever URL suffix its key carries.
		String sql = "delete from datacache";
			if(db!=null){
				try{
					db.execSQL(sql);
				}	
				catch(Exception e){
					e.printStackTrace();
				}
			}
	}
	
	@Override
	public void close() {
		// Closes both the helper's database and the separately opened one.
		super.close();
		if(db!=null)
	    	db.close();
	}
	
	/**
	 * After free, the next getInstance builds a fresh helper.
	 */
	public static void free() {
		if (instance != null) {
			instance.close();
		}
		instance = null;
	}

}
