package com.cydalia.datacenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.cydalia.WccReport;
import com.cydalia.brand.BrandInfo;
import com.cydalia.download.DownloadJobInfo;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.user.UserMessageInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	private SQLiteDatabase database = getWritableDatabase();
	
	public void putJob(DownloadJobInfo info) {
		try {
			if(database == null || info == null) {
				return;
			}
			
    		ContentValues values = new ContentValues();
    		values.put("time", new Date().getTime());
    		values.put("jobname", info.getJobName());
    		values.put("filename", info.getFileName());
    		values.put("dir", info.getFileRootDir());
    		values.put("url", info.getOriUrl());
    		values.put("filemd5", info.getMD5());
    		
			// An explicit type other than -1 wins. Otherwise the checks run in order: media gives
			// 2, document/txt/image/zip gives 4, installable gives 1, anything else gives 16. A
			// file that is both media and image gets 2.
			if(info.getType() != -1) {
				values.put("type", info.getType());
			} else if(info.isMedia()) {
				values.put("type", 2);
			} else if(info.isDocument() || info.isTxt() || info.isImage() || info.isZip()) {
				values.put("type", 4);
			} else if(info.isSetupAble()){
				values.put("type", 1);
			} else {
				values.put("type", 16);
			}
			
    		//如果有的话则更新，不然就插入一条
    		values.put("status", 1);
    		// The row key is the MD5 of the original URL, not the url column. So a repeated put
    		// for the same URL updates that row instead of adding one. A null original URL throws
    		// here, and the catch below swallows it.
    		int n = database.update("downloadjob",values,"md5 = '" + DataConverter.getMD5(info.getOriUrl().getBytes()) + "'",null);
    		if(n <= 0) {
    			// The md5 column is written only on insert, because the update path already
    			// matched on it.
    			values.put("md5", DataConverter.getMD5(info.getOriUrl().getBytes()));
    			database.insert("downloadjob",null,values);
    		}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isLuxuryDownloaded(String url) {
		boolean r = false;
		
		String sql = "select * from downloadjob where url = ?";
		
		try {
			if(database != null) {
				Cursor cur = database.rawQuery(sql,new String[] { String.valueOf(url) });
				while(cur.moveToNext()) {
					// Column 7 is read as the type written by putJob, and 4 is the
					// document/image/zip class. This depends on the table's column order.
					if(cur.getInt(7) == 4) {
						r = true;
					}
				}
				cur.close();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}
	
	public void deleteJob(String url) {
		if(database != null && url != null) {
			// Matches on the same URL MD5 that putJob uses as the key, so the URL must be the
			// original one passed to putJob.
			String sql = "delete from downloadjob where md5 = '" + DataConverter.getMD5(url.getBytes()) + "'";
			database.execSQL(sql);
		}
	}
	
	public void deleteJobByFilePath(String keydir,String keyfile) {
		if(database != null && keydir != null) {
			if(keyfile == null) {
				database.execSQL("delete from downloadjob where dir = ?", new Object[] { keydir });
			}
			else {
				database.execSQL("delete from downloadjob where dir = ? and filename = ?", new Object[] { keydir, keyfile });
			}
		}
	}
	
	/**
	 * report 数据库操作： 增、删、查询。
	 */
	public void addReport(WccReport info) {
		try {
			ContentValues values = new ContentValues();
			values.put("_id", info.id);
			values.put("_act", info.act);
			values.put("_dobj", info.dobj);
			values.put("_iobj", info.iobj);
			values.put("_start", info.start);
			values.put("_end", info.end);
			values.put("_urid", info.urid);
			values.put("_dist", info.dist);
			values.put("_repv", info.repv);
			values.put("_cityid", info.city);
			database.insert("report", null, values);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除已经上报成功的report
	 * @param _infos
	 */
	public void deleteReport(List<WccReport> _infos) {
		if (_infos != null) {
			// All deletes commit together. If any one throws, endTransaction runs without
			// setTransactionSuccessful and every delete is rolled back.
			database.beginTransaction();
			try {
				for (WccReport info : _infos) {
					// The id is a long, so the concatenation yields a bare numeric literal.
					String sql = "delete from report where _id = " + info.id;
					database.execSQL(sql);
				}
				database.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		} 
	}
	
	/**
	 * 查询所有未上报的列表
	 * @param _app
	 * @return
	 */
	public List<WccReport> getReportList(Context _app) {
		List<WccReport> result = new ArrayList<WccReport>();
		
		try {
			if(database != null) {
				String sql = "select * from report";
				Cursor cur = database.rawQuery(sql,null);
				while(cur.moveToNext()) {
					WccReport info = new WccReport(_app);
					// These reads go by column position, so they must follow the report table's
					// column order.
					info.id = cur.getLong(0);
					info.act = cur.getString(1);
					info.dobj = cur.getString(2);
					info.iobj = cur.getString(3);
					info.start = cur.getString(4);
					info.end = cur.getString(5);
					info.urid = cur.getString(6);
					info.dist = cur.getString(7);
					info.repv = cur.getString(8);
					info.city = cur.getString(9);
					result.add(info);
				}
				cur.close();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public int getReportCount() {
		int result = 0;
		
		try {
			if(database != null) {
				String sql = "select Count(*) from report"; 
				Cursor cur = database.rawQuery(sql,null);
				while(cur.moveToNext()) {
					 result = cur.getInt(0);
				}
				cur.close();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * 搜索
	 * @param _keyword
	 * @param _type
	 * @return
	 */
	public boolean hasKeyword(String _keyword,int _type) {
		boolean result = false;
		
		if(_keyword == null) {
			return result;
		}
		//先查重，看是数据库里是否已有相同记录
		try {
			String sql = "select * from searchkeywords where _keyword = ? and _type = ?";
			Cursor cur = database.rawQuery(sql,new String[] { _keyword, String.valueOf(_type) });
			while(cur.moveToNext()) {
				result = true;
				break;
			}
			cur.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void addKeywords(String _keyword,int _type) {
		//先查重，看是数据库里是否已有相同记录
		
		if(_keyword == null) {
			return;
		}

		try {
			ContentValues values = new ContentValues();
			values.put("_createtime", VeDate.getCurDayTime());
			if(database != null) {
				//把单引号替换为组引号，这对于SQL语句是合法的
				String newKey = _keyword.replace("'", "''");
				//如果有的话则更新，不然就插入一条
				int n = database.update("searchkeywords",values,"_keyword = '" + newKey + "' and _type = '" + _type + "'",null);
				if(n <= 0) {
					values.put("_keyword", _keyword);
					values.put("_type", "" + _type);
					database.insert("searchkeywords",null,values);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public List<String> getKeywordsData(int _type) {
		List<String> result = new ArrayList<String>();
		
		try {
			// distinct applies to whole rows, including _createtime. Only the newest 1000 rows are
			// returned, and column 0 is taken as the keyword.
			String sql = "select distinct * from searchkeywords where _type = '" + _type + "'"
																+ " order by _createtime desc limit 1000";
			Cursor cur = database.rawQuery(sql,null);
			while(cur.moveToNext()) {
				String keywords = cur.getString(0);
				result.add(keywords);
			}
			cur.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void deleteKeywords(String _keywords,int _type) {
		try {
			database.execSQL("delete from searchkeywords where _type = ? and _keyword = ?", new Object[] { String.valueOf(_type), String.valueOf(_keywords) });
		} catch (Exception e) {
			
		}
	}
	
	public void clearKeywords(int _type) {
		try {
			// Type 14 also empties the searchhist table before its keywords are removed.
			if(14 == _type) {
				database.execSQL("delete from searchhist");
			}

			database.execSQL("delete from searchkeywords where _type = '" + _type + "'");
		} catch (Exception e) {
			
		}
	}

	public void resetBrands(List<BrandInfo> _brands, int _type) {
		// An empty or null list returns before the delete, so it never clears the stored brands of
		// that type.
		if(null == _brands || 0 == _brands.size()) {
			return;
		}
		

		if(null != database) {
			database.beginTransaction();
			
			try {
				ContentValues values = new ContentValues();
				// Old rows of this type are deleted and the new ones inserted in one transaction.
				// A failed insert rolls back to the previous list.
				database.execSQL("delete from brand where type = " + _type);
				for (BrandInfo info : _brands) {
					// One ContentValues is reused, so it is cleared for each brand to stop fields
					// leaking between rows.
					values.clear();
					values.put("brandid", info.getId());
					values.put("brandname", info.getName());
					values.put("pinyin", info.getPinyin());
					values.put("imgurl", info.getImageUrl());
					values.put("type", _type);
					
					database.insert("brand",null,values);
				}				
				
				database.setTransactionSuccessful();
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}	
	}

	public StoreInfo getBrandStore(String _brandid, int _type) {
		StoreInfo store = null;
		if(null == database || (!Validator.isEffective(_brandid))) {
			return store;
		}

		try {
			store = null;
			String sql = "select * from brand where type  = " + _type +
						" and brandid = ? ";

			Cursor cur = database.rawQuery(sql,new String[] { _brandid });
			// If several rows match, the last one read wins. Column 5 holds the coupon JSON
			// written by updateBrandStore.
			while(cur.moveToNext()) {
				store = new StoreInfo();
				
				store.setId(cur.getString(0));
				store.setName(cur.getString(1));
				
				String jsonstr = cur.getString(5);
				if(Validator.isEffective(jsonstr)) {
					CouponInfo couponinfo = new CouponInfo();
					if(CouponInfo.parserFranchiserPromosCoupon(jsonstr, couponinfo)) {
						store.setCoupon(couponinfo);
					}
				}
			}
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return store;	
	}
	
	public void updateBrandStore(int _type, StoreInfo _store) {
		try {
			if(null != database && _store != null) { 
				ContentValues values = new ContentValues();
				values.put("brandname", _store.getName());
				
				CouponInfo couponInfo = _store.getCoupon();
				if(null != couponInfo) {
					values.put("couponinfo", couponInfo.toJsonString());
				} else {
					// An empty string stands for no coupon. getBrandStore skips parsing when the
					// stored text fails Validator.isEffective.
					values.put("couponinfo", "");
				}
				
				// Only the name and coupon are updated. brandid and type are added only when
				// inserting, and pinyin and imgurl stay unset on such rows.
				int n = database.update("brand", values, "type  = " + _type + " and brandid = ? ", new String[] { String.valueOf(_store.getBrandId()) });
				if(n <= 0) {
					values.put("brandid", _store.getBrandId());
					values.put("type", _type);
					
					database.insert("brand", null, values);
				}
				
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public List<BrandInfo> getBrand(String _keyword, int _type) {
		List<BrandInfo> brands = null;
		// Returns null, not an empty list, when there is no database or the keyword is invalid.
		// Returns an empty list when nothing matches.
		if(null == database || (!Validator.isEffective(_keyword))) {
			return brands;
		}
		
		brands = new ArrayList<BrandInfo>();

		
		try {
			String sql = "select * from brand where type  = " + _type 
						+ " and brandname like ? ";

			// The keyword is wrapped in % for a substring match. Any % or _ inside the keyword
			// also acts as a wildcard.
			Cursor cur = database.rawQuery(sql,new String[] { "%" + _keyword + "%" });

			while(cur.moveToNext()) {
				BrandInfo bi = new BrandInfo();
				bi.setId(cur.getString(0));
				bi.setName(cur.getString(1));
				bi.setImageUrl(cur.getString(2), true);
				bi.setPinyin(cur.getString(3));
				bi.setType(cur.getInt(4));
				 
				brands.add(bi);
			}
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return brands;
	}

	public int getCustomStoresNum(StoreInfo store) {
		int num = 0;

		String sql = "select count(*) from customstores where  _cityid = ?";
		// store must not be null, since it is dereferenced here outside the try.
		String[] args = new String[] { String.valueOf(store.getCityId()) };

		try {
			if(database != null) {
				Cursor cur = database.rawQuery(sql,args);
				while(cur.moveToNext()) {
					 num = cur.getInt(0);
				}
				cur.close();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}	

		return num;

	}

	public boolean addCustomStores(StoreInfo store) {
		boolean result = false;
		if(null != store && Validator.isEffective(store.getId())) {


			try {

				// At most five stores per city. Once a city holds five, even an existing entry is
				// not rewritten, and false is returned.
				if(getCustomStoresNum(store) < 5) {
					ContentValues values = new ContentValues();

					values.put("_brid", store.getBrandId());
					values.put("_brname", store.getBrandName());
					values.put("_stid", store.getId());
					values.put("_stname", store.getName());
					values.put("_imgurl", store.getImageUrl());
					values.put("_cityid", store.getCityId());
					
					int n = database.update( "customstores", values, 
								"_brid = ? and _stid = ?",
								new String[] { String.valueOf(store.getBrandId()), store.getId() });

					if(n <= 0) {
						//添加一条新纪录
						database.insert("customstores", null, values);
					} 

					result = true;

				} 
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}	

		return result;
	}

	public String getCustomStoreIdsJsonArray() {
		List<StoreInfo> stores = getCustomStores();
		if(stores != null && stores.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (StoreInfo store : stores) {
				sb.append(store.getId() + ",");
			}
			// Drops the trailing comma, so ids "12" and "34" give "12,34". Returns null when there
			// are no stores.
			sb.deleteCharAt(sb.length()-1);
			return sb.toString();
		}

		return null;
	}

	public List<String> getCustomStoreIds() {
		List<StoreInfo> stores = getCustomStores();
		List<String> Ids = new ArrayList<String>();

		if(stores != null && stores.size() > 0) {
			for (StoreInfo store : stores) {
				Ids.add(store.getId());
			}
			// Returns null, not an empty list, when no stores are saved.
			return Ids;
		}

		return null;
	}

	/**
	 * There is no try here, so a failing query throws to the caller.
	 */
	public List<StoreInfo> getCustomStores() {	
		String sql = "select * from customstores order by _stid";

		List<StoreInfo> stores = new ArrayList<StoreInfo>();
		if(database != null) {
			Cursor cur = database.rawQuery(sql,null);
			while(cur.moveToNext()) {
				StoreInfo store = new StoreInfo();

				store.setBrandId(cur.getString(0));
				store.setBrandName(cur.getString(1));
				store.setId(cur.getString(2));
				store.setName(cur.getString(3));
				store.setImageUrl(cur.getString(4), true);
				store.setCityId(cur.getString(5));
				
				stores.add(store);
			}
			cur.close();
		} 
		
		return stores;
	}

	public void deleteCustomStores(StoreInfo store) {
		try {
			database.execSQL("delete from customstores where  _brid = ? and _stid = ?", new Object[] { String.valueOf(store.getBrandId()), String.valueOf(store.getId()) });
		} catch (Exception e) {
			
		}	
	}

	public void deleteAllCustomStores() {
		if(null != database) {
			try {
				database.execSQL("delete from customstores");
			} catch (Exception e) {
				
			}	
		}
	}

	public boolean isCustomStores(StoreInfo store) {
		boolean done = false;
		if(null == store || (!Validator.isEffective(store.getId()))) {
			return done;
		}

		String sql = "select Count(*) from customstores where _brid = ? and _stid = ?";
		String[] args = new String[] { String.valueOf(store.getBrandId()), store.getId() };
		int num = 0;
		if(database != null) {
			Cursor cur = database.rawQuery(sql,args);
			while(cur.moveToNext()) {
				 num = cur.getInt(0);
			}
			cur.close();
			
			if(num > 0) {
				done = true;
			}
		} else {
			done = false;
		}

		return done;
	}

	public boolean isCustomStoresByIdNames(String brandId, String brandName, String storeName, String cityId) {
		boolean isCustom = false;
		if(!Validator.isEffective(brandId) || !Validator.isEffective(brandName) 
				|| !Validator.isEffective(storeName) || !Validator.isEffective(cityId)) {
			return isCustom;
		}

		String sql = "select Count(*) from customstores where _brid = ?"
					+ " and _brname = ?"
					+ " and _stname = ?"
					+ " and _cityid = ?";
		int num = 0;
		if(database != null) {
			Cursor cur = database.rawQuery(sql,new String[] { brandId, brandName, storeName, cityId });
			while(cur.moveToNext()) {
				 num = cur.getInt(0);
			}
			cur.close();

			if(num > 0) {
				isCustom = true;
			}
		} else {
			isCustom = false;
		}

		return isCustom;
	}

	public CategoryNode getCardCategory() {
		CategoryNode root = new CategoryNode("card");
		List<CategoryNode> categorys = new ArrayList<CategoryNode>();
		root.setChildren(categorys);

		if(database != null) {
			// Categories are listed by ascending flag.
			String sql = "select * from cardcategory order by flag asc";
			Cursor cur = database.rawQuery(sql,null);
			while(cur.moveToNext()) {
				CategoryNode nd = new CategoryNode(root);
				nd.setId(cur.getString(0));
				nd.setName(cur.getString(1));
				nd.setImageUrl(cur.getString(2), true);
				categorys.add(nd);
			}
			cur.close();
		}
		return root;
	}

	public String getCardCategoryName(String type) {
		String name = null;
		String sql = "select name from cardcategory where id = ?";
		
		if(database != null) {
			Cursor cur = database.rawQuery(sql,new String[] { String.valueOf(type) });
			if(cur.moveToNext()) {
				name = cur.getString(0);
			}
			cur.close();
		}
		return name;
	}
	
	public String getCardCategoryType(String name) {
		String type = null;
		String sql = "select id from cardcategory where name = ?";
		
		if(database != null) {
			Cursor cur = database.rawQuery(sql,new String[] { String.valueOf(name) });
			if(cur.moveToNext()) {
				type = cur.getString(0);
			}
			cur.close();
		}
		return type;
	}


	public List<PosterDetailInfo> getPosters() {
		List<PosterDetailInfo> posters = new ArrayList<PosterDetailInfo>();
		List<PosterDetailInfo> postersOverdue = new ArrayList<PosterDetailInfo>();

		if(database != null) {
			String sql = "select * from poster order by _createtime desc";

			Cursor cur = database.rawQuery(sql,null);
			while(cur.moveToNext()) {
				PosterDetailInfo poster = new PosterDetailInfo();
				poster.setID(cur.getString(0));
				poster.setMallName(cur.getString(1));
				poster.setCityName(cur.getString(2));
				poster.setTimeSpan(cur.getString(3));
				poster.setDeadLine(cur.getString(4));
				poster.setImageUrl(cur.getString(5), 11, true);

				// 过期的海报排在最后
				if(VeDate.isOutDate(cur.getString(4))) {
					postersOverdue.add(poster);
				} else {
					posters.add(poster);
				}				
			}
			cur.close();
		}

		// Overdue posters go after current ones. Each group keeps the newest-first order of
		// _createtime.
		posters.addAll(postersOverdue);

		return posters;
	}

	public boolean hasPoster(String id) {
		String sql = "select * from poster where _id = ?";
		boolean result = false;
		if(database != null) {
			Cursor cur = database.rawQuery(sql,new String[] { String.valueOf(id) });
			while(cur.moveToNext()) {
				result = true;
				break;
			}
			cur.close();
		}
		return result;
	}

	public void addPoster(PosterDetailInfo poster) {
		if(null != poster) {
			try {
				ContentValues values = new ContentValues();

				values.put("_id", poster.getID());
				values.put("_mallname", poster.getMallName());
				values.put("_cityname", poster.getCityName());
				values.put("_timespan", poster.getTimeSpan());
				values.put("_deadline", poster.getDeadLine());
				values.put("_imgurl", poster.getFullImageUrl());
				// _createtime is the order key used by getPosters.
				values.put("_createtime", VeDate.getCurDayTime());

				database.insert("poster", null, values);

			} catch (Exception e){
				e.printStackTrace();
			} 
		}
	}

	public void deletePoster(String id) {
		try {
			database.execSQL("delete from poster where  _id = ?", new Object[] { String.valueOf(id) });
		} catch (Exception e) {

		}	
	}
	
	public void updateFruitOrderStatus(String ordercode, String statuscn, int statustype) {
		if(database != null){
			try {
				ContentValues values = new ContentValues();
				
				values.put("_statustype", statustype);
				values.put("_statuscn", statuscn);
				// Sets the changed flag along with the new status.
				values.put("_statuschanged", 1);
				
				database.update("fruitorder", values	, "_ordercode = ?", new String[] { String.valueOf(ordercode) });
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getLastShoppingOrderTimeStamp(int orderType) {
		String timeString = "";

		try {
			// Returns "" when there is no order of this type.
			String sql = "select _time from fruitorder where _ordertype = " + orderType + " order by _time desc limit 1";
			if(database != null) {
				Cursor cur = database.rawQuery(sql,null);
				while(cur.moveToNext()) {
					timeString = cur.getString(0);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeString;
	}

	public boolean checkRemainUserMessageHasNotRead(Context context, String cityId) {
		boolean hasRemain = false;

		// Only the first page of the 20 newest messages is checked. The loop stops at the first
		// unread one, so the result is true exactly when one of those is unread.
		List<UserMessageInfo> UserMessageInfos = getUserMessages(20, 1, cityId);
		for(UserMessageInfo info : UserMessageInfos) {
			if(!info.isRead())
				hasRemain = true;
			else
				hasRemain = false;

			if(hasRemain) {
				break;
			}
		}
		UserMessageInfos.clear();

		// The flag is stored per city under "MessageCenter@" plus the city id.
		WccConfigure.setDataChanged(context,"MessageCenter@" + cityId,hasRemain);

		return hasRemain;
	}

	public void setUserMessageRead(String mediaId, String cityId) {
		if(database != null && mediaId != null){
			try {
				ContentValues values = new ContentValues();
				values.put("_read", 1);
				// Updates the read flag if the message row exists. Otherwise it inserts a row
				// holding only id, city and read flag.
				int n = database.update("usermessage", values, "_id = ? and city_id = ?", new String[] { mediaId, String.valueOf(cityId) });

				if(n <= 0) {
					values.put("_id", mediaId);
					values.put("city_id", cityId);
					database.insert("usermessage", null, values);
				}
			}catch(Exception e){

			}
		}
	}

	public boolean isUserMessageRead(String mediaId, String cityId) {
		boolean result = false;

		try {
			String sql = "select _read from usermessage where city_id = ? and _id = ?";
			if(database != null) {
				Cursor cur = database.rawQuery(sql,new String[] { String.valueOf(cityId), String.valueOf(mediaId) });
				if(cur.moveToNext()) {
					int intValue = cur.getInt(0);
					if(1 == intValue) {
						result = true;
					} else {
						result = false;
					}
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取消息中心消息
	 * 
	 * @param pageSize
	 * @param pageNum
	 * @param cityId
	 * @return
	 */
	private List<UserMessageInfo> getUserMessages(int pageSize, int pageNum, String cityId) {
		// Pages start at 1, and the offset is (pageNum - 1) * pageSize. For example, pageSize 20
		// and pageNum 3 give offset 40.
		if(pageNum <= 0) {
			pageNum = 1;
		}
		List<UserMessageInfo> list = new ArrayList<UserMessageInfo>();
		try {
			String sql = "select * from usermessage where city_id = ? order by _createtime desc" 
					+ " limit " + pageSize + " offset " + (pageNum - 1) * pageSize;
			if(database != null) {
				Cursor cur = database.rawQuery(sql,new String[] { String.valueOf(cityId) });
				while(cur.moveToNext()) {
					UserMessageInfo info = new UserMessageInfo();
					// Column 4 is parsed first. Id, read flag and times from the other columns
					// then overwrite whatever the parser set.
					UserMessageInfo.parser(cur.getString(4), info);
					info.setMediaId(cur.getString(0));
					info.setHasRead(1 == cur.getInt(1));
					info.setReleaseTime(cur.getString(2));
					info.setUpdateTime(cur.getString(3));
					list.add(info);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
