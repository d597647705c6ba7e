package com.cydalia.datacenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONObject;
import com.cydalia.chat.ChatMessageInfo;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Local SQLite storage for chat messages, friend (expert) records and common store records.
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	
	private SQLiteDatabase database = getWritableDatabase();

	public List<ChatMessageInfo> getOldChatMessages(Context context,String accountid,long curtime,int servicetype,String serviceid)
	{
		List<ChatMessageInfo> oldMessages = new ArrayList<ChatMessageInfo>();
		
		try {
			String typestr = "";
			String[] args;
			// Only servicetype 1 filters by serviceid. Any other value is read as type 0. The args
			// array must keep one entry per "?" in the final SQL.
			if(servicetype == 1)
			{
				typestr = " and _servicetype = 1 and _serviceid = ?";
				args = new String[]{String.valueOf(accountid), String.valueOf(serviceid)};
			}
			else
			{
				typestr = " and _servicetype = 0";
				args = new String[]{String.valueOf(accountid)};
			}
			String sql ;
			// A curtime of zero or less loads the newest page. A positive curtime loads up to 30
			// rows strictly older than it, so the caller passes the oldest time it already holds
			// to page backwards.
			if(curtime <=0)
				sql = "select * from chat where  _accountid = ?"+typestr+" order by _createtime desc limit 30";
			else
				sql = "select * from chat where  _accountid = ?"+typestr+" and _createtime < "+curtime+" order by _createtime desc limit 30";

			if (database != null) 
			{
				Cursor mCursor = database.rawQuery(sql, args);
				while (mCursor.moveToNext()) 
				{
					ChatMessageInfo messageinfo = new ChatMessageInfo();
					// Columns are read by position, so these indexes follow the chat table's
					// column order. Index 0 is never read.
					messageinfo.setActionType(mCursor.getInt(1));
					messageinfo.setContentType(mCursor.getInt(2));
					messageinfo.setActionDate(new Date(mCursor.getLong(3)));
					messageinfo.setStatus(mCursor.getInt(5));
					messageinfo.setCommentId(mCursor.getString(6));
					messageinfo.setServiceId(mCursor.getString(7));
					// A message whose stored content cannot be restored is skipped and not
					// returned.
					boolean ret = messageinfo.setContent(context, mCursor.getString(4));
					if(ret)
					{
						// content type 4 carries a comment whose edit state is stored as json
						if(messageinfo.getContentType() == 4)
						{
							ChatCommentMessageInfo Comment = (ChatCommentMessageInfo)messageinfo.getActionContentObj();
							String jsonstr = mCursor.getString(9);
							// If the comment json is missing or fails to parse, the comment keeps
							// its defaults and the message is still returned.
							if(Validator.isEffective(jsonstr))
							{
								JSONObject json = null ;
								try {
									json = JSONObject.parseObject(jsonstr);
									Comment.setCurrentselect(json.optInt("currentselect"));
									Comment.setEditstate(json.optBoolean("editstate"));
									Comment.setShowedittext(json.optString("showedittext"));
									Comment.setEdittext(json.optString("edittext"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}
						// The query returns rows newest first, so inserting each one at index 0
						// hands the caller the page oldest first. For example, rows fetched as
						// times 300, 200, 100 come out as 100, 200, 300.
						oldMessages.add(0,messageinfo);
					}
				}
				mCursor.close();
			}

		} catch (Exception e) {
			// Any failure ends the read and returns whatever was collected so far, possibly an
			// empty list.
			e.printStackTrace();
		}
		return oldMessages;
	}

	public void putChatMessage(String accountid,ChatMessageInfo messageinfo)
	{
		if (database != null) 
		{
			try
			{
				if(messageinfo == null)
					return;
				ContentValues contentValues = new ContentValues();
				contentValues.put("_accountid", accountid);
				contentValues.put("_serviceid", messageinfo.getServiceId());
				contentValues.put("_servicetype", messageinfo.getServiceType());
				contentValues.put("_actiontype", messageinfo.getActionType());
				contentValues.put("_contenttype", messageinfo.getContentType());
				// _createtime holds the value of getTime(). The update and delete methods match on
				// it exactly, so together with _accountid it acts as the message key.
				contentValues.put("_createtime", messageinfo.getActionTime2().getTime());
				contentValues.put("_content", messageinfo.getContent());
				contentValues.put("_status", messageinfo.getStatus());
				contentValues.put("_tmpid", messageinfo.getCommentId());
				
				if(messageinfo.getContentType() == 4)
				{
					ChatCommentMessageInfo Comment = (ChatCommentMessageInfo)messageinfo.getActionContentObj();
					if(Comment != null)
					{
						String jsonstr = Comment.toJsonString();
						contentValues.put("_commmentjson", jsonstr);
					}
					
				}

				
				database.insert("chat", null, contentValues);
			}catch(Exception e)
			{
			}
		}

	}

	public void updateChatMessage(String accountid,long curtime,int status)
	{
		if (database != null) 
		{
			try
			{
				String sql = "update chat set _status = "+status+" where _accountid = ? and _createtime = "+curtime;
				database.execSQL(sql, new Object[]{String.valueOf(accountid)});
			}catch(Exception e)
			{

			}
		}

	}
	
	public void updateChatMessage(String accountid,String tempid,int status)
	{
		if (database != null) 
		{
			try
			{
				// Only rows whose _createtime is at or after VeDate.getExpectTimefromNow(-600) are
				// matched. A temporary id therefore changes just the recent rows carrying it.
				String sql = "update chat set _status = "+status+" where _accountid = ? and _tmpid = ? and _createtime >= "+VeDate.getExpectTimefromNow(-600);
				database.execSQL(sql, new Object[]{String.valueOf(accountid), String.valueOf(tempid)});
			}catch(Exception e)
			{

			}
		}

	}
	
	
	public void updateChatMessage(String accountid,long curtime,String content)
	{
		if (database != null) 
		{
			try
			{
				String sql = "update chat set _content = ? where _accountid = ? and _createtime = "+curtime;
				database.execSQL(sql, new Object[]{String.valueOf(content), String.valueOf(accountid)});
			}catch(Exception e)
			{

			}
		}

	}
	
	public void updateChatMessage(String accountid,long curtime,ChatCommentMessageInfo comment)
	{
		if (database != null && comment != null) 
		{
			try
			{
				String jsonstr = comment.toJsonString();
				
				String sql = "update chat set _commmentjson = ? where _accountid = ? and _createtime = "+curtime;
				database.execSQL(sql, new Object[]{String.valueOf(jsonstr), String.valueOf(accountid)});
			}catch(Exception e)
			{

			}
		}

	}
	
	public void updateChatMessage(String accountid,long curtime,String tempid,int status)
	{
		if (database != null) 
		{
			try
			{
				String sql = "update chat set _tmpid = ? ,_status = "+status+" where _accountid = ? and _createtime = "+curtime;
				database.execSQL(sql, new Object[]{String.valueOf(tempid), String.valueOf(accountid)});
			}catch(Exception e)
			{

			}
		}

	}

	public void clearOldChatMessages()
	{
		if (database != null) 
		{
			try
			{
				// 3600*24*90 = 7,776,000, which is 90 days counted in seconds. Rows older than the
				// value getExpectTimefromNow gives for that offset are removed for every account.
				String sql = "delete from chat where _createtime < "+VeDate.getExpectTimefromNow(-3600*24*90);
				database.execSQL(sql);
			}catch(Exception e)
			{

			}
		}

	}
	
	public void deleteAllChatMessages()
	{
		if (database != null) 
		{
			try
			{
				String sql = "delete from chat";
				database.execSQL(sql);
			}catch(Exception e)
			{

			}
		}

	}
	
	public void deleteSelectedChatMessages(String accountid,List<ChatMessageInfo> deletelist)
	{
		if (database != null && deletelist != null) 
		{
			// All deletes commit together. If any statement throws, endTransaction runs without
			// setTransactionSuccessful and none of them are kept.
			database.beginTransaction();
			try
			{
				String sql = "";
				for(ChatMessageInfo chatInfo:deletelist)
				{
					// In SQL, "= null" never matches, so a message with no comment id must be
					// matched with "is null".
					String idstr = "_tmpid is null";
					Object[] args = new Object[]{String.valueOf(accountid)};
					if(chatInfo.getCommentId() != null)
					{
						idstr = "_tmpid = ?";
						args = new Object[]{String.valueOf(accountid), chatInfo.getCommentId()};
					}
					sql = "delete from chat where _accountid = ? and "+idstr+" and _createtime = "+chatInfo.getActionTime2().getTime();
					database.execSQL(sql, args);
				}
				database.setTransactionSuccessful();
			}catch(Exception e)
			{
				e.printStackTrace();
			}finally
			{
				database.endTransaction();
			}
		}

	}

	

	public void putExpertList(List<ExpertInfo> list)
	{
		if (database != null ) 
		{
			if(list == null)
				return;
			database.beginTransaction();
			try
			{
				for(ExpertInfo expert:list)
				{
					ContentValues contentValues = new ContentValues();
					contentValues.put("_id",expert.getUserId());
					contentValues.put("_accountid",expert.getAccountid());
					contentValues.put("_name",expert.getNickName());
					contentValues.put("_profession",expert.getProfession());
					contentValues.put("_imgurl",expert.getImageUrl());
					contentValues.put("_birthday",expert.getBirthday());
					contentValues.put("_gendar",expert.getGender());
					contentValues.put("_detailinfo",expert.getDetailinfo());
					
					// This is an upsert keyed on _accountid: update first, and insert only when no
					// row matched. With duplicate account ids in the list, the later entry wins.
					int rownum = database.update("friend", contentValues, "_accountid = ?", new String[]{String.valueOf(expert.getAccountid())});
					if(rownum <= 0)
						database.insert("friend", null, contentValues);
				}
				database.setTransactionSuccessful();
			}catch(Exception e)
			{
				
			}finally
			{
				database.endTransaction();
			}
		}
	}
	
	public void updateNewMessageNum(List<ExpertInfo> list)
	{
		if (database != null ) 
		{
			if(list == null)
				return;
			database.beginTransaction();
			try
			{
				for(ExpertInfo expert:list)
				{
					ContentValues contentValues = new ContentValues();
					
					// _accountid is put into the values so the fallback insert creates a row with
					// its key. Columns not listed are left as they are on update and stay empty on
					// insert.
					contentValues.put("_accountid",expert.getAccountid());
					contentValues.put("_messagenum",expert.getOfflinemessagenum());
					
					int rownum = database.update("friend", contentValues, "_accountid = ?", new String[]{String.valueOf(expert.getAccountid())});
					if(rownum <= 0)
						database.insert("friend", null, contentValues);
				}
				database.setTransactionSuccessful();
			}catch(Exception e)
			{
				
			}finally
			{
				database.endTransaction();
			}
		}
	}

	public ExpertInfo getExpertById(String accountid)
	{
		ExpertInfo info = null;
		try {
			String sql = "select * from friend where _accountid = ?";
			if (database != null) 
			{
				Cursor Cursor = database.rawQuery(sql, new String[]{String.valueOf(accountid)});
				// Returns null when no row exists. Fields are read by column position, so the
				// indexes follow the friend table's column order.
				if(Cursor.moveToNext()) 
				{
					info = new ExpertInfo();
					info.setUserId(Cursor.getString(0));
					info.setAccountid(Cursor.getString(1));
					info.setNickName(Cursor.getString(2));
					info.setProfession(Cursor.getString(3));
					info.setImageUrl(Cursor.getString(4));
					info.setBirthday(Cursor.getString(5));
					info.setGender(Cursor.getString(6));
					info.setDetailinfo(Cursor.getString(7));
				}
				Cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public void setExpertStatus(String accountid)
	{
		try {
			if (database != null) 
			{
				ContentValues contentValues = new ContentValues();
				contentValues.put("_status",1);
				// Marks the expert as visited and stamps the time, so getVisitedExpertIds lists
				// the most recently marked first.
				contentValues.put("_createtime",VeDate.getCurDayTime());
				database.update("friend", contentValues,"_accountid = ?",new String[]{String.valueOf(accountid)});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<String> getVisitedExpertIds()
	{
		List<String> expertids = new ArrayList<String>();
		try {
			String sql = "select _id from friend where _status = 1 order by _createtime desc";
			if (database != null) 
			{
				Cursor Cursor = database.rawQuery(sql, null);
				while(Cursor.moveToNext()) 
				{
					expertids.add(Cursor.getString(0));
				}
				Cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return expertids;
	}
	
	public void updateNewMessageNum(String accountid,int messagenum)
	{
		try{
			// There is no null check on database here. A failure is swallowed and nothing is
			// reported.
			database.execSQL("update friend set _messagenum = "+messagenum+" where _accountid = ?", new Object[]{String.valueOf(accountid)});
		}catch(Exception e)
		{

		}
	}
	public int getNewMessageNumById(String accountid)
	{
		int num = 0;
		try {
			String sql = "select _messagenum from friend where _accountid = ?";
			if (database != null) 
			{
				Cursor Cursor = database.rawQuery(sql, new String[]{String.valueOf(accountid)});
				// If several rows share the account id, the last one read wins. With no row the
				// result stays 0.
				while(Cursor.moveToNext()) 
				{
					num = Cursor.getInt(0);
				}
				Cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	public void updateTotalMessageNum(String accountid,int messagenum)
	{
		try{
			database.execSQL("update friend set _totalmessagenum = "+messagenum+" where _accountid = ?", new Object[]{String.valueOf(accountid)});
		}catch(Exception e)
		{

		}
	}
	
	public void updateTotalMessageNum(List<ExpertInfo> list)
	{
		if (database != null ) 
		{
			if(list == null)
				return;
			database.beginTransaction();
			try
			{
				for(ExpertInfo expert:list)
				{
					ContentValues contentValues = new ContentValues();
					
					contentValues.put("_accountid",expert.getAccountid());
					contentValues.put("_totalmessagenum",expert.getOfflinemessagenum());
					
					int rownum = database.update("friend", contentValues, "_accountid = ?", new String[]{String.valueOf(expert.getAccountid())});
					if(rownum <= 0)
						database.insert("friend", null, contentValues);
				}
				database.setTransactionSuccessful();
			}catch(Exception e)
			{
				
			}finally
			{
				database.endTransaction();
			}
		}
	}
	
	public int getTotalMessageNumById(String accountid)
	{
		int num = 0;
		try {
			String sql = "select _totalmessagenum from friend where _accountid = ?";
			if (database != null) 
			{
				Cursor Cursor = database.rawQuery(sql, new String[]{String.valueOf(accountid)});
				while(Cursor.moveToNext()) 
				{
					num = Cursor.getInt(0);
				}
				Cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	public void updateCheckTime(String accountid,String checktime)
	{
		if (database == null )
		{
			return;
		}
		database.beginTransaction();
		try
		{
		
			ContentValues contentValues = new ContentValues();
			int rownum = 0;
			contentValues.put("_accountid",accountid);
			contentValues.put("_checktime",checktime);
			rownum = database.update("friend", contentValues, "_accountid = ?", new String[]{String.valueOf(accountid)});
			if(rownum <= 0)
				database.insert("friend", null, contentValues);
			database.setTransactionSuccessful();
		}catch(Exception e)
		{
			
		}finally
		{
			database.endTransaction();
		}
	}
	
	public String getCheckTime(String accountid)
	{
		// Returns an empty string when the account has no row.
		String checktime = "";
		try {
			String sql = "select _checktime from friend where _accountid = ?";
			if (database != null) 
			{
				Cursor Cursor = database.rawQuery(sql, new String[]{String.valueOf(accountid)});
				while(Cursor.moveToNext()) 
				{
					checktime = Cursor.getString(0);
				}
				Cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return checktime;
	}
	
	public List<String> getHasOfflineMsgExpertIds()
	{
		List<String> expertids = new ArrayList<String>();
		try {
			// Accounts with no _messagenum stored are not listed, because a null never compares
			// greater than 0.
			String sql = "select _accountid from friend where _messagenum > 0 ";
			if (database != null) 
			{
				Cursor Cursor = database.rawQuery(sql, null);
				while(Cursor.moveToNext()) 
				{
					expertids.add(Cursor.getString(0));
				}
				Cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return expertids;
	}
	
	/**
	 * Copies the database file to the cache root. Returns false when the file does not exist or
	 * the copy throws, and true only after both streams are closed.
	 */
	public static boolean moveDbToSdCard(Context con)
	{
		boolean ret = false;
		File f = con.getDatabasePath("zxcvbnm.db");
		if(f.exists())
		{
			String destfile = FileManager.getCacheRootEx()+"zxcvbnm.db";
			FileInputStream fin =null;
			FileOutputStream fout =null;
			try 
			{
				fin = new FileInputStream(f);
				fout = new FileOutputStream(destfile);
				byte[] b = new byte[8*1024];  
				int n = -1;  
				// read returns -1 at end of stream, and the loop also stops on 0.
				while((n = fin.read(b))>0)  
					fout.write(b, 0, n); 
				fout.close();  
				fin.close();  

				return true;
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		
		return ret;

	}
	/**
	 * 常用商店表中添加一条数据
	 * @param storeinfo
	 */
	public void addToCommonStores(StoreInfo storeinfo,String cityId) {
		if (database == null || storeinfo == null) {
			return;
		}

		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			int rownum = 0;
			// Fallback timestamps apply when neither the incoming store nor the stored row has an
			// update time. _updatetime prefers the incoming value, then the stored one, then the
			// fallback.
			String storeUpdateTime = "1232553600";
			String stProTime = "1232553600";
			String stDisTime = "1232553600";
			if(Validator.isEffective(storeinfo.getUpdateTime())){
				storeUpdateTime = storeinfo.getUpdateTime();
			}else if(Validator.isEffective(getStoreTimeStampByStid(storeinfo.getId()))){
				storeUpdateTime = getStoreTimeStampByStid(storeinfo.getId());
			}
			contentValues.put("_stid", storeinfo.getId());
			contentValues.put("_updatetime", storeUpdateTime);
			// _protime and _distime are set only for a new store, so re-adding an existing store
			// keeps its stored values.
			if(!isStoreExist(storeinfo.getId())){
			contentValues.put("_protime", stProTime);
			contentValues.put("_distime", stDisTime);
			}
			
			// _inserttime is refreshed on every add, which moves a re-added store to the front of
			// getCommonStoresByCityId.
			contentValues.put("_inserttime", VeDate.getCurDateTime() + "");
			contentValues.put("_cityid", cityId);
			contentValues.put("_storename", storeinfo.getName());
			contentValues.put("_brandname", storeinfo.getBrandName());
			contentValues.put("_brandimgurl", storeinfo.getImageUrl());
			rownum = database.update("commonstores", contentValues, "_stid = ?", new String[]{String.valueOf(storeinfo.getId())});
			if (rownum <= 0) {
				database.insert("commonstores", null, contentValues);
			}
			
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}
	/**
	 * 常用店是否存在
	 * @param storeId
	 */
	boolean isStoreExist(String storeId){
		boolean ret = false;
	    String sql = "select * from commonstores where _stid = ?";
	    if (database != null) {
	        Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(storeId)});
	        if (mCursor.moveToNext()) {//有数据(1.指针移动并判断是不是有以后的记录）
	        	ret = true ;
	        }
	        mCursor.close();
	    }
	    return ret;
	}
	/**
	 * 删除一条常用店记录
	 * @param stid
	 */
	public void deleteCommonStoreByStid(String stid) {
		if (database == null || stid == null) {
			return;
		}

		database.beginTransaction();
		try {
			database.execSQL("delete from commonstores where _stid = ?", new Object[]{stid});
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}
	/**
	 * 更新常用店的时间戳
	 * @param stid
	 * @param storeUpdateTime
	 */
	public void updateStoreTimeStamp(String stid,String storeUpdateTime){
		if (database == null || !Validator.isEffective(stid) || !Validator.isEffective(storeUpdateTime)) {
			return;
		}
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_updatetime", storeUpdateTime);
			database.update("commonstores", contentValues, "_stid = ?", new String[]{stid});
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}
	/**
	 * 更新常用店商品的时间戳
	 * @param stid
	 * @param protime
	 */
	public void updateProTimeStamp(String stid,String protime){
		if (database == null || !Validator.isEffective(stid) || !Validator.isEffective(protime)) {
			return;
		}
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_protime", protime);
			database.update("commonstores", contentValues, "_stid = ?", new String[]{stid});
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}
	/**
	 * 更新常用店活动的时间戳
	 * @param stid
	 * @param distime
	 */
	public void updateDisTimeStamp(String stid,String distime){
		if (database == null || !Validator.isEffective(stid) || !Validator.isEffective(distime)) {
			return;
		}
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_distime", distime);
			database.update("commonstores", contentValues, "_stid = ?", new String[]{stid});
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * 修改常用店的状态 0：什么都没有 1：点击过 -1：删除过
	 * @param stid
	 * @param status
	 */
	public void updateClickStatus(String stid,int status){
		if (database == null || !Validator.isEffective(stid)) {
			return;
		}
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			// Status 1 is written only when the current status is neither -1 nor 1, and status -1
			// only when it is neither 0 nor -1. A missing store reads as -1, so a click on it is
			// ignored. Other status values are always written. Returning here ends the transaction
			// without marking it successful, and nothing has been written.
			if((status == 1 && (getStoreStatusByStid(stid) == -1||getStoreStatusByStid(stid) == 1))||(status == -1 && (getStoreStatusByStid(stid) == 0||getStoreStatusByStid(stid) == -1))){
				return;
			}
			contentValues.put("_status", status);
			database.update("commonstores", contentValues, "_stid = ?", new String[]{stid});
			database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			database.endTransaction();
		}
	}
	/**
	 * 获取店状态
	 * @param stid
	 */
	public int getStoreStatusByStid(String stid) {
		// -1 is returned both for a missing store and for a store with status -1.
		int ret = -1;
		String sql = "select _status from commonstores where _stid = ?";
		if (database != null) {
			Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(stid)});
			if (mCursor.moveToNext()) {
				ret = mCursor.getInt(0);
			}
			mCursor.close();
		}
		return ret;
	}
	
	
	/**
	 * 获取某一个城市下的常用店列表（最多显示9个）
	 * @param cityid
	 */
	public List<StoreInfo> getCommonStoresByCityId(String cityid) {
		List<StoreInfo> list = null;
		// The count covers all cities. Both queries return at most 9 rows for a city whenever the
		// total is 9 or less, so the limit only matters above 9.
		int num = getCommonStoresNum();
		// Returns null, not an empty list, when the table is empty. A city with no stores while
		// others exist gives an empty list.
		if(num <= 0||database == null || cityid == null) 
		{
			return null;
		}
		try {
			list = new ArrayList<StoreInfo>();
			String  sql = "";
			if (num > 9) {
				sql = "select * from commonstores where _cityid = ? order by _inserttime desc limit 9";
			} else {
				sql = "select * from commonstores where _cityid = ? order by _inserttime desc";
			}
			Cursor Cursor = database.rawQuery(sql, new String[]{cityid});
			while (Cursor.moveToNext()) {
				StoreInfo info = new StoreInfo();
				info.setId(Cursor.getString(0));
				info.setUpdateTime(Cursor.getString(1));
				info.setProTime(Cursor.getString(2));
				info.setDisTime(Cursor.getString(3));
				info.setCityId(Cursor.getString(5));
				info.setName(Cursor.getString(6));
				info.setBrandName(Cursor.getString(7));
				info.setImageUrl(Cursor.getString(8),true);
				// The red dot shows only for status 0, meaning the store has not been clicked or
				// deleted.
				info.setShowRedDot(Cursor.getInt(9) == 0);
				list.add(info);

			}
			Cursor.close();
		} catch (Exception e) {
		}

		return list;
	}
	
	/**
	 * 获取常用店数目
	 */
	public int getCommonStoresNum() {
		int ret = 0;
		try {
			if (database != null) {
				String sql =  "select count(*) from commonstores";
				Cursor mCursor = database.rawQuery(sql, null);
				if (mCursor.moveToNext()) 
				{
					ret = mCursor.getInt(0);
				}
				mCursor.close();
			}
		} catch (Exception e) {
		}
		return ret;
	}
	/**
	 * 获取一家店的时间戳
	 * @param stid
	 */
	public String getStoreTimeStampByStid(String stid) {
		// Returns an empty string when the store has no row. addToCommonStores treats that as not
		// effective.
		String ret = "";
	    String sql = "select _updatetime from commonstores where _stid = ?";
	    if (database != null) {
	        Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(stid)});
	        if (mCursor.moveToNext()) {
	        	ret = mCursor.getString(0);
	        }
	        mCursor.close();
	    }
	    return ret;
	}
	/**
	 * 获取一家店商品的时间戳
	 * @param stid
	 */
	public String getProTimeStampByStid(String stid) {
		String ret = "";
		String sql = "select _protime from commonstores where _stid = ?";
		if (database != null) {
			Cursor mCursor = database.rawQuery(sql, new String[]{String.valueOf(stid)});
			if (mCursor.moveToNext()) {
				ret = mCursor.getString(0);
			}
			mCursor.close();
		}
		return ret;
	}
}
