package com.cydalia.datacenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.cydalia.mart.ArticleInfo;
import com.cydalia.mart.BillInfo;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * The database is opened once when the helper is created and shared by every method. The null
	 * checks below fall back to empty or default results.
	 */
	private SQLiteDatabase database = getWritableDatabase();
	
	public String getDisTimeStampByStid(String stid) {
		// Returns "" rather than null when the store has no row.
		String storeTimeStamp = "";
		String sql = "select _distime from commonstores where _stid = ?";
		if(database != null) {
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(stid) });
			if(c.moveToNext()) {
				storeTimeStamp = c.getString(0);
			}
			c.close();
		}
		return storeTimeStamp;
	}
	
	// 增加商品
	private void addArticle(ArticleInfo article, int type, long sheetId){
		if(article == null) return;
		try {
			
			ContentValues cv = new ContentValues();
			
			// Type 2 marks bill goods and type 1 marks goods from old stock schedules. The queries
			// below filter on this value.
			cv.put("_type", type);
			cv.put("_sheetId", sheetId);
			
			// 基本信息
			cv.put("_name", article.getName());
			cv.put("_barcode", article.getBarcode());
			cv.put("_price", article.getPrice());
			cv.put("_count", article.getCount());
			
			cv.put("_buyed", article.isBuyed() ? 1 : 0);
			cv.put("_pkid", article.getPkid());
			
			database.insert("article", null, cv);
			
		} catch (Exception e) {
		}
	}
	
	/*
	 * 增加账单
	 */
	private BillInfo addBill(SQLiteDatabase db, BillInfo info, boolean useNewTime) {
		if(info == null) return null;
		try {
		
			ContentValues cv = new ContentValues();
			cv.put("_name", info.getName());				
			cv.put("_amount", info.getAmountPrice());
			if(useNewTime) {
				cv.put("_updatetime", VeDate.getCurDayTime());
			} else {
				cv.put("_updatetime", info.getUpdateTime());
			}
					
			cv.put("_address", info.getAddress());
			cv.put("_remindertime", info.getReminderTime());
			cv.put("_isreminderon", info.isReminderOn() ? 1 : 0);
			cv.put("_iscompleted", info.isCompleted() ? 1 : 0);	
			cv.put("_uploadid", info.getUploadId());
			
			// Only a positive parsed id counts as an existing bill; anything else takes the insert
			// branch and gets a fresh row id.
			long sheetId = DataConverter.parseInt(info.getSheetId());
			if(sheetId > 0) {				
				db.update("bill", cv,
					"_sheetid = ?", new String[] { String.valueOf(info.getSheetId()) });
			    
				// Clearing this bill's invoice images and type-2 articles before re-adding them
				// makes a save replace the goods and invoice lists instead of appending
				// duplicates.
				try {
					deletePics("@", info.getSheetId(), 12);
					db.execSQL("delete from article where _sheetId = " + info.getSheetId() + " and _type =2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {				
				sheetId = db.insert("bill", null, cv);
				// The new row id must be stored before the addPics call below, which keys the
				// invoice images by info.getSheetId().
				info.setSheetId("" +sheetId);
				
			}
			
			if(info.getGoodsList() != null && info.getGoodsList().size() > 0) {
				for(ArticleInfo ai : info.getGoodsList()) {
					
					addArticle(ai, 2, sheetId);
				}
			}
			
			if (info.getInvoiceList()!= null && info.getInvoiceList().size()>0) {
				addPics("@", info.getSheetId(),
						new ArrayList<ImageAble>(info.getInvoiceList()), 12, true);
			}
			 
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
	
	private void moveDatasFromOldStockSchedulesToBills(SQLiteDatabase db) {
		List<BillInfo> bills = new ArrayList<BillInfo>();
		int tmpIndex = -1;
		
		Cursor c = db.rawQuery("select * from stockschedule order by _updatetime desc", null);
		while(c.moveToNext()){
			BillInfo bill = new BillInfo();
			
			bill.setSheetId(c.getLong(0) + "");
			bill.setName(c.getString(1));
			bill.setUpdateTime(c.getString(4));
			// Old schedules keep their goods as type-1 articles, while bills use type 2.
			bill.setGoodsList(getArticles(db, bill.getSheetId(), 1));
			bills.add(bill);
			// 把id为0的记录忽略掉
			if("0".equals(bill.getSheetId())){
				tmpIndex = bills.size() - 1;
			}
		}
		
		c.close();
		
		// Only the last row with sheet id "0" is dropped, and only when other rows exist. A lone
		// id-0 row is still migrated.
		if(tmpIndex >= 0 && bills.size() > 1){
			bills.remove(tmpIndex);
		}
		
		// Every old row and its articles are already held in memory here, so the table can be
		// dropped before the bills are written. Passing false to addBill keeps each schedule's
		// original update time.
		db.execSQL("DROP TABLE IF EXISTS " + "stockschedule");

		try {
			
			
			for(BillInfo bill : bills) {
				addBill(db, bill, false);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void updateBill(BillInfo info) {
		if(info == null || database == null) return;
		
		database.beginTransaction();
		// addBill catches its own exceptions, so this commit also keeps whichever writes succeeded
		// before a failure.
		try {			
			info = addBill(database, info, false);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	
	/*
	 * 根据服务器上的单据ID查找  myshadowId
	 */
	
	public String getSheetIdByUploadId(String uploadid) {
		if(!Validator.isEffective(uploadid))
		{
			return null;
		}
		
		String shadowId = null;
		
		// When several bills share an upload id, the one updated most recently wins.
		String sql = "select * from bill where _uploadid = ? order by _updatetime desc";
		
		if(database != null) {
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(uploadid) });
			if(c.moveToNext()){
				shadowId = c.getLong(0) + "";	
			}
			c.close();
		}
		
		return shadowId;
		
	
	}
	/*
	 * 获取 被本地删除单据的UploadId
	 */
	public List<String> getBillLocaldeletedUploadIds() {
		
		List<String> listupload = new ArrayList<String>();
		if(database != null) {
			
			String sql = "select * from bill where _iscompleted != 0 and _islocaldeleted = 1 and _sheetId != 0 order by _updatetime desc";
			
			Cursor c = database.rawQuery(sql, null);
			
			while(c.moveToNext()){
		
				listupload.add(c.getString(10));			
			}
			
			c.close();
			return listupload;		
		}
		
		return listupload;
	}
	
	/*
	 * 设置本地 删除  某个 单据
	 */
	public void deleteBillLocal(String sheetId){
		// This is a soft delete: the row stays with _islocaldeleted = 1, so
		// getBillLocaldeletedUploadIds can still report its upload id.
		try {
			// Only numeric ids reach the concatenated statement.
			if(Validator.IsNumber(sheetId)) {
				database.execSQL("update bill set _islocaldeleted = 1 where _sheetId = " + sheetId);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	// 删除某个单据
	public void deleteBill(String sheetId) {
		try {
			if(Validator.IsNumber(sheetId)) {
				// Invoice images are removed first, then the bill row, then its type-2 articles.
				deletePics("@", sheetId, 12);
				database.execSQL("delete from bill where _sheetId = " + sheetId);
				database.execSQL("delete from article where _sheetId = " + sheetId + " and _type =2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 *  获取没有完成的 账单
	 */
	public BillInfo getNoCompletedBill() {
		BillInfo bill = null;
		
		if(database != null) {
			String sql = "select * from bill where _sheetId != 0 and _iscompleted = 0 and _islocaldeleted = 0 order by _updatetime desc";
			Cursor c = database.rawQuery(sql, null);
		
			if(c.moveToNext()){
				bill = new BillInfo();
				bill.setSheetId(c.getLong(0) + "");
				bill.setName(c.getString(1));
				
				bill.setAmountPrice(c.getString(2));
				bill.setUpdateTime(c.getString(3));
				bill.setIsCompleted(false);
				bill.setGoodsList(getArticles(database, bill.getSheetId(), 2));
				bill.setAddress(c.getString(7));
					
				bill.setReminderTime(c.getString(8));
				bill.setIsReminderOn(c.getInt(9) == 0 ? false : true);
			}
			
			c.close();
		}
		
		// This never returns null. When no open bill exists, an empty BillInfo is returned.
		if(bill == null) {
			bill = new BillInfo();
		}
	
		return bill;
	}
	
	
    /*
		获取账单（根据 sheetid）
	*/
	public BillInfo getBill(int sheetid)
	{
		BillInfo bill = null;
		
		String sql = "select * from bill where _sheetId = " + sheetid + " and _islocaldeleted = 0 order by _updatetime desc";
		if(database != null) {
			Cursor c = database.rawQuery(sql, null);
			if(c.moveToNext()) {
				bill = new BillInfo();
				
				bill.setSheetId(c.getLong(0) + "");
				bill.setName(c.getString(1));
				
				bill.setAmountPrice(c.getString(2));
				bill.setUpdateTime(c.getString(3));
				bill.setIsCompleted(false);
				bill.setGoodsList(getArticles(database, bill.getSheetId(), 2));
				bill.setAddress(c.getString(7));
					
				bill.setReminderTime(c.getString(8));
				bill.setIsReminderOn(c.getInt(9) == 0 ? false : true);
				bill.setUploadId(c.getString(10));
			}
			
			c.close();
		}
		
		// This is null when the id is unknown or the bill is marked locally deleted.
		return bill;
		
	
	}
	
	
	
	
	/*
	 * 获取未备份的账单数量
	 */
	public int getUnBackupedBillsNum() {
		int count = 0; // 未备份账单数量
		try {
			if(database != null) {
				// An upload id of '0' or NULL means the bill was never backed up.
				// getLastUnUploadBill uses the same test.
				String sql = "select count(*) from bill where (_uploadid = '0' or _uploadid is null) and _sheetId != 0 and _iscompleted = 1";
				Cursor c = database.rawQuery(sql, null);
				
				if(c.moveToNext()){
					count = c.getInt(0);	
				}
				
				c.close();
				
			}
		} catch (Exception e) {
		}
		
		return count;
	}
	/*
	 * 获取某账单的发票数量
	 */
	public int getBillInvoiceNum(String billsheetId, String urid) {
		// The bill's sheet id is matched against the _md5 column. Type 12 marks bill invoice
		// images, the same type that addBill and deleteBill use for deletePics.
		String sql = "select count(*) from tmpimage where  _urid = ? and _md5 = ? and _type = 12";
		
		int count = 0;
		try {
		if(database != null) {
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(urid), String.valueOf(billsheetId) });
			if(c.moveToNext()) {
				count = c.getInt(0);
			}
			
			c.close();
		} 
		} catch (Exception e) {
		}
		return count;
		
	}
	
	/*
	 * 更新BILL表中该账单的 uploadId
	 */
	public void updateBillStatus(String shadowId, String uploadId) {
		if(!Validator.IsNumber(shadowId) || !Validator.isEffective(uploadId)) {
			return;
		}
				
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("_uploadid", uploadId);	
			database.update("bill", cv,
				"_sheetid = ?", new String[] { String.valueOf(shadowId) });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// The finally block still ends the transaction without marking it successful, so a
			// failed update is rolled back.
			return;
		} finally {
			database.endTransaction();
		}

	}
	
	/*
	 *  获取最近一次没有上传到服务器端的 账单
	 */
	public BillInfo getLastUnUploadBill(String urid) {
		BillInfo bill = null;
		
		if(database != null) {
			String sql = "select * from bill where (_uploadid = '0' or _uploadid is null) and _sheetId != 0 and _iscompleted = 1 order by _updatetime desc limit 1";
				
			Cursor c = database.rawQuery(sql, null);
			if(c.moveToNext()) {
				bill = new BillInfo();
				bill.setSheetId(c.getLong(0) + "");
				bill.setName(c.getString(1));
				
				bill.setAmountPrice(c.getString(2));
				bill.setUpdateTime(c.getString(3));
				bill.setIsCompleted(true);
				// The upload id is read as an int here, unlike the string reads in getBill and
				// getBills.
				bill.setUploadId(c.getInt(10) +"");
				
				bill.setGoodsList(getArticles(database, bill.getSheetId(), 2));
				bill.setInvoiceList(getBillInvoices(bill.getSheetId(), urid, bill.getUploadId()));
				
				bill.setAddress(c.getString(7));
					
				bill.setReminderTime(c.getString(8));
				bill.setIsReminderOn(c.getInt(9) == 0 ? false : true);
			}
			
			c.close();
		} 
		
		return bill;
	}
	
	
	
	
	
	

	public List<BillInfo> getBills() {
	
		
		List<BillInfo> bills = new ArrayList<BillInfo>();
		int tmpIndex = -1;
		if(database != null) {
			String sql = "select * from bill where _iscompleted != 0 and _islocaldeleted = 0 and _sheetId != 0 order by _updatetime desc";
			
		
			Cursor c = database.rawQuery(sql, null);
			while(c.moveToNext()){
				BillInfo bill = new BillInfo();
				
				// Reads in this class go by column position: 0 sheet id, 1 name, 2 amount, 3
				// update time, 6 completed, 7 address, 8 reminder time, 9 reminder flag, 10 upload
				// id, 11 local-deleted flag. Inserts go by column name, so the table's column
				// order must stay as listed.
				bill.setSheetId(c.getLong(0) + "");
				bill.setName(c.getString(1));
				
				bill.setAmountPrice(c.getString(2));
				bill.setUpdateTime(c.getString(3));
				bill.setIsCompleted(c.getInt(6) == 0 ? false : true);
				
				bill.setAddress(c.getString(7));	
				
				bill.setReminderTime(c.getString(8));
				bill.setIsReminderOn(c.getInt(9) == 0 ? false : true);
				
				bill.setUploadId(c.getString(10));
				bill.setIsLocalDeleted(c.getInt(11) == 0 ? false : true);
				
				bills.add(bill);
				
				if("0".equals(bill.getSheetId())){
					tmpIndex = bills.size() - 1;
				}
			}
		
			c.close();	
			
		}
	
		
		if(tmpIndex >= 0 && bills.size() > 1){
			bills.remove(tmpIndex);
		}
		
		return bills;
	}
	
	/*
	 * 获取本地图片url
	 * 
	 * */
	public List<ImageAble>  getBillInvoices(String billsheetId, String urid ,String shadowId) { 
		String sql = "select * from tmpimage where  _urid = ? and _md5 = ? and _type = 12";
				
		List<ImageAble> listImgAble = new ArrayList<ImageAble>();
		
		if(database != null){
				
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(urid), String.valueOf(billsheetId) });
			
			while(c.moveToNext()) {
				
				ImageAble im = new ImageAble();
				
				// A stored local path takes precedence, and the server URL in column 2 is used
				// only when no local path is present.
				if(!Validator.isEffective(c.getString(3)))
				{
					
					im.setImageUrl(c.getString(2), 0, true);// 服务器 URL
					
				}
				else {
			
					im.setLocalImagePath(c.getString(3), 0, true);
				}
					
					
				listImgAble.add(im);
			}
			
			c.close();	
			
			
		}
		return listImgAble;
	}
	
	
	/*
	获取效验单据的数量
	*/
	
	public int getBillHistoryNum()
	{
		int count = 0; //效验单据数量
		try {
			if(database != null){
				String sql = "select count(*) from bill where _sheetId != 0 and _iscompleted != 0 and _islocaldeleted = 0 ";
				
				Cursor c = database.rawQuery(sql, null);
				
				if(c.moveToNext()){
					count = c.getInt(0);	
				}
				
				c.close();
				
			}
		} catch (Exception e) {
		}
		
		return count;
	
	}
	
	private List<ArticleInfo> getArticles(SQLiteDatabase db, String poId, int type){
		List<ArticleInfo> Articles = new ArrayList<ArticleInfo>();

		String sql = "select * from article where _sheetId = " + poId + " and _type = " + type + " order by _id asc";
		
		if(db != null) {
			Cursor c = db.rawQuery(sql, null);
			while(c.moveToNext()){
				ArticleInfo article = new ArticleInfo();
				
				article.setName(c.getString(3));
				article.setBarcode(c.getString(4));
				
				article.setPrice(c.getDouble(5));
				article.setCount(c.getInt(6));
				
				// addArticle stores _buyed as 1 or 0, and only the value "1" reads back as bought.
				article.setBuyed("1".equals(c.getString(7)));
				article.setPkid(c.getString(8));
				
				Articles.add(article);
			}
			c.close();
		
		}
		
		return Articles;
	}
	//获取商品
	public List<ArticleInfo> getArticles(String sheetId ) {
		List<ArticleInfo> Articles = new ArrayList<ArticleInfo>();
		int type = 2;
		String sql = "select * from article where _sheetId = " + sheetId + " and _type = " + type + " order by _id asc";

		if(database != null) {
			Cursor c = database.rawQuery(sql, null);
			while(c.moveToNext()){
				ArticleInfo article = new ArticleInfo();
		
				article.setName(c.getString(3));
				article.setBarcode(c.getString(4));
		
				article.setPrice(c.getDouble(5));
				article.setCount(c.getInt(6));
		
				article.setBuyed("1".equals(c.getString(7)));
				article.setPkid(c.getString(8));
		
				Articles.add(article);
			}
			c.close();
		}

		return Articles;
	}
	
	
	/*
	 * 判断该商品是不是已经在商品表中
	 * 
	 * */
	
	public ArticleInfo hasArticle(String barcode) {
		// Any article row matches, whatever its sheet or type. Only name, barcode, price and pkid
		// are filled in.
		String sql = "select * from article where _barcode = ? limit 1";
		
		ArticleInfo tm = null;
		if(database !=null) {
			
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(barcode) });
			if(c.moveToNext()) {
				tm= new ArticleInfo();
				tm.setName(c.getString(3));
				tm.setBarcode(c.getString(4));
				
				tm.setPrice(c.getDouble(5));
				tm.setPkid(c.getString(8));
			}
		
			c.close();
			
		} 
		
		return tm;		
	}
	
	
	/*
	 * 保存收藏的奢华主题
	 */
	public boolean putLuxuryCollection(LuxuryItemInfo info) {
		boolean res = false;
		if(database != null && info != null) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("_tpId", info.getTpId());
				cv.put("_tpName", info.getTpName());
				cv.put("_version", info.getVersion());
				cv.put("_fileName", info.getFolderName());
				cv.put("_desc", info.getDesc());
				cv.put("_downloadUrl", info.getDownloadUrl());
				cv.put("_styleUrl", info.getStyleUrl());
				cv.put("_imageUrl", info.getImageUrl());
				// A yyyyMMddHHmmss string sorts chronologically as text, which
				// getLuxuryCollections relies on for its ordering by _time.
				cv.put("_time", VeDate.getCurTimeyyyyMMddHHmmss());
				
				// Upsert keyed by _tpId: the row is updated in place, and a new one is inserted
				// only when no row matched.
				int row = database.update("luxuryCollection",
						cv, "_tpId = ?", new String[] { String.valueOf(info.getTpId()) });
				if(row <= 0) {
					database.insert("luxuryCollection", null, cv);
				}
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}
	
	public boolean deleteLuxuryCollection(String tpiId) {
		boolean res = false;
		try {
			if(database != null && tpiId != null) {
				String sql = "delete from luxuryCollection where _tpId = ?";
				database.execSQL(sql, new Object[] { tpiId });
				res = true;
			}
		} catch (Exception e) {
		}
		
		return res;
	}
	
	
	public List<LuxuryItemInfo> getLuxuryCollections() {
		List<LuxuryItemInfo> luxurys = new ArrayList<LuxuryItemInfo>();
		// Returns null when there is no database, but an empty list when the table simply has no
		// rows.
		if(database == null) {
			return null;
		}
		
		try {
			if(database != null) {
				String sql = "select * from luxuryCollection order by _time desc";
				Cursor c = database.rawQuery(sql, null);
				while(c.moveToNext()) {
					LuxuryItemInfo item = new LuxuryItemInfo();
					luxurys.add(item);
					
					item.setTpId(c.getString(0));
					item.setTpName(c.getString(1));
					item.setVersion(c.getString(2));
					item.setDesc(c.getString(3));
					item.setDownloadUrl(c.getString(5));
					
					item.setStyleUrl(c.getString(6));
					item.setImageUrl(c.getString(7));
				}
				
				c.close();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return luxurys;
	}
	
	/*
	 * 判断是否已经收藏
	 */
	public boolean hasCollectedLuxury(String tpId) {
		boolean res = false;
		
		String sql = "select * from luxuryCollection where _tpId = ?";
		if(database != null) {
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(tpId) });
			if(c.moveToNext()) {
				res = true;
			}
			
			c.close();
		}
		
		return res;
	}
	
	/*
	 * 判断是否已经收藏
	 */
	public boolean hasCollectedLuxuryFileName(String folderName) {
		boolean res = false;
		
		String sql = "select * from luxuryCollection where _fileName = ?";
		if(database != null) {
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(folderName) });
			if(c.moveToNext()) {
				res = true;
			}
			
			c.close();
		}
		
		return res;
	}
	
	/*
	 * 判断是否已经收藏
	 */
	public boolean hasCollectedLuxuryTpName(String tpName) {
		boolean res = false;
		
		String sql = "select * from luxuryCollection where _tpName = ?";
		if(database != null) {
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(tpName) });
			if(c.moveToNext()) {
				res = true;
			}
			
			c.close();
		}
		
		return res;
	}
	
	
	
	public boolean isInLuxuryListFileName(String fileName) {
		boolean res = false;
		String sql = "select * from luxuryList where _fileName = ?";
		
		
		if(database != null) {
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(fileName) });
			if(c.moveToNext()) {
				res = true;
			}
			c.close();
		}
		
		return res;
	}
	
	public boolean isInLuxuryListByTpName(String tpName) {
		boolean res = false;
		String sql = "select * from luxuryList where _tpName = ?";
		
		
		if(database != null) {
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(tpName) });
			if(c.moveToNext()) {
				res = true;
			}
			c.close();
		}
		
		return res;
	}
	
	
	public boolean putLuxuryItem(LuxuryItemInfo info) {
		boolean res = false;
		if(database != null && info != null){
			try {
				ContentValues cv = new ContentValues();
				cv.put("_tpId", info.getTpId());
				cv.put("_tpName", info.getTpName());
				cv.put("_version", info.getVersion());
				cv.put("_fileName", info.getFolderName());
				
				// Unlike luxuryCollection, this table stores _time as epoch milliseconds.
				cv.put("_time", new Date().getTime());
				
				int row = database.update("luxuryList",
						cv, "_tpId = ?", new String[] { String.valueOf(info.getTpId()) });
				if(row <= 0) {
					database.insert("luxuryList", null, cv);
				}
				res = true;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		
		return res;
	}
	
	public void deleteAllLuxuryList() {
		if(database != null){
			try {
				database.execSQL("delete from luxuryList");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
