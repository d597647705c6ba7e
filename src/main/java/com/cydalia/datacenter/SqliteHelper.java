/*
 * Wraps a prebuilt SQLite file of hot search keywords as a process-wide singleton.
 * copyResourceFromRaw places the file from a raw resource, getInstance then opens it writable, and
 * getHotKeys and checkHotKey query the keyword table. onCreate and onUpgrade do nothing, so the
 * table must already exist in the copied file.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SqliteHelper extends SQLiteOpenHelper
{
	public static final String DB_NAME = "keyword.sqlite3";
	public static final String DB_PATH = "/data/data/com.cydalia/databases";
	
	private static final String TABLE_HOTKEY = "tb_hot_keyword";
	
	private static int DB_VERSION = 1;
	/**
	 * Shared instance; close resets it to null, so the next getInstance opens a fresh helper.
	 */
	private static SqliteHelper instance = null;
	
	private SQLiteDatabase database = null;

	public static synchronized SqliteHelper getInstance(Context context)
	{
		if (null == instance)
		{
			instance = new SqliteHelper(context);
		}
		return instance;
	}
	
	private SqliteHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
		// The database opens in the constructor, so the first getInstance call does the open on
		// the calling thread.
		this.database = this.getWritableDatabase();
	}

	public void onCreate(SQLiteDatabase db)
	{
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	public synchronized void close()
	{
		super.close();
		if (database != null)
		{
			database.close();
		}
		instance = null;
	}
	
	public List<String> getHotKeys()
	{
		// Returns an empty list when no database is open and null when the query throws, so
		// callers must handle both.
		List<String> hotKeysList = null;
		try
		{
			hotKeysList = new ArrayList<String>();
			if (database != null)
			{
				Cursor cursor = null;
				StringBuilder queryString = new StringBuilder(128);
				queryString.append("select * from " + TABLE_HOTKEY);
				queryString.append(" order by keyword");
				cursor = database.rawQuery(queryString.toString(), null);
				while (cursor.moveToNext())
				{
					// Only the first column of each row is read, in keyword order.
					hotKeysList.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			hotKeysList = null;
			e.printStackTrace();
		}
		return hotKeysList;
	}
	
	public boolean checkHotKey(String keyword)
	{
        boolean result = false;
		try
		{
			if (database != null)
			{
				String query = "select * from " + TABLE_HOTKEY
				+ " where keyword=?";
				Cursor cursor;
				// The keyword is bound as a parameter; a null keyword becomes the text "null"
				// through String.valueOf.
				cursor = database.rawQuery(query, new String[]{String.valueOf(keyword)});
				if(cursor.moveToNext())
				{
					result = true;
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			result = false;
			e.printStackTrace();
		}
		return result;		
	}
	
    
	/**
	 * Copies the raw resource to the app's database path of DB_NAME only when that file is absent, and never
	 * overwrites an existing one. It must run before getInstance, which would otherwise create an
	 * empty file and the copy would be skipped.
	 */
	public static void copyResourceFromRaw(Context context, int rawResourceId) throws 
	IOException 
	{
		File dbFile = context.getDatabasePath(DB_NAME);  
		if(dbFile.exists())
			return ;
		
		File db_path_file  = dbFile.getParentFile();
		// Opens the permissions of the databases folder through a shell chmod and waits for it; an
		// interrupt is only printed.
		Process p = Runtime.getRuntime().exec("chmod 744 "+db_path_file);
		try 
		{
			p.waitFor();
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		
		// The folder is created only if missing, with mkdir, so its own parent must already exist.
		if(!db_path_file.exists())
		{
			db_path_file.mkdir();
		}
		
		try (InputStream is = context.getResources().openRawResource(rawResourceId);
				FileOutputStream fos = new FileOutputStream(dbFile))
		{
			// Copies in 8 KB chunks until read returns zero or less.
			byte[] bytes = new byte[1024 * 8];
			for (int count=0; (count=is.read(bytes)) > 0; ) 
			{ 
				fos.write(bytes, 0, count);  
			} 
		}
		catch (IOException e)
		{
			// A failed copy leaves no partial file, which the exists check above would keep.
			dbFile.delete();
			throw e;
		}
		
		p = Runtime.getRuntime().exec("chmod 744 "+db_path_file);
		try 
		{
			p.waitFor();
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	} 
	
}
