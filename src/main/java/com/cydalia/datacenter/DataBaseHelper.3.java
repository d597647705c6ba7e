package com.cydalia.datacenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Opens the database while the helper is being constructed, so SQLiteOpenHelper's create or
	 * upgrade step runs at that moment rather than on first use.
	 */
	private SQLiteDatabase database = getWritableDatabase();

	/**
	 * Each create method below drops the table before recreating it, so calling one wipes all rows
	 * in that table.
	 */
	private void createNewCategoryTable(SQLiteDatabase db) {
		if (db != null) {
			db
					.execSQL("DROP TABLE IF EXISTS newcategory");

			db
					.execSQL("CREATE TABLE IF NOT EXISTS newcategory (main_id integer, main_name varchar, sub_id integer, sub_name varchar, thirdsub_id integer, thirdsub_name varchar)");
		}
	}

	/**
	 * Reseeds the fixed rows keyed by _type. The hex values are stored exactly as written.
	 */
	private void createWcctmpTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS wcc_tmp");
			db.execSQL("CREATE TABLE IF NOT EXISTS wcc_tmp ( _data varchar, _type varchar)");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '0', 'wcc')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '0', 'sina')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '78CCCC9F21A3F14F2C4875A690D0470CACD1150159D0035FCAEF2028DDC2BF82', 'a')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '48CD7DBF21B2494E24015527B051C79182330181A940E5D5CAEF2028DDC2BF82', 'b')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '48CD7DBF21B2414E24015527B051C791AAD3190119D04545CAEF2028DDC2BF82', 'c')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( 'D0FC658EA192F14624015527B051C7910223180138C0C85484E3642A91C0F186', 'd')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '48CD7DB721B2414E24015527B051C791F2CF4D0501905155CAEF2028DDC2BF82', 'e')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '70EC7D1FA0A3C17F34115D2F8460C744BCC10B070D905F11CAEF2028DDC2BF82', 'f')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '78EC7D1FA0A3C17F34105D2F84604644AC931D0959D04341CAEF2028DDC2BF82', 'g')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( '70EC7D17A0A3C97F34107D0F844047C4FAC7450D01905B5FCAEF2028DDC2BF82', 'h')");
			db.execSQL("INSERT INTO wcc_tmp ( _data, _type) VALUES ( 'E05C4CB711B3486E34117D8FA4C1E644F8C7450D01905B5FCAEF2028DDC2BF82', 'i')");
		}
	}
	
	/**
	 * mall_id values are quoted but land in an integer column, so SQLite's type affinity stores
	 * them as integers. Ids are fixed values, not a sequence. Two names keep the trailing space as
	 * written, so an exact-name match must include it.
	 */
	private void createMallTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS wcc_mall");
			db.execSQL("CREATE TABLE IF NOT EXISTS wcc_mall (mall_name varchar,mall_id integer)");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '沃尔玛', '1')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '家乐福', '2')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '卜蜂莲花', '4')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '好又多', '9')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '大润发', '17')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '易买得', '18')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '欧尚', '23')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '世纪联华', '24')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '麦德龙', '30')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '屈臣氏 ', '36')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '人人乐', '101')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '百佳', '269')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '华润万家', '304')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '乐天玛特 ', '306')");
			db.execSQL("INSERT INTO wcc_mall ( mall_name, mall_id) VALUES ( '万宁', '344')");
			
		}
	}
	
	private void createSearchKeyWordsTable(SQLiteDatabase db){
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS searchkeywords");
			db.execSQL("CREATE TABLE IF NOT EXISTS searchkeywords (_keyword varchar, _type varchar, _createtime varchar)");
		}
	}

	/**
	 * brandid is the primary key, so inserting an existing brandid fails instead of adding a
	 * second row.
	 */
	private void createBrandTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS brand");
			db.execSQL("CREATE TABLE IF NOT EXISTS brand (brandid varchar NOT NULL PRIMARY KEY, brandname varchar, imgurl varchar, pinyin varchar, type integer DEFAULT 0, couponinfo varchar)");
		}
	}

	/**
	 * In every seeded row, flag equals the numeric value of id.
	 */
	private void createCardCategoryTable(SQLiteDatabase db){
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS cardcategory");
			db.execSQL("CREATE TABLE IF NOT EXISTS cardcategory (id varchar, name varchar, imgurl varchar, flag integer)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '1', '会员卡', 'file:///assets/huiyuanka_v2.png', 1)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '2', '保修卡', 'file:///assets/baoxiuka_v2.png', 2)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '3', '购物清单', 'file:///assets/gouwuqingdan_v2.png', 3)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '4', '缴费单', 'file:///assets/jiaofeidan_v2.png', 4)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '5', '医疗卡', 'file:///assets/yiliaoka_v2.png', 5)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '6', '食谱单', 'file:///assets/shipudan_v2.png', 6)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '7', '保险单', 'file:///assets/baoxiandan_v2.png', 7)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '8', '优惠券', 'file:///assets/youhuiquan_v2.png', 8)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '9', '发票', 'file:///assets/fapiao_v2.png', 9)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '10', '交通票', 'file:///assets/jiaotongpiao_v2.png', 10)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '11', '门票', 'file:///assets/menpiao_v2.png', 11)");
			db.execSQL("INSERT INTO cardcategory (id, name, imgurl, flag) VALUES ( '12', '其他', 'file:///assets/qita_v2.png', 12)");
		}
	}
	
	
	/**
	 * Unlike the other create methods, this one does not drop the table first, so existing user
	 * cards survive a re-run.
	 */
	private void createUserCardTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("CREATE TABLE IF NOT EXISTS usercard (_md5 varchar, _urid varchar, _id varchar, _name varchar, _cardnumber varchar, _phonenumber varchar, _createtime varchar, _cardtype varchar, _remarks varchar, _status integer default -1, _updatetime varchar)");
		}
	}
	
	private void createTipoffTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS tipoff");
			db.execSQL("CREATE TABLE IF NOT EXISTS tipoff (_md5 varchar, _urid varchar, _description varchar, _city varchar, _name varchar, _tel varchar, _status integer default -1, _checkcode varchar)");
		} 
	}
	
	private void createTmpImageTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS tmpimage");
			db.execSQL("CREATE TABLE IF NOT EXISTS tmpimage (_md5 varchar, _urid varchar, _imgurl varchar, _imgpath varchar, _status integer default -1, _type integer, _index integer default -1, _extra varchar)");
		}
	}
	
	private void createPosterTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS poster");
			db.execSQL("CREATE TABLE IF NOT EXISTS poster (_id varchar, _mallname varchar, _cityname varchar, _timespan varchar, _deadline varchar, _imgurl varchar, _createtime varchar)");
		}
	}
	
	private void createArticleTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS article");
			db.execSQL("CREATE TABLE IF NOT EXISTS article (_id integer primary key autoincrement, _type integer default 1, _sheetId integer default -1, _name varchar, _barcode varchar, _price double, _count integer, _buyed integer default 0, _pkid varchar)");
		}
	}
	
	private void createBillTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS bill");
			db.execSQL("CREATE TABLE IF NOT EXISTS bill (_sheetId  integer primary key autoincrement, _name varchar, _amount varchar, _updatetime varchar, _allcount varchar, _donecount integer default 0, _iscompleted integer default 1, _address varchar, _remindertime varchar, _isreminderon integer default 0, _uploadid varchar, _islocaldeleted integer default 0)");
		}
	}
	
	private void createExposureFakeTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS exposurefake");
			db.execSQL("CREATE TABLE IF NOT EXISTS exposurefake (_md5 varchar, _urid varchar, _description varchar, _city varchar, _name varchar, _tel varchar, _status integer default -1, _checkcode varchar)");
		} 
	}
		
	private void createCommonStoresTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS commonstores");
			db.execSQL("CREATE TABLE IF NOT EXISTS commonstores (_stid varchar, _updatetime varchar, _protime varchar, _distime varchar, _inserttime varchar, _cityid varchar, _storename varchar, _brandname varchar, _brandimgurl varchar, _status integer default -1)");
		}
	}

	private void createLuxuryCollectionTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS luxuryCollection");
			db.execSQL("CREATE TABLE IF NOT EXISTS luxuryCollection (_tpId varchar, _tpName varchar, _version varchar, _fileName varchar, _desc varchar, _downloadUrl varchar, _styleUrl varchar, _imageUrl varchar, _time varchar)");
		}
	}

	private void createLuxuryListTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS luxuryList");
			db.execSQL("CREATE TABLE IF NOT EXISTS luxuryList (_tpId varchar, _tpName varchar, _version varchar, _fileName varchar, _time integer, _timeOut integer)");
		}
	}


	/**
	 * After this, database is null and every method below becomes a no-op or returns its default.
	 */
	@Override
	public void close() {
		super.close();
		if (database != null) {
			database.close();
			database = null;
		}
	}
	
	/**
	 * The cart count covers types 1 and 7 only.
	 */
	public int getShoppingCartNum(){
		return getShoppingCartNumBytype(1, 7);
	}
	
	/**
	 * Returns 0 for a null or empty type list, and also when the query fails. Types are ints, so
	 * the IN list holds only numbers.
	 */
	public int getShoppingCartNumBytype(int ...type){
		int mNum = 0;
		if(null != type && 0 < type.length){
			StringBuffer sb = new StringBuffer();
			for(int curType : type){
				sb.append(curType).append(",");
			}
			// Drop the trailing comma. For example, types (1, 7) give "1,7".
			sb.deleteCharAt(sb.length() - 1);
			String sql = "select count(*) from shoppingcart where _type in ("+sb+")";
			Cursor cursor = null;
			try{
				if ((null != database)) {
					cursor = database.rawQuery(sql, null);
					// count(*) yields a single row, so only the first row is read.
					while (cursor.moveToNext()) {
						mNum = cursor.getInt(0);
						break;
					}
					cursor.close();
				}
			}catch(Exception e){
			}
		}
		return mNum;
	}
	
	//清空购物车
	public void clearShoppingCart(int ...type){
		String sql = "delete from shoppingcart";
		if(null != type && 0 < type.length){
			StringBuffer sb = new StringBuffer();
			for(int curType : type){
				sb.append(curType).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sql = "delete from shoppingcart where _type in ("+sb+")";
		}
		if(null != database){
			try{
				database.execSQL(sql);
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Returns null when no types are given. Otherwise it returns a list, which is empty if there
	 * are no matches or no open database. If reading fails partway, the rows read so far are
	 * returned.
	 */
	public List<PurchasAble> getShoppingCartList(boolean olds,int ...type){
		List<PurchasAble> mList = null;
		if(null != type && 0 < type.length){
			mList = new ArrayList<PurchasAble>();
			Cursor cursor = null;
			try{
				StringBuffer sb = new StringBuffer();
				for(int curType : type){
					sb.append(curType).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				String sql = "select * from shoppingcart where _type in ("+sb+") order by _time desc";
				// The "olds" query selects rows lacking a brand image, rows with _maxcount of -1,
				// and rows older than the cutoff from VeDate.getExpectTimefromNow2(-3600). This
				// query is not ordered by time.
				if(olds){
					sql = "select * from shoppingcart where "+
							"_type in ("+sb+") and ("+
							"_brandimgurl is null"+
							" or _maxcount = -1"+
							" or _time < "+VeDate.getExpectTimefromNow2(-3600)+")";
				}
				if(null != database){
					cursor = database.rawQuery(sql,null);
					// Columns are read by position from "select *", so these indices must match
					// the shoppingcart column order exactly. Adding or reordering columns shifts
					// every read below.
					while(cursor.moveToNext()){
						PurchasAble mPurchasAble = new PurchasAble();
						mList.add(mPurchasAble);
						mPurchasAble.setBrandType(cursor.getInt(12));
						mPurchasAble.setBrandId(cursor.getString(1));
						mPurchasAble.setBrandId2(cursor.getString(1));
						mPurchasAble.setBrandName2(cursor.getString(2));
						mPurchasAble.setPearlId3(cursor.getString(6));
						mPurchasAble.setPearlName(cursor.getString(7));
						Inventory mInventory = new Inventory();
						// Only types 1 and 7 carry a second id and category. Type 1 also uses
						// column 6 as its PearlId1.
						if(1 == mPurchasAble.getBrandType() || 7 == mPurchasAble.getBrandType()){
							mInventory.setID(cursor.getString(15));
							mInventory.setCateKey(cursor.getString(16));
							if(1 == mPurchasAble.getBrandType()){
								mPurchasAble.setPearlId1(cursor.getString(6));
							}
						}
						mInventory.setHigherPrice(cursor.getString(8));
						mInventory.setLowerPrice(cursor.getString(9));
						mInventory.setReserve(cursor.getInt(10));
						mPurchasAble.setCurInventory(mInventory);
						mPurchasAble.setImageUrl(cursor.getString(11));
						mPurchasAble.setFollowedTime(cursor.getString(14));
						mPurchasAble.setSpecialUrl(cursor.getString(17));
						int mCount = DataConverter.parseInt(cursor.getString(18),1);
						int mReserve = mInventory.getReserve();
						// Clamp the stored count to the stock on hand, but only when stock is
						// positive. For example, count 5 with reserve 3 gives 3, and count 5 with
						// reserve 0 keeps 5. An unparsable count falls back to 1.
						mCount = mCount>mReserve ? (mReserve > 0 ? mReserve : mCount) : mCount;
						mPurchasAble.setPurchaseCount((mCount)+"");
						if(null != mInventory && Validator.isEffective(cursor.getString(19))){
							CouponInfo mCoupon = new CouponInfo();
							mInventory.setCoupon(mCoupon);
							mCoupon.setName(cursor.getString(19));
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(null != cursor){
					cursor.close();
					cursor = null;
				}
			}			
		}
		return mList;
	}
	
	/**
	 * All items are written in one transaction. Each item first tries a match on _key, and _time
	 * is refreshed to now.
	 */
	public void updateShoppingCart(List<PurchasAble> mList){
		if(null != database && null != mList){
			database.beginTransaction();
			try{
				for(PurchasAble mPurchasAble : mList){
					ContentValues mContentValues = new ContentValues();
					mContentValues.put("_newprice", mPurchasAble.getLowerPrice());
					mContentValues.put("_maxcount", mPurchasAble.getTotalCount());
					mContentValues.put("_time", VeDate.getCurTimeyyyyMMddHHmmss());
					if(Validator.isEffective(mPurchasAble.getSpecialUrl())){
						mContentValues.put("_brandimgurl", mPurchasAble.getSpecialUrl());
					}
					int sc = database.update("shoppingcart", mContentValues, "_key = ?", new String[]{String.valueOf(mPurchasAble.getKey())});
					// No row has this _key, so fall back to matching on type, brand id and second
					// id. This path writes _couponinfo (an empty string when there is no coupon)
					// but never _brandimgurl.
					if(0 >= sc){
						// A failure here is swallowed per item, so the remaining items are still
						// written in the same transaction.
						try{
							String secondid = "";
							String cuoponinfo = "";
							// Second id and coupon text stay empty for types other than 1 and 7.
							if(1 == mPurchasAble.getBrandType() || 7 == mPurchasAble.getBrandType()){
								Inventory mInventory = mPurchasAble.getCurInventory();
								if(null != mInventory){
									secondid = mInventory.getID();
									if(null != mInventory.getCoupon() && Validator.isEffective(mInventory.getCoupon().getName())){
										cuoponinfo = mInventory.getCoupon().getName();
									}
								}
							}
							database.execSQL("update shoppingcart set _newprice = ?, _maxcount = "+mPurchasAble.getTotalCount()+", _time = ?, _couponinfo = ? where _type = "+mPurchasAble.getBrandType()+" and _brandid = ? and _secondid = ?",
									new Object[]{String.valueOf(mPurchasAble.getLowerPrice()), VeDate.getCurTimeyyyyMMddHHmmss(), String.valueOf(cuoponinfo), String.valueOf(mPurchasAble.getBrandId2()), String.valueOf(secondid)});
						}catch(Exception e){
						}
					}
				}
				// Reached only if the loop did not throw. Otherwise endTransaction rolls back
				// every item in the batch.
				database.setTransactionSuccessful();
			}catch(Exception e){
			}finally{
				database.endTransaction();
			}
		}
	}
	
	/**
	 * Returns true only if an existing row was updated or a new row was inserted. A missing
	 * PearlId3, a null database or any exception gives false.
	 */
	public boolean putShoppingCart(PurchasAble mPurchasAble){
		boolean isOK = false;
		if(null != database && null != mPurchasAble && Validator.isEffective(mPurchasAble.getPearlId3())){
			try{
				ContentValues mContentValues = new ContentValues();
				mContentValues.put("_brandid", mPurchasAble.getBrandId2());
				// Type 1 names are stored with the "(逛一逛)" prefix added to the brand name.
				if(mPurchasAble.getBrandType() == 1){
					mContentValues.put("_brandname", "(逛一逛)"+mPurchasAble.getBrandName2());
				}else{
					mContentValues.put("_brandname", mPurchasAble.getBrandName2());
				}
				mContentValues.put("_id", mPurchasAble.getPearlId3());
				mContentValues.put("_barcode", mPurchasAble.getBarcode());
				mContentValues.put("_name", mPurchasAble.getPearlName());
				mContentValues.put("_oldprice", mPurchasAble.getHigherPrice());
				mContentValues.put("_newprice", mPurchasAble.getLowerPrice());
				mContentValues.put("_maxcount", mPurchasAble.getTotalCount());
				mContentValues.put("_count", mPurchasAble.getPurchaseCount());
				mContentValues.put("_img", mPurchasAble.getImageUrl());
				mContentValues.put("_type", mPurchasAble.getBrandType());
				mContentValues.put("_time", VeDate.getCurTimeyyyyMMddHHmmss());
				if(1 == mPurchasAble.getBrandType() || 7 == mPurchasAble.getBrandType()){
					Inventory mInventory = mPurchasAble.getCurInventory();
					// Types 1 and 7 need an inventory. Without one, nothing is written and false
					// is returned.
					if(null == mInventory) return isOK;
					mContentValues.put("_secondid", mInventory.getID());
					mContentValues.put("_cate", mInventory.getCateKey());
					// For type 1, _id is replaced by PearlId1. Only other types (here, type 7)
					// store coupon text.
					if(1 == mPurchasAble.getBrandType()){
						mContentValues.put("_id", mPurchasAble.getPearlId1());
					}else{
						if(null != mInventory.getCoupon() && Validator.isEffective(mInventory.getCoupon().getName())){
							mContentValues.put("_couponinfo", mInventory.getCoupon().getName());
						}
					}
				}
				// Update by _key first. _key is added to the values only for the insert, so an
				// update never changes it.
				int sc = database.update("shoppingcart", mContentValues, "_key = ?", new String[]{String.valueOf(mPurchasAble.getKey())});
				if(0 >= sc){
					mContentValues.put("_key", mPurchasAble.getKey());
					long mID = database.insert("shoppingcart", null, mContentValues);
					isOK = (-1 != mID);
				}else{
					isOK = true;
				}
			}catch(Exception e){
			}
		}
		return isOK;
	}
	
	/**
	 * True as soon as one row with this key exists. A null key or a query error gives false.
	 */
	public boolean inShoppingCartByKey(String key){
		boolean isIn = false;
		if(null != database && null != key){
			String sql = "select * from shoppingcart where _key = ?";
			Cursor cursor = null;
			try{
				cursor = database.rawQuery(sql, new String[]{key});
				while(cursor.moveToNext()){
					isIn = true;
					break;
				}
			}catch(Exception e){
			}finally{
				if(null != cursor){
					cursor.close();
					cursor = null;
				}
			}			
		}
		return isIn;
	}
	
	/**
	 * True as soon as one row with this barcode exists. A null barcode or a query error gives
	 * false.
	 */
	public boolean inShoppingCartByBarcode(String barcode){
		boolean isIn = false;
		if(null != database && null != barcode){
			String sql = "select * from shoppingcart where _barcode = ?";
			Cursor cursor = null;
			try{
				cursor = database.rawQuery(sql, new String[]{barcode});
				while(cursor.moveToNext()){
					isIn = true;
					break;
				}
			}catch(Exception e){
			}finally{
				if(null != cursor){
					cursor.close();
					cursor = null;
				}
			}			
		}
		return isIn;
	}
}
