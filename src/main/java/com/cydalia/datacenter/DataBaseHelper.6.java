package com.cydalia.datacenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Address;
import com.cydalia.download.DownloadJobInfo;
import com.cydalia.mart.BillInfo;
import com.cydalia.upload.UploadInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Opened once when the helper is built. Every method shares this connection.
	 */
	private SQLiteDatabase database = getWritableDatabase();


	public void reSetBillInvoicePics(BillInfo bill, String urid, int type){
		if (null == bill){
			return;
		}
		// Rows still waiting for upload (-1) are left out. Grouping by _imgurl keeps one row per
		// URL, and _md5 is matched against the bill's sheet id.
		String strSQL = "select * from tmpimage where _urid = ?" 
			+ " and _md5 = ?"
			+ " and _status != -1"
			+ " and _type = "
			+ type
			+ " group by _imgurl";
		List<ImageAble>invoicelist = new ArrayList<ImageAble>();
		// The bill always ends up with a new list, which stays empty when no rows match or no
		// database is open.
		bill.setInvoiceList(invoicelist);
		SQLiteDatabase base = database;
		if (base != null) {
			Cursor cur = base.rawQuery(strSQL, new String[] { String.valueOf(urid), String.valueOf(bill.getSheetId()) });
			while (cur.moveToNext()) {
				ImageAble imageitem = new ImageAble();
				imageitem.setImageUrl(cur.getString(2), true);
				invoicelist.add(imageitem);
			}
			cur.close();
		}
	}
	
	private boolean addPics(String urid, String key, List<ImageAble> path, int type){
		boolean ret = true;
		if (null == path)
			ret = false;
		else
			for (ImageAble item : path)
				addPic(urid,key,item,type,1);
		return ret;
	}
	
	private boolean addPics(String urid, String key, List<ImageAble> path, int type, boolean unuploaded) {
		boolean ret = true;
		if (path != null){
			int status;
			// Status -1 queues the picture for upload, and 7 marks it as already uploaded. The
			// index stored is the picture's position in the list.
			if (unuploaded){
				status = -1;
			}
			else{
				status = 7;
			}
			for (int i = 0; i < path.size(); i++) {
				addPic(urid, key, path.get(i), type, status,i);
			}
			ret = true;
		}
		else{
			ret = false;
		}
		return ret;
	}
	
	private boolean addPic(String urid, String key, ImageAble path, int type, int status) {
		return addPic(urid, key, path, type, status, -1);
	}

	private boolean addPic(String urid, String key, ImageAble path, int type, int status, int index) {
		boolean ret = false;
		if(path != null && Validator.isEffective(path.getImageFilePath())){
			try {
				ContentValues values = new ContentValues();
				// For type 12, a local path not ending in ".wcc" is not stored in _imgpath. The
				// row is still inserted.
				if ((type == 12) && (Validator.isEffective(path.getImageFilePath())) && !path.getImageFilePath().endsWith(".wcc")){
					
				}
				else{			
					values.put("_imgpath", path.getImageFilePath());
				}
				if(Validator.isEffective(path.getFullImageUrl())){
					values.put("_imgurl", path.getFullImageUrl());
				}
				values.put("_md5", "" + key);
				values.put("_urid", urid);
				values.put("_status", status);
				values.put("_type", type);
				values.put("_index", index);
				database.insert("tmpimage", null, values);			
				// The insert result is not checked, so true only means that no exception was
				// thrown.
				ret = true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public boolean addPic(String urid, String key, String path, int type, int index) {
		boolean ret = true;
		try {
			// For type 102, only index 0 or 1 is kept; any other value, such as 2 or -3, is stored
			// as -1. No _status is written, so the column takes its table default.
			int index2 = (102 == type && (index < 0 || index >= 2)) ? -1 : index;
			ContentValues values = new ContentValues();
			values.put("_imgpath", path);
			// A null key becomes the string "null", which is stored as-is.
			values.put("_md5", "" + key);
			values.put("_urid", urid);
			values.put("_type", type);
			values.put("_index", index2);			
			database.insert("tmpimage", null, values);			
		}
		catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean addPic(String urid, String key, String path,int type) {
		return addPic(urid,key,path,type,-1);
	}

	public boolean deletePic(String urid, int type, String path) {
		boolean ret = true;
		String strsql = "delete from tmpimage where " 
			+ " _urid = ?" 
			+ " and _type = "
			+ type
			+ " and _imgpath = ?";
		try {
			// String.valueOf turns a null urid or path into the string "null", so null arguments
			// match only rows holding that literal text.
			database.execSQL(strsql, new Object[] { String.valueOf(urid), String.valueOf(path) });
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public boolean deletePic(String urid, String key, String path) {
		boolean ret = true;
		String strsql = "delete from tmpimage where " 
			+ " _urid = ?" 
			+ " and _md5 = ?"
			+ " and _imgpath = ?";
		try {
			database.execSQL(strsql, new Object[] { String.valueOf(urid), String.valueOf(key), String.valueOf(path) });
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	public boolean deletePicByImgurl(String urid, String key, String path) {
		boolean ret = true;
		String strsql = "delete from tmpimage where " 
			+ " _urid = ?" 
			+ " and _md5 = ?"
			+ " and _imgurl = ?";
		try {
			database.execSQL(strsql, new Object[] { String.valueOf(urid), String.valueOf(key), String.valueOf(path) });
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	public boolean deletePics(String urid, String key,int type) {
		boolean ret = true;
		String strsql = "delete from tmpimage where " 
			+ " _urid = ?" 
			+ " and _md5 = ?"
			+ " and _type = "
			+ type;
		try {
			database.execSQL(strsql, new Object[] { String.valueOf(urid), String.valueOf(key) });
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public boolean updatePics(String urid, String oldkey, String newkey, int type){
		boolean ret = true;
		try{
			ContentValues values = new ContentValues();
			values.put("_md5", newkey);
			database.update("tmpimage", values, "_urid = ? and _md5 = ?" + " and _type = " + type,
					new String[] { String.valueOf(urid), String.valueOf(oldkey) });
		}catch(Exception e){
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	public boolean updatePicsExtra(String urid, String key,int type, String extra) {
		boolean ret = true;
			
		try{
			ContentValues values = new ContentValues();
		
			values.put("_extra", extra);
			database.update("tmpimage", values, "_urid = ? and _md5 = ?" + " and _type = " + type,
					new String[] { String.valueOf(urid), String.valueOf(key) });
		}catch(Exception e){
			e.printStackTrace();
			ret = false;
		}			
		return ret;
	}

	public boolean updatePic(String urid, String key, String path, String imgurl) {
		boolean ret = true;
		try{
			ContentValues values = new ContentValues();	
			values.put("_imgurl", imgurl);
			// Setting the remote URL also marks the picture as uploaded (7).
			values.put("_status", 7);
			database.update("tmpimage", values, "_urid = ?" 
				+ " and _md5 = ?" 
				+ " and _imgpath = ?",
				new String[] { String.valueOf(urid), String.valueOf(key), String.valueOf(path) });
		}catch(Exception e){
			e.printStackTrace();
			ret = false;
		}		
		return ret;
	}

	public boolean updatePic(String urid, String key, String path, int status) {
		boolean ret = true;
		try{
			ContentValues values = new ContentValues();	
			values.put("_status", status);
			database.update("tmpimage", values, 
				"_urid = ? and _md5 = ?"  
				+ " and _imgurl = ?", 
				new String[] { String.valueOf(urid), String.valueOf(key), String.valueOf(path) });
		}
		catch(Exception e){
			e.printStackTrace();			
			ret = false;
		}		
		return ret;
	}

	public boolean hasPics(String urid, String key, int picType) {
		boolean ret = false;
		String strSQL = "select * from tmpimage where _urid = ? and _md5 = ?" + " and _type = " + picType + " limit 1";
		SQLiteDatabase base = database;
		if (base != null) {
			Cursor cur = base.rawQuery(strSQL, new String[] { String.valueOf(urid), String.valueOf(key) });
			if (cur.moveToNext()) {
				ret = true;
			}
			cur.close();
		}
		return ret;
	}
	
	public UploadInfo getUnUploadedPic(String urid, int type) {
		UploadInfo info = null;
		String strsql = "select * from tmpimage where " 
			+ " _urid = ? and _status = -1" 
			+ " and _type = "
			+ type
			+ " limit 1";
		try {
			SQLiteDatabase base = database;
			Cursor cur = base.rawQuery(strsql, new String[] { String.valueOf(urid) });
			if (cur.moveToNext()) {
				String path = cur.getString(3);
		
				info = new UploadInfo(urid, cur.getString(0), path, type);				
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A queued row whose file no longer exists on disk is deleted, but its info is still
		// returned to the caller.
		if ((info != null) && (!FileManager.isFileExist(info.getFilePath())))
			deletePic(urid, type, info.getFilePath());
		return info;
	}

	public UploadInfo getUnUploadedPic(String urid, String key, int type) {
		UploadInfo info = null;
		String strsql = "select * from tmpimage where " 
			+ " _urid = ?" 
			+ " and _md5 = ?"
			+ " and _status = -1"
			+ " and _type = "
			+ type
			+ " limit 1";
		try {
			SQLiteDatabase base = database;
			Cursor cur = base.rawQuery(strsql, new String[] { String.valueOf(urid), String.valueOf(key) });
			if (cur.moveToNext()) {
				String path = cur.getString(3);		
				info = new UploadInfo(urid, key, path, type);		
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ((info != null) && (!FileManager.isFileExist(info.getFilePath())))
			deletePic(urid, type, info.getFilePath());

		return info;
	}


	public UploadInfo getUploadedExtras(String urid, int type, boolean erase){
		UploadInfo info = null;
		String strsql = "select * from tmpimage where " 
			+ " _urid = ?" 
			+ " and _status = 7"
			+ " and _extra is not null"
			+ " and _type = "
			+ type
			+ " limit 1";
		try {
			SQLiteDatabase base = database;
			Cursor cur = base.rawQuery(strsql, new String[] { String.valueOf(urid) });
			if (cur.moveToNext()) {
				// Reads tmpimage by column position: 0 is the holder key, 2 the image URL, 3 the
				// local path and 7 the extra data. A change to the table's column order changes
				// these values.
				String path = cur.getString(3);
				String key = cur.getString(0);
				String Extra = cur.getString(7);
				if(Validator.isEffective(Extra)){
					info = new UploadInfo(urid, key, path, type);
	
					info.setResourceUrl(cur.getString(2));
					info.setExtrasParams(cur.getString(7));
					info.setStatus(11);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// With erase, the row moves from status 7 to 11, so the status-7 query above will not
		// return it again.
		if((info != null) 
			&& erase 
			&& Validator.isEffective(info.getResourceUrl())){
			updatePic(urid,info.getHolderKey(),info.getResourceUrl(),11);
		}
	
		return info;
	}
	
	public List<SimpleContactInfo> getAddress(String urid) {
		// Rows with an empty _urid or 'FruitBasketContact' are shared and returned for every user,
		// newest _time first. Each entry's user id is set to the requested urid, whatever the row
		// stores.
		String strSQL = "select * from useraddress where _urid = ?" 
			+ " or _urid = '' or _urid = 'FruitBasketContact' order by _time desc";
		List<SimpleContactInfo> ret = new ArrayList<SimpleContactInfo>();
		SQLiteDatabase base = database;
		if (base != null) {
			Cursor cur = base.rawQuery(strSQL, new String[] { String.valueOf(urid) });
			while (cur.moveToNext()) {
				SimpleContactInfo addr = new SimpleContactInfo();
				addr.setUserId(urid);
				addr.setId(cur.getString(2));
				addr.setName(cur.getString(3));
				Address add = new Address(Locale.CHINA);
				add.setAdminArea(cur.getString(4));
				add.setLocality(cur.getString(5));
				add.setThoroughfare(cur.getString(6));
				add.setPhone(cur.getString(7));
				addr.setAddress(add);
				addr.setType(cur.getInt(8));
				addr.setTime(cur.getString(9));
				addr.setMold(cur.getInt(10));
				ret.add(addr);
			}
			cur.close();
		}
		return ret;
	}
	
	public SimpleContactInfo getAddressByKey( String urid, String key){
		// The lookup uses only the key; urid is copied into the result and is not used to filter
		// rows.
		String strSQL = "select * from useraddress where" + " _md5 = ?";
		SimpleContactInfo addr = null;
		SQLiteDatabase base = database;
		if (base != null) {
			Cursor cur = base.rawQuery(strSQL, new String[] { String.valueOf(key) });
			if (cur.moveToNext()) {
				addr = new SimpleContactInfo();
				addr.setUserId(urid);
				addr.setId(cur.getString(2));
				addr.setName(cur.getString(3));
				Address add = new Address(Locale.CHINA);
				add.setAdminArea(cur.getString(4));
				add.setLocality(cur.getString(5));
				add.setThoroughfare(cur.getString(6));
				add.setPhone(cur.getString(7));
				addr.setAddress(add);
				addr.setType(cur.getInt(8));
				addr.setTime(cur.getString(9));
				addr.setMold(cur.getInt(10));
			}
			cur.close();
		}
		return addr;
	}
	public SimpleContactInfo getAddressBySecondKey( String urid, String secondkey){
		String strSQL = "select * from useraddress where" + " _secondkey = ?";
		SimpleContactInfo addr = null;
		SQLiteDatabase base = database;
		if (base != null) {
			Cursor cur = base.rawQuery(strSQL, new String[] { String.valueOf(secondkey) });
			if (cur.moveToNext()) {
				addr = new SimpleContactInfo();
				addr.setUserId(urid);
				addr.setId(cur.getString(2));
				addr.setName(cur.getString(3));
				Address add = new Address(Locale.CHINA);
				add.setAdminArea(cur.getString(4));
				add.setLocality(cur.getString(5));
				add.setThoroughfare(cur.getString(6));
				add.setPhone(cur.getString(7));
				addr.setAddress(add);
				addr.setType(cur.getInt(8));
				addr.setTime(cur.getString(9));
				addr.setMold(cur.getInt(10));
			}
			cur.close();
		}
		return addr;
	}
	/**
	 * Returns the first matching row, or null when none match.
	 */
	public SimpleContactInfo getAddressByMold(String urid, int mold) {
		String strSQL = "select * from useraddress where" + " _mold = '"
				+ mold + "'";
		SimpleContactInfo ret = null;
		SQLiteDatabase base = database;
		if (base != null) {
			Cursor cur = base.rawQuery(strSQL, null);
			if (cur.moveToNext()) {
				ret = new SimpleContactInfo();
				ret.setUserId(urid);
				ret.setId(cur.getString(2));
				ret.setName(cur.getString(3));
				Address add = new Address(Locale.CHINA);
				add.setAdminArea(cur.getString(4));
				add.setLocality(cur.getString(5));
				add.setThoroughfare(cur.getString(6));
				add.setPhone(cur.getString(7));
				ret.setAddress(add);
				ret.setType(cur.getInt(8));
				ret.setTime(cur.getString(9));
				ret.setMold(cur.getInt(10));
			}
			cur.close();
		}
		return ret;
	}

	public void addAddress(SimpleContactInfo addr){
		if (addr != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("_id", addr.getId());
				values.put("_urid", addr.getUserId());
				values.put("_name", addr.getName());
				values.put("_mold", addr.getMold());
				if(addr.getTime() != null){
					values.put("_time", addr.getTime());
				}
				else{
					// A missing time is filled with the current time as yyyyMMddHHmmss.
					values.put("_time", VeDate.getCurTimeyyyyMMddHHmmss());
				}
				values.put("_type", addr.getType());
				Address add = addr.getAddress();
				if (add != null) {
					values.put("_provincename", add.getAdminArea());
					values.put("_cityname", add.getLocality());
					values.put("_thoroughfare", add.getThoroughfare());
					values.put("_phone", add.getPhone());
				}
				// Updates by _md5 first and inserts only when no row changed. _md5 and _secondkey
				// are written only on insert, so an existing row keeps its second key. A null
				// Address leaves the location columns as they were on update.
				int row  = database.update("useraddress", values,
						"_md5 = ?", new String[] { String.valueOf(addr.getAddrkey()) });
				if(row <= 0){
					values.put("_md5", addr.getAddrkey());
					values.put("_secondkey", addr.getSecondaddrkey());
					database.insert("useraddress", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean hasTheAddress(String key, String urid){
		// The scan covers the shared rows that getAddress returns as well as the user's own.
		List<SimpleContactInfo> addlist = getAddress(urid);
		boolean res = false;
		if(addlist != null && addlist.size() > 0 && Validator.isEffective(key)){
			for(SimpleContactInfo item:addlist){
				if(key.equals(item.getAddrkey())){
					res = true;
					break;
				}
			}
		}
		return res;
	}
	public boolean hasTheAddressignoreurid(String secondkey, String urid){
		List<SimpleContactInfo> addlist = getAddress(urid);
		boolean res = false;
		if(addlist != null && addlist.size() > 0 && Validator.isEffective(secondkey)){
			for(SimpleContactInfo item:addlist){
				if(secondkey.equals(item.getSecondaddrkey())){
					res = true;
					break;
				}
			}
		}
		return res;
	}
	public boolean hasDefaultAddress(String urid){
		List<SimpleContactInfo> addlist = getAddress(urid);
		boolean res = false;
		if(addlist != null && addlist.size() > 0){
			for(SimpleContactInfo item:addlist){
				// Mold 1 counts as a default address.
				if(item.getMold() == 1){
					res = true;
					break;
				}
			}
		}
		return res;
	}
		
	/**
	 * Errors are ignored; the caller gets no sign that the delete failed.
	 */
	public void deleteAddressByKey(String key){
		try {
			if (key != null) {
				SQLiteDatabase base = database;
				String sql = "delete from useraddress where  _md5 = ?";
				base.execSQL(sql, new Object[] { key });
			}
		} catch (Exception e) { }
	}
	public void deleteAddressBySecondKey(String secondkey){
		try {
			if (secondkey != null) {
				SQLiteDatabase base = database;
				String sql = "delete from useraddress where  _secondkey = ?";
				base.execSQL(sql, new Object[] { secondkey });
			}
		} catch (Exception e) { }
	}
	public void deleteAddress(String urid) {
		try {
			SQLiteDatabase base = database;
			String sql = "delete from useraddress where  _urid = ?";
			base.execSQL(sql, new Object[] { String.valueOf(urid) });
		} catch (Exception e) { }
	}


	public List<DownloadJobInfo> getJobs(int type, int state) {
		List<DownloadJobInfo> nres = new ArrayList<DownloadJobInfo>();
		try {
			String strSQL = null;
			// State is a bit set: bit 1 selects status 1 and bit 2 selects status 2. State 0
			// instead means everything except status 4. For example, type 2 with state 3 gives
			// "where type = 2 and (status = 1 or status = 2)".
			if (type == 0 && state == 0) {
				strSQL = "select * from downloadjob " + " where status != 4 order by time desc ";
			}
			else if (type != 0 && state == 0) {
				// jobs of the given type that are not deleted
				strSQL = "select * from downloadjob" + " where type = " + type
						+ " and status != 4 order by time desc ";
			}
			else if (type == 0 && state != 0) {
				// jobs of any type filtered by the status bits
				strSQL = "select * from downloadjob where ";
				boolean onceon = true;
				if ((state & 1) != 0) {
					strSQL += "status = 1";
					onceon = false;
				}
				if ((state & 2) != 0) {
					if (!onceon)
						strSQL += " or ";
					strSQL += "status = 2";
				}
				strSQL += " order by time desc ";
			}
			else {
				// jobs of the given type filtered by the status bits
				strSQL = "select * from downloadjob" + " where type = " + type;
				boolean onceon = true;
				if ((state & 1) != 0) {
					strSQL += " and (status = 1";
					onceon = false;
				}
				if ((state & 2) != 0) {
					if (!onceon)
						strSQL += " or ";
					else
						strSQL += " and (";
					strSQL += "status = 2";
				}
				strSQL += ") order by time desc ";
			}

			SQLiteDatabase base = database;
			if (base != null) {
				Cursor cur = base.rawQuery(strSQL, null);

				while (cur.moveToNext()) {
					DownloadJobInfo temp = new DownloadJobInfo();
					temp.setOriUrl(cur.getString(1));
					temp.setJobName(cur.getString(2));
					temp.setFileRootDir(cur.getString(3));
					temp.setFileName(cur.getString(4));
					temp.setCurSize(cur.getLong(5));
					temp.setTotalSize(cur.getLong(6));
					temp.checkCurSize();
					// Stored status 2 (finished) maps to job status 4. Every other stored value
					// maps to 1.
					if (cur.getLong(7) == 2)
						temp.setStatus(4);
					else
						temp.setStatus(1);
					temp.setType(cur.getInt(8));
					temp.setLastUpdateTime(cur.getLong(9));
					temp.setMD5(cur.getString(10));
					// Finished jobs whose size is 0 after checkCurSize are dropped from the
					// result.
					if (temp.getStatus() == 4 && temp.getCurSize() == 0) { 
						continue; 
					}
					else{
						nres.add(temp);
					}					
				}
				cur.close();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return nres;
	}

	public void updateJobs(List<DownloadJobInfo> nres) {
		SQLiteDatabase base = database;
		if (base != null && nres != null) {
			// updateJob catches its own exceptions, so one failing job does not roll back the
			// others in this transaction.
			base.beginTransaction();
			try {
				Iterator<DownloadJobInfo> it = nres.iterator();
				while (it.hasNext())
					updateJob(it.next(), false, false);
				base.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				base.endTransaction();
			}
		}
	}

	public void updateJob(DownloadJobInfo res, boolean forcetype, boolean deleted) {
		try {
			SQLiteDatabase base = database;
			if (base != null && res != null) {
				ContentValues values = new ContentValues();
				values.put("time", res.getLastUpdateTime());
				values.put("jobname", res.getJobName());
				values.put("filename", res.getFileName());
				values.put("dir", res.getFileRootDir());
				values.put("cursize", res.getCurSize());
				values.put("totalsize", res.getTotalSize());
				if (forcetype) {
					if (res.getType() != -1)
						values.put("type", res.getType());
					else {
						// With forcetype set and no explicit type (-1), the type is derived in
						// this order: media 2, document, text, image or zip 4, installable 1,
						// otherwise 16.
						if (res.isMedia())
							values.put("type", 2);
						else if (res.isDocument() || res.isTxt() || res.isImage() || res.isZip())
							values.put("type", 4);
						else if (res.isSetupAble())
							values.put("type", 1);
						else
							values.put("type", 16);
					}
				}

				if (deleted)
					values.put("status", 4);
				else if (res.isFinished())
					values.put("status", 2);
				else
					values.put("status", 1);

				// Rows are matched by the MD5 of the original URL's bytes, and this only updates.
				// A job with no existing row is never written here. Stored status 4 marks a
				// deleted job, 2 a finished one and 1 anything else.
				base.update("downloadjob", values,
						"md5 = '" + DataConverter.getMD5(res.getOriUrl().getBytes()) + "'", null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
