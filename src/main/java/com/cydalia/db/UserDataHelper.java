/*
 * Keeps one local SQLite table of account rows, one row per insert, and reads and writes them for
 * the app. Both constructors open a writable database and keep it in a field that every method
 * uses, returning a neutral value when it is null. Inserts and updates take a static lock, while
 * reads do not. Login state sits in the loginflag column: login calls and inserts set it to 1,
 * logout calls set it to -1, and getLoginUser returns the first row not at -1. Reads map columns
 * by position, so the column order in onCreate is a contract with those readers.
 */
package com.cydalia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDataHelper extends SQLiteOpenHelper{
	
	 public static String TAG = UserDataHelper.class.getSimpleName();
	
	// 数据库相关信息定义
	private SQLiteDatabase UserDatabase;
	/**
	 * Static, so every instance of this helper shares one monitor; the zero-length array is only
	 * ever used as a lock for insert and update, never read.
	 */
	private static final byte[] lock = new byte[0];
	private static final String userdb = "wccuserdata.db";
	/**
	 * Passed to the superclass as the schema version; raising it makes the framework call
	 * onUpgrade on existing installs, which drops every stored account.
	 */
	public static int DB_VERSION = 3;

	public UserDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// Opening here runs onCreate or onUpgrade when needed, so construction touches disk and
		// any failure to open surfaces from the constructor.
		UserDatabase = getWritableDatabase();
	}
	
	public UserDataHelper(Context context) {
		super(context, userdb, null, DB_VERSION);
		UserDatabase = getWritableDatabase();					
	}
	
	// 数据表相关信息
	private static final String TB_WCCACCOUNT = "WCCACCOUNT";
	/**
	 * Column names shared by the schema, the inserts, the updates and the query clauses, so a
	 * rename here changes all of them together.
	 */
	private static final String TB_V_PRIORITY = "priority";
	private static final String TB_V_USERID = "accountID";
	private static final String TB_V_USERPWD = "userpwd";
	private static final String TB_V_WCCID = "wccid";
	private static final String TB_V_FROMSITE = "fromsite";
	private static final String TB_V_OTHER = "other";
	private static final String TB_V_NICKNAME = "nickname";						// 用户昵称
	private static final String TB_V_GENDER = "gender";							// 用户性别
	private static final String TB_V_CITYNAME = "cityname";						// 用户所在城市
	private static final String TB_V_CITYID = "cityid";							// 用户所在城市ID
	private static final String TB_V_BINDED_PHONE = "bindedphone";				// 用户绑定电话
	private static final String TB_V_BIRTHDAY = "birthday";						// 用户生日
	private static final String TB_V_LOGINFLAG = "loginflag";					// 这里表示用户是否退出登录
	private static final String TB_V_SCORE = "score";							// 用户的积分
	private static final String TB_V_FAVORITE = "favorite";						// 用户收藏
	private static final String TB_V_OWN = "own";								// 用户拥有
	private static final String TB_V_FOLLOW = "follow";							// 用户追随
	private static final String TB_V_WEIBOID = "weiboid";						// 用户微博ID

	
	/**
	 * 创建用户信息表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because the readers query with a null column list, the order below fixes the cursor
		// indexes: priority is 0, accountID 1 and so on up to weiboid at 17. Inserting or
		// reordering a column shifts those indexes. The defaults apply to inserts that omit the
		// column, so a new row gets birthday '1985-01-01' unless a later update writes one.
		String sCreateMainTable = "CREATE TABLE IF NOT EXISTS "
			 + TB_WCCACCOUNT
			 + "("
			 + TB_V_PRIORITY + " varchar,"
			 + TB_V_USERID   + " varchar,"
			 + TB_V_USERPWD  + " varchar,"
			 + TB_V_WCCID    + " varchar,"
			 + TB_V_OTHER    + " varchar,"
			 + TB_V_FROMSITE + " varchar,"
			 + TB_V_NICKNAME + " varchar,"
			 + TB_V_GENDER + " varchar,"
			 + TB_V_CITYNAME + " varchar,"
			 + TB_V_CITYID + " varchar,"
			 + TB_V_BINDED_PHONE + " varchar,"
			 + TB_V_BIRTHDAY + " varchar DEFAULT '1985-01-01',"
			 + TB_V_LOGINFLAG + " varchar  DEFAULT '-1',"
			 + TB_V_SCORE + " varchar,"
			 + TB_V_FAVORITE + " varchar,"       // 中间有","啊　～～～
			 + TB_V_OWN + " varchar,"
			 + TB_V_FOLLOW + " varchar,"
			 + TB_V_WEIBOID + " varchar"
			 + ")";		  	
		 db.execSQL(sCreateMainTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{		    
			// Upgrading keeps no data; any exception from the drop is ignored and onCreate still
			// runs, and its IF NOT EXISTS then leaves an undropped table as it was.
			db.execSQL("DROP TABLE IF EXISTS " + TB_WCCACCOUNT);
		}catch(Exception e){
			
		}
		onCreate(db);
	}

	@Override
	public synchronized void close() {		
		// Closes the helper's own handle first, then the handle cached at construction.
		super.close();	
		if (UserDatabase != null)
			UserDatabase.close();				
	}
	
	/**
	 * 添加新用户
	 * @return
	 */
	public boolean addUserInfo(String wccUserPriority, String wccUserID, String wccUserPwd, String wccID, String loginType, String loginSource){
		// No uniqueness check is made, so calling this twice with the same IDs stores two rows;
		// callers can test isUserExist first. The result becomes true whenever insert returns
		// without throwing, and the row id it returns is not read.
		boolean isSuccessed = false;
		if (UserDatabase == null)
			return isSuccessed;
				
		try{						
			ContentValues initValues = new ContentValues();
			initValues.put(TB_V_PRIORITY, wccUserPriority);
			initValues.put(TB_V_USERID, wccUserID);
			initValues.put(TB_V_USERPWD, wccUserPwd);
			initValues.put(TB_V_WCCID, wccID);
			initValues.put(TB_V_OTHER, loginType);
			initValues.put(TB_V_FROMSITE, loginSource);
			// The new row is marked logged in without touching other rows, so several rows can
			// hold flag 1 at once.
			initValues.put(TB_V_LOGINFLAG, "1");
			synchronized (lock) {
				UserDatabase.insert(TB_WCCACCOUNT, null, initValues);		
				isSuccessed = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccessed;
	}
	
	/**
	 * 添加新用户
	 * @return
	 */
	public boolean addUserInfo(AccountInfo userinfo){
		boolean isSuccessed = false;
		if (UserDatabase == null)
			return isSuccessed;
				
		try{						
			ContentValues initValues = new ContentValues();
			// Stores the same six fields as the other overload, taken from the account object;
			// nickname, city, score and the other profile columns stay null until updateUserInfo
			// writes them.
			initValues.put(TB_V_PRIORITY, userinfo.getPriority());
			initValues.put(TB_V_USERID, userinfo.getAccountID());
			initValues.put(TB_V_USERPWD, userinfo.getPassword());
			initValues.put(TB_V_WCCID, userinfo.getWccID());
			initValues.put(TB_V_OTHER, userinfo.getLoginType());
			initValues.put(TB_V_FROMSITE, userinfo.getLoginSource());
			initValues.put(TB_V_LOGINFLAG, "1");
			synchronized (lock) {
				UserDatabase.insert(TB_WCCACCOUNT, null, initValues);		
				isSuccessed = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccessed;
	}	
	
	
	
	/**
	 * 判断该用户是否存在
	 * @param UserID
	 * @param loginSource
	 * @return
	 */
	public boolean isUserExist(String UserID, String loginSource){
	    boolean isExist = false;
		if (UserDatabase == null)
			return isExist;		
		
		try{		
		// Matches on both account ID and source, so the same account ID from two sources counts as
		// two separate users.
		String queryClause = new StringBuffer(TB_V_USERID).append("=?").
		append(" and ").append(TB_V_FROMSITE).append("=?").toString();		
		Cursor queryCursor = UserDatabase.query(TB_WCCACCOUNT, null, queryClause,
				new String[]{UserID, loginSource}, null, null, null);
		if (queryCursor.moveToFirst()){
			isExist = true;
		}
		queryCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	    
		return isExist;
	}   	
	
	
	/**
	 * 得到当前登录的用户信息
	 * @return
	 */
	public AccountInfo getLoginUser(){		
		AccountInfo userinfo = null;
		if (UserDatabase == null)
			return userinfo;		
		
		try{
		// The column has text affinity, so SQLite compares the literal -1 as the text '-1'; a row
		// stored with "-1" or Integer -1 is excluded, a row with "1" matches, and a row whose flag
		// is NULL is also excluded because NULL != -1 is not true.
		String queryClause = new StringBuffer(TB_V_LOGINFLAG).append(" != -1").toString();				
		Cursor queryCursor = UserDatabase.query(TB_WCCACCOUNT, null, queryClause,
				null, null, null, null);
		// No ORDER BY is given, so when several rows are logged in, the one returned is whichever
		// SQLite yields first; with no match the result stays null.
		if (queryCursor.moveToFirst()){
			userinfo = new AccountInfo();
			// Indexes follow the schema order: column 4 ("other") becomes the login type and
			// column 5 ("fromsite") the login source, matching how addUserInfo stores them.
			userinfo.setPriority(queryCursor.getString(0));
			userinfo.setAccountID(queryCursor.getString(1));
			userinfo.setPassword(queryCursor.getString(2));
			userinfo.setWccID(queryCursor.getString(3));
			userinfo.setLoginType(queryCursor.getString(4));
			userinfo.setLoginSource(queryCursor.getString(5));
			userinfo.setNickName(queryCursor.getString(6));
			userinfo.setGender(queryCursor.getString(7));
			userinfo.setCityName(queryCursor.getString(8));
			userinfo.setCityID(queryCursor.getString(9));
			userinfo.setBindedPhone(queryCursor.getString(10));
			userinfo.setBirthday(queryCursor.getString(11));
			userinfo.setLoginFlag(queryCursor.getString(12));
			userinfo.setScore(queryCursor.getString(13));
			userinfo.setFavorite(queryCursor.getString(14));
			userinfo.setOwn(queryCursor.getString(15));
			userinfo.setFollow(queryCursor.getString(16));
			userinfo.setWeiboID(queryCursor.getString(17));
		}
		queryCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}		
		return userinfo;
	}
	
	
	/**
	 * 获取用户信息
	 * @param WccID
	 * @return
	 */
	public AccountInfo getUserInfo(String WccID){
		AccountInfo userinfo = null;
		if (UserDatabase == null)
			return userinfo;
		
		// A null ID means "whoever is logged in" and delegates to getLoginUser instead of querying
		// by wccid.
		if (WccID == null){
			userinfo = getLoginUser();
			return userinfo;
		}
		
		try{		
		String queryClause = new StringBuffer(TB_V_WCCID).append("=?").toString();				
		Cursor queryCursor = UserDatabase.query(TB_WCCACCOUNT, null, queryClause,
				new String[]{WccID}, null, null, null);
		// If several rows share this wccid, only the first one returned is mapped.
		if (queryCursor.moveToFirst()){
			userinfo = new AccountInfo();
			userinfo.setPriority(queryCursor.getString(0));
			userinfo.setAccountID(queryCursor.getString(1));
			userinfo.setPassword(queryCursor.getString(2));
			userinfo.setWccID(queryCursor.getString(3));
			userinfo.setLoginType(queryCursor.getString(4));
			userinfo.setLoginSource(queryCursor.getString(5));
			userinfo.setNickName(queryCursor.getString(6));
			userinfo.setGender(queryCursor.getString(7));
			userinfo.setCityName(queryCursor.getString(8));
			userinfo.setCityID(queryCursor.getString(9));
			userinfo.setBindedPhone(queryCursor.getString(10));
			userinfo.setBirthday(queryCursor.getString(11));
			userinfo.setLoginFlag(queryCursor.getString(12));
			userinfo.setScore(queryCursor.getString(13));
			userinfo.setFavorite(queryCursor.getString(14));
			userinfo.setOwn(queryCursor.getString(15));
			userinfo.setFollow(queryCursor.getString(16));
			userinfo.setWeiboID(queryCursor.getString(17));
		}
		queryCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		return userinfo;
	}
	
	/**
	 * 获取用户数量
	 * @return
	 */
	public long getUserCount(){
		// -1 tells callers there was no database or the query failed, which keeps it distinct from
		// 0 for an empty table.
		long  count = -1;
		if (UserDatabase == null)
			return count;	
		
		try{
			String[] columns = new String[]{"count(*)"};
			Cursor queryCursor = UserDatabase.query(TB_WCCACCOUNT, columns, null, null, null, null, null);
			// An aggregate count(*) always yields exactly one row, so moving to it succeeds even
			// when the table is empty.
			queryCursor.moveToFirst();
			count = queryCursor.getLong(0);
			queryCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		return count;
	}

	
	
	/**
	 * 更新用户信息
	 * @param userinfo
	 */
	public void updateUserInfo(AccountInfo userinfo){
		if (UserDatabase == null)
			return;
		if (userinfo == null)
			return;	
		
		// Rows are matched by wccid, and priority and wccid are not in the values, so those two
		// columns never change here. Every other column is overwritten, and a null getter writes
		// NULL over the stored value. With no matching wccid no row changes and nothing is
		// inserted.
		String whereClause =  new StringBuilder(TB_V_WCCID).append("=?").toString();
		ContentValues initValues = new ContentValues();
		initValues.put(TB_V_USERPWD, userinfo.getPassword());
		initValues.put(TB_V_USERID, userinfo.getAccountID());
		initValues.put(TB_V_OTHER, userinfo.getLoginType());
		initValues.put(TB_V_FROMSITE, userinfo.getLoginSource());
		initValues.put(TB_V_NICKNAME, userinfo.getNickName());
		initValues.put(TB_V_GENDER, userinfo.getGender());
		initValues.put(TB_V_CITYNAME, userinfo.getCityName());
		initValues.put(TB_V_CITYID, userinfo.getCityID());
		initValues.put(TB_V_BINDED_PHONE, userinfo.getBindedPhone());
		initValues.put(TB_V_BIRTHDAY, userinfo.getStrBirthday());
		initValues.put(TB_V_LOGINFLAG, userinfo.getLoginFlag());
		initValues.put(TB_V_SCORE, userinfo.getScore());
		initValues.put(TB_V_FAVORITE, userinfo.getFavorite());
		initValues.put(TB_V_OWN, userinfo.getOwn());
		initValues.put(TB_V_FOLLOW, userinfo.getFollow());
		initValues.put(TB_V_WEIBOID, userinfo.getWeiboID());
		try{
			synchronized (lock) {
				UserDatabase.update(TB_WCCACCOUNT, initValues, whereClause, new String[]{userinfo.getWccID()});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * 用户退出
	 * @param WccID
	 */
	public void setUserLogoutByWccID(String WccID){
		if (UserDatabase == null)
			return;
		
		String whereClause =  new StringBuilder(TB_V_WCCID).append("=?").toString();
		ContentValues initValues = new ContentValues();
		// Setting -1 makes getLoginUser skip every row with this wccid.
		initValues.put(TB_V_LOGINFLAG, "-1");
		try{
			synchronized (lock) {
				UserDatabase.update(TB_WCCACCOUNT, initValues, whereClause, new String[]{WccID});
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}	
	
	
	/**
	 * 按账号ID设置用户退出
	 * @param accountID
	 */
	public void setUserLogoutByAccountID(String accountID){
		if (UserDatabase == null)
			return;
		
		String whereClause =  new StringBuilder(TB_V_USERID).append("=?").toString();
		ContentValues initValues = new ContentValues();
		// Integer -1 is stored as the text '-1' because of the column's text affinity, so it has
		// the same effect as the string used in the wccid variant. Every row with this account ID
		// is changed, whatever its source.
		initValues.put(TB_V_LOGINFLAG, Integer.valueOf(-1));
		try{
			synchronized (lock) {
				UserDatabase.update(TB_WCCACCOUNT, initValues, whereClause, new String[]{accountID});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	
	
	/**
	 * 用户登录
	 * @param WccID
	 */
	public void setUserLoginByWccID(String WccID){
		if (UserDatabase == null)
			return;
		
		String whereClause =  new StringBuilder(TB_V_WCCID).append("=?").toString();
		ContentValues initValues = new ContentValues();
		// Marks the row logged in without clearing other rows' flags; with the schema's text
		// affinity the value is stored as '1'.
		initValues.put(TB_V_LOGINFLAG, Integer.valueOf(1));
		try{
			synchronized (lock) {
				UserDatabase.update(TB_WCCACCOUNT, initValues, whereClause, new String[]{WccID});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	
	
	/**
	 * 按账号ID设置用户登录
	 * @param accountID
	 */
	public void setUserLoginByAccountID(String accountID){
		if (UserDatabase == null)
			return;
		
		String whereClause =  new StringBuilder(TB_V_USERID).append("=?").toString();
		ContentValues initValues = new ContentValues();
		// Applies to every row with this account ID across all sources, so a single call can leave
		// several rows logged in.
		initValues.put(TB_V_LOGINFLAG, Integer.valueOf(1));
		try{
			synchronized (lock) {
				UserDatabase.update(TB_WCCACCOUNT, initValues, whereClause, new String[]{accountID});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
}
