/*
 * One helper class serves two databases, and the constructor picks the schema from the file name.
 * "wcccity.db", in any letter case, gets the DEFCITY, PROVINCE and CITY tables; any other name
 * gets WCCACCOUNT and DOWNLOAD. The TB_ constants give callers the table and column names.
 * onCreate runs only when a database file is first created, and onUpgrade does nothing, so raising
 * the version leaves existing tables unchanged.
 */
package com.cydalia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

	// 本地账号操作表
	public static final String TB_WCCACCOUNT="WCCACCOUNT";
	/**
	 * These names must match the WCCACCOUNT CREATE statement in onCreate.
	 */
	public static final String TB_V_PRIORITY="priority";
	public static final String TB_V_USERNAME="username";
	public static final String TB_V_USERPWD="userpwd";
	public static final String TB_V_WCCID="wccid";
	public static final String TB_V_OTHER="other";
	public static final String TB_V_FROMSITE="fromsite";
	public static final String TB_V_NICKNAME="nickname";
	public static final String TB_V_GENDER="gender";
	public static final String TB_V_CITY="city";
	
	//上次登录操作表
	public static final String TB_REMACCOUNT="REMACCOUNT";
	
	//其他账号操作表
	public static final String TB_OTHERACCOUNT="OTHERACCOUNT";
	
	//下载操作表
	public static final String TB_WCCDOWNLOAD="DOWNLOAD";
	/**
	 * Listed in DOWNLOAD's column order, which is the index order that DataHelper.getDownloadInfo
	 * expects for type, from 0 (wccindex) to 6 (other).
	 */
	public static final String TB_D_PRIORITY="wccindex";
	public static final String TB_D_DOWNLOADURL="downloadurl";
	public static final String TB_D_DOWNLOADNAME="downloadname";
	public static final String TB_D_DOWNLOADSIZE="downloadsize";
	public static final String TB_D_WCCSTATUS="wccstatus";
	public static final String TB_D_LAST_MODIFIED="last_modified";
	public static final String TB_D_OTHER="other";
	
	//缺省城市操作表
	public static final String TB_DEFCITY = "DEFCITY";
	//省份操作表
	public static final String TB_PROVINCE = "PROVINCE";
	//城市操作表
	public static final String TB_CITY = "CITY";
	
	/**
	 * 1 selects the city schema and 0 selects the user schema.
	 */
	private int whichDb = 0;

	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// The name is compared case-insensitively, so "WCCCITY.DB" also gives 1; a null name
		// throws NullPointerException here.
		if (name.equalsIgnoreCase("wcccity.db"))
			whichDb = 1;
		else
			whichDb = 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps table creation harmless if a table is already present.
		if (whichDb == 0) {
			db	.execSQL("CREATE TABLE IF NOT EXISTS WCCACCOUNT(priority varchar,username varchar,userpwd varchar,wccid varchar,other varchar,fromsite varchar,nickname varchar,gender varchar,city varchar)");
			db	.execSQL("CREATE TABLE IF NOT EXISTS DOWNLOAD(wccindex varchar,downloadurl varchar,downloadname varchar,downloadsize varchar,wccstatus varchar,last_modified varchar,other varchar)");
		} else {
			db	.execSQL("CREATE TABLE IF NOT EXISTS DEFCITY(cityid varchar,cityname varchar)");
			db	.execSQL("CREATE TABLE IF NOT EXISTS PROVINCE(provinceid varchar,provincename varchar)");
			db	.execSQL("CREATE TABLE IF NOT EXISTS CITY(cityid varchar,cityname varchar,provinceid varchar)");		
		}
		
	}

	/**
	 * Left empty, so a version change neither drops nor alters any table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
