/*
 * Gives one shared open handle on a keyword database that ships as a raw resource and is copied
 * into the app's database folder, since the helper creates no tables itself. copyResourceFromRaw
 * must run before the first getInstance for tb_hot_keyword to exist. The two queries read that
 * table through the handle opened in the constructor.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydalia.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HotKeywordSqliteHelper extends SQLiteOpenHelper {
	static String TAG = "HotKeywordSqliteHelper";
	private static final String DB_NAME = "keyword.sqlite3";
	private static volatile HotKeywordSqliteHelper instance;	
	private static int DB_VERSION = 2;
	private SQLiteDatabase database;
	
	public static HotKeywordSqliteHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (HotKeywordSqliteHelper.class) {
				if(instance == null) {
					instance = new HotKeywordSqliteHelper(context);
				}
			}
		}
		return instance;
	}
	
	private HotKeywordSqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// The database is opened once here and kept. With no file present, this creates an empty
		// one at DB_VERSION, which copyResourceFromRaw would then keep.
		database = this.getWritableDatabase();
	}
	
	public void onCreate(SQLiteDatabase db) {
		
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public synchronized void close() {
		super.close();
		if (database != null)
			database.close();
		// Clearing instance makes the next getInstance build a new helper, since this one's handle
		// is closed.
		instance = null;
	}
	
	public List<String> getHotKeys() {
		try {
			String sql = "select * from tb_hot_keyword order by keyword";
			List<String> list = new ArrayList<String>();
			if (database != null) {
				Cursor cursor = database.rawQuery(sql, null);		
				while (cursor.moveToNext()) {
					// Column 0 is read as the keyword, so the table's first column must hold it.
					String keyword = cursor.getString(0);
					list.add(keyword);
				}
				cursor.close();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null comes only from a failed query; with no database the list is empty.
		return null;
	}
	
	public boolean checkHotKey(String key) {
		try {
			String sql = "select * from tb_hot_keyword where keyword=?";
			boolean ret = false;
			if (database != null) {
				Cursor cursor = database.rawQuery(sql, new String[] { key });		
				// One matching row is enough.
				if (cursor.moveToNext()) {
					ret = true;
				}
				cursor.close();
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void copyResourceFromRaw(Context context, int resId) throws IOException {
		String DB_PATH = "/data/data/com.cydalia/databases";
		String filepath = DB_PATH + "/" + DB_NAME;
		File file = new File(filepath);
		if (file.exists()) {
			try {
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(filepath, null);
				int version = db.getVersion();
				// A stored copy at version 2 or higher is kept. A lower one is deleted and copied
				// again, and one that fails to open is copied over.
				if (version >= DB_VERSION) {
					db.close();
					return;
				}
				db.close();
				FileManager.deleteFile(filepath);
			} catch (Exception e) {
				
			}
		} 
		File direct = new File(DB_PATH);
		Process process = Runtime.getRuntime().exec("chmod 744 " + DB_PATH);
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!direct.exists()) {
			direct.mkdir();
		}
		try (InputStream is = context.getResources().openRawResource(resId);
				FileOutputStream fos = new FileOutputStream(filepath)) {
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			// The partly written file is removed before the error is passed on.
			file.delete();
			throw e;
		}
		Process process1 = Runtime.getRuntime().exec("chmod 744 " + direct);
		try {
			process1.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}

}
