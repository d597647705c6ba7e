package com.cydalia.datacenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// SQLite access code for express company lists, scan and enigma history, search history and
// express tracking records.
public class DataBaseHelper extends SQLiteOpenHelper {
	private SQLiteDatabase database = getWritableDatabase();
	
	public void deleteShoppingCartByKey(String key) {
		if (database == null || key == null) {
			return;
		}
		try {
			database.execSQL("delete from shoppingcart where _key = ?", 
					new Object[]{key});
		} catch (Exception e) {
		}
	}
	
	public void updateExpressCompanyList(List<ExpressCompanyInfo> companys) {
		if (companys == null || companys.size() == 0 || database == null) {
			return;
		}
		// All steps share one transaction. If any step throws, setTransactionSuccessful is skipped
		// and the whole refresh rolls back, including the invalidation above.
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("_valid", -1);
			// Every stored company is marked invalid first; only companies in the new list are set
			// back to 1 below, so rows missing from the list drop out of every query that filters
			// on _valid = 1.
			database.update("expresscom", cv, null, null);
			int companysize = companys.size();
			for (int i = 0; i < companysize; i ++){
				ExpressCompanyInfo exComObj = companys.get(i);
				// The same ContentValues is reused for every company, so it must be cleared each
				// time or the previous company's _id, _pinyin, _tel or _code would be written onto
				// this one.
				cv.clear();
		    	cv.put("_name", exComObj.getCompanyName());
		    	cv.put("_img", exComObj.getImageUrl());
		    	if(Validator.isEffective(exComObj.getCompanyId())) {
		    		cv.put("_id", exComObj.getCompanyId());
		    	}
		    	if(Validator.isEffective(exComObj.getCompanyPinyin())) {
		    		cv.put("_pinyin", exComObj.getCompanyPinyin());
		    	}
		    	if(Validator.isEffective(exComObj.getCompanyPhone())) {
		    		cv.put("_tel", exComObj.getCompanyPhone());
		    	}
		    	cv.put("_valid", 1);
		    	// Only the first 20 entries get a rank, in list order: i = 0 gives 20 and i = 19
		    	// gives 1. Later entries keep the _index already stored.
		    	if (i < 20) {
		    		cv.put("_index", 20 - i);
		    	}
		    	// Companies without an effective code are neither updated nor inserted. Existing
		    	// rows are matched by _id.
		    	if (Validator.isEffective(exComObj.getCompanyCode())) {
		    		int rowNum = database.update("expresscom", cv, "_id = ?", 
		    				new String[]{String.valueOf(exComObj.getCompanyId())});
		    		// A company with no matching row is inserted into the common list (_type 2)
		    		// with _index -1, which overrides the rank set above, so getTopExpressCompany
		    		// does not return it.
		    		if (rowNum <= 0) {
		    			cv.put("_code", exComObj.getCompanyCode());
		    			cv.put("_index", -1);
		    			cv.put("_type", 2);
		    			database.insert("expresscom", null, cv);
		    		}
		    	}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	public void add2TopExpressCompany(String companyName) {
		if (database == null || !Validator.isEffective(companyName)) {
    		return;
    	}
    	try {
    		ContentValues cv = new ContentValues();
    		// The current time in milliseconds is far above the 1 to 20 list ranks, so the most
    		// recently pinned company sorts first in getTopExpressCompany.
    		cv.put("_index", new Date().getTime());
    		cv.put("_type", 1);
    		String whereClause = "_name = ?";
    		database.update("expresscom", cv, whereClause, new String[]{companyName});
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteTopExpressCompany(String companyName) {
		if (database == null || !Validator.isEffective(companyName)) {
    		return;
    	}
    	try {
    		ContentValues cv = new ContentValues();
    		// Moves the company back to the common list. _index is left as is, but _type 2 rows
    		// are not read by the top query.
    		cv.put("_type", 2);
    		String whereClause = "_name = ?";
    		database.update("expresscom", cv, whereClause, new String[]{companyName});
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private List<ExpressCompanyInfo> getExpressCompanys(String sqlString) {
		List<ExpressCompanyInfo> companyInfoList = new ArrayList<ExpressCompanyInfo>();
		if (database == null) {
			return companyInfoList;
		}
		// Column order must match the select list used by the three callers: name, img, id, code,
		// pinyin, tel.
		Cursor	 cur = database.rawQuery(sqlString, null);
		while (cur.moveToNext()) {
			ExpressCompanyInfo exCom = new ExpressCompanyInfo();
			exCom.setCompanyName(cur.getString(0));
			exCom.setImageUrl(cur.getString(1), 1, true);
			exCom.setCompanyId(cur.getString(2));
			exCom.setCompanyCode(cur.getString(3));
			exCom.setCompanyPinyin(cur.getString(4));
			exCom.setCompanyPhone(cur.getString(5));
			companyInfoList.add(exCom);
		}
		cur.close();
		return companyInfoList;
	}
	
	public List<ExpressCompanyInfo> getTopExpressCompany() {
		// _index > 0 excludes rows inserted with -1.
		String sqlString = "select _name, _img, _id, LOWER(_code), _pinyin, _tel from expresscom where _valid = 1 and " +
		"_type = 1 and _index > 0 order by _index desc";
		return getExpressCompanys(sqlString);
	}
	
	public List<ExpressCompanyInfo> getCommonExpressCompany() {
		String sqlString = "select _name, _img, _id, LOWER(_code), _pinyin, _tel from expresscom where _type = 2 and " +
		"_valid = 1 order by _pinyin asc";
		return getExpressCompanys(sqlString);
	}
	
	public List<ExpressCompanyInfo> getAllExpressCompany() {
		String sqlString = "select _name, _img, _id, LOWER(_code), _pinyin, _tel from expresscom where _valid = 1 order by _pinyin asc";
		return getExpressCompanys(sqlString);
	}
	
	public String getExpressCompanyCode(String companyName) {
		String companyCode = "";
		String sql = "select _code from expresscom where _name = ?";
		if (database != null) {
			Cursor cur = database.rawQuery(sql, new String[]{String.valueOf(companyName)});
			// Returns "" when no row matches, and the first row when several share the name. The
			// code is not lowercased here, unlike in the list queries.
			if (cur.moveToNext()) {
				companyCode = (cur.getString(0));
			}
			cur.close();
		}
		return companyCode;
	}
	
	public void setData(String data,String type){
		if(data==null||type==null){
			return;
		}
		
		ContentValues cv = new ContentValues();
    	cv.put("_data", data);
		if(database!=null){
			// Only updates an existing row of this type. If none exists, nothing is stored.
			database.update("wcc_tmp", cv, "_type=?", new String[]{type});
		}
	}
	
	public String getData(String type){
		String data = "";
		String sql = "select * from wcc_tmp where _type = ?";
		Cursor	 cur = database.rawQuery(sql, new String[]{String.valueOf(type)});
		// Returns "" when no row of this type exists.
		if (cur.moveToNext()) {
			data = cur.getString(0);
		}
		cur.close();
		return data;
	}
	
	public ListPageAble<CommodityInfo> getScanHists(){
		ListPageAble<CommodityInfo> Scans = new ListPageAble<CommodityInfo>();
		try{
			List<CommodityInfo> list = new ArrayList<CommodityInfo>();
			if (database != null) {
				// At most the 300 most recent scans are read.
				Cursor	 cur = database.rawQuery("select * from scanhist order by _scantime desc limit 300", null);
				while (cur.moveToNext()) {
					CommodityInfo coport = new CommodityInfo();
					coport.setPkid(cur.getString(0));
					coport.setBarcode(cur.getString(1));
					coport.setColorCode(cur.getString(7));
					coport.setScanTime(cur.getString(5));
					coport.setName(cur.getString(6));
					coport.setIntLowerPrice(cur.getString(3));
					coport.setIntHigherPrice(cur.getString(4));
					if(cur.getString(2)!=null){
						String[] tmp = cur.getString(2).split("@");
						int size = tmp.length;
						List<String> imgurlList= new ArrayList<String>();
						for(int i = 0; i< size; i++){
							imgurlList.add(tmp[i]);
						}
						coport.setImageUrl(imgurlList, true);
					}
					
					// Rows arrive newest first, so the first row kept for each barcode and pkid
					// pair is the most recent one.
					if (!hasSameCommodityInfo(list, coport)) {
						list.add(coport);
					}
				}
				cur.close();
			}
			Scans.setObjects(list);

		}catch (Exception e) {
			e.printStackTrace();
		}
		return Scans;
	}
	
	private boolean hasSameCommodityInfo(List<CommodityInfo> cl, CommodityInfo cmi) {
		if (cl == null) {
			return false;
		}
		int size = cl.size();
		if (size <= 0) {
			return false;
		}
		if (cmi == null) {
			return false;
		}

		String BARCODE = cmi.getBarcode();
		String PKID = cmi.getPkid();
		for(int i = 0; i < size; i++) {
			CommodityInfo templet = cl.get(i);
			String tempbarcode = templet.getBarcode();
			String tempid = templet.getPkid();		
			// Two items count as the same only when both barcode and pkid are effective on both
			// sides and are equal. Items lacking either value are never merged.
			if (Validator.isEffective(BARCODE) && Validator.isEffective(PKID)
					&& Validator.isEffective(tempbarcode)
					&& Validator.isEffective(tempid)
					&& BARCODE.equals(tempbarcode) && PKID.equals(tempid)) {
				return true;
			}
			
		}
		
		return false;
	}
	
	public void putScanHist(CommodityInfo coport){
		try{
			if (database != null && coport!=null) {
				ContentValues cv = new ContentValues();
				List<String> imgurlList = coport.getImageUrls();
				
				if(imgurlList!=null){
					// Image URLs are joined with '@', which getScanHists splits again: [a, b, c]
					// gives "a@b@c", and an empty list gives "".
					String path ="";
					int len = imgurlList.size();
					if(len > 0){
						path = imgurlList.get(0);
					}
					for(int ui = 1; ui <len; ui++){
						path = path + "@" + imgurlList.get(ui);
					}
					cv.put("_imgurl", path);
				}
				cv.put("_scantime", coport.getScanDate());
				String _pkid = coport.getPkid();
				if(!Validator.isEffective(_pkid)){
					// A missing pkid is stored as "-1" so that later scans of the same barcode can
					// find and upgrade this row.
					_pkid = "-1";
				}
				cv.put("_pkid",_pkid);
				cv.put("_barcode",coport.getBarcode());
				cv.put("_colorcode",coport.getColorCode());
				if(Validator.isEffective(coport.getName())){
					cv.put("_name", coport.getName());
				}
				// Matches this barcode with either the same pkid or a placeholder row stored with
				// "-1", so a placeholder row gets its real pkid. Every matching row is
				// overwritten, and a new row is inserted only when none matched.
				int Rene = database.update("scanhist", cv, "_barcode = ?" + " and " + "(_pkid = ?" + " or _pkid = '-1')",
						new String[]{String.valueOf(coport.getBarcode()), String.valueOf(coport.getPkid())});
				if (Rene <= 0) {
					database.insert("scanhist", null, cv);
				}
				
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void putScanHist(PriceTrendInfo coport){
		try{
			if (database != null && coport!=null) {
				ContentValues cv = new ContentValues();
				List<String> imgurlList = coport.getImageUrls();
				
				if(imgurlList!=null){
					String path ="";
					int len = imgurlList.size();
					if(len > 0){
						path = imgurlList.get(0);
					}
					for(int ui = 1; ui <len; ui++){
						path = path + "@" + imgurlList.get(ui);
					}
					cv.put("_imgurl", path);
				}
				// This overload stamps the current time instead of a date taken from the item.
				cv.put("_scantime", VeDate.getCurDayTime());
				String _pkid = coport.getPkid();
				if(!Validator.isEffective(_pkid)){
					_pkid = "-1";
				}
				cv.put("_pkid",_pkid);
				cv.put("_barcode",coport.getBarcode());
				cv.put("_colorcode",coport.getColorCode());
				if(Validator.isEffective(coport.getName())){
					cv.put("_name", coport.getName());
				}
				int Rene = database.update("scanhist", cv, "_barcode = ?" + " and " + "(_pkid = ?" + " or _pkid = '-1')",
						new String[]{String.valueOf(coport.getBarcode()), String.valueOf(coport.getPkid())});
				if (Rene <= 0) {
					database.insert("scanhist", null, cv);
				}
				
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void putEnigmaHists(String oricontent){
		try{
			if (database != null && oricontent!=null) {
				ContentValues cv = new ContentValues();
				cv.put("_scantime", VeDate.getCurDayTime());
				cv.put("_content",oricontent);
				// An existing row's note is read and written back, so rescanning the same content
				// only refreshes its time.
				String sql = "select * from enigmahist where _content = ?";
				Cursor	 cur = database.rawQuery(sql, new String[]{oricontent});
				if (cur.moveToNext()) {
					cv.put("_note", cur.getString(1));
				}
				cur.close();
				int Rene = database.update("enigmahist", cv, "_content = ?", new String[]{oricontent});
				if (Rene <= 0) {
					database.insert("enigmahist", null, cv);
				}
				
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateEnigmaHistNote(String oricontent, String newNote){
		try{
			if (database != null && newNote != null) {
				String sql = "update enigmahist set _note = ? where _content = ?";
				// A null content becomes the text "null" and matches no ordinary row.
				database.execSQL(sql, new Object[]{newNote, String.valueOf(oricontent)});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ListPageAble<EnigmaInfo> getEnigmaHists(){
		ListPageAble<EnigmaInfo> Enigma = new ListPageAble<EnigmaInfo>();
		List<EnigmaInfo> list = new ArrayList<EnigmaInfo>();
		if (database != null) {
			Cursor	 cur = database.rawQuery("select * from enigmahist order by _scantime desc limit 300", null);
			while (cur.moveToNext()) {
				EnigmaInfo enigmainfo = new EnigmaInfo();
				list.add(enigmainfo);
				enigmainfo.setOriContent(cur.getString(0));
				enigmainfo.setNote(cur.getString(1));
				enigmainfo.setTime(cur.getString(2));
				enigmainfo.setImgpath(cur.getString(3));
			}
			cur.close();
		}
		Enigma.setObjects(list);
		return Enigma;
	}
	
	public void deleteEnigmaHist(ArrayList<String> listcontent){
		if (database == null || listcontent == null) {
			return;
		}
		database.beginTransaction();
		try {
			for(String content:listcontent){
				String sql="delete from enigmahist where _content = ?";
				// One transaction for all deletions: any failure rolls them all back.
				database.execSQL(sql, new Object[]{String.valueOf(content)});
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		
	}
	
	public void deleteScanHist(ArrayList<String> DeleteIds){
		if (database == null || DeleteIds == null) {
			return;
		}
		database.beginTransaction();
		try {
			for(String id:DeleteIds){
				// Each entry is "barcode,pkid". Entries with any other number of commas are
				// ignored. A pkid of "-1" counts as absent, so "A,-1" deletes every row with
				// barcode A.
				String[] ids = id.split(",");
				if(ids.length == 2){
					if(Validator.isEffective(ids[0]) && Validator.isEffective(ids[1]) && !"-1".equals(ids[1])){
					  database.execSQL("delete from scanhist where _barcode = ? and _pkid = ?", new Object[]{ids[0], ids[1]}); 
					}else if(Validator.isEffective(ids[0])){
					  database.execSQL("delete from scanhist where _barcode = ?", new Object[]{ids[0]});
					}else if(Validator.isEffective(ids[1]) && !"-1".equals(ids[1])){
					  database.execSQL("delete from scanhist where _pkid = ?", new Object[]{ids[1]});
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	
	public ListPageAble<SearchKeyItemInfo> getSearchHists(){
		ListPageAble<SearchKeyItemInfo> Searchs = new ListPageAble<SearchKeyItemInfo>();
		List<SearchKeyItemInfo> list = new ArrayList<SearchKeyItemInfo>();
		if (database != null) {
			// Grouping by _keyword returns one row per keyword, across types 1 and 14.
			String sql = "select * from searchhist where _type = '1' or _type = '14' group by _keyword having count(*) >= 1 order by _searchtime desc limit 300";
			Cursor	 cur = database.rawQuery(sql, null);
			while (cur.moveToNext()) {
				SearchKeyItemInfo tiinfo = new SearchKeyItemInfo();
				list.add(tiinfo);
				tiinfo.setSearchKey(cur.getString(1));
				tiinfo.setSearchTime(cur.getString(3));
			}
			cur.close();
		}
		Searchs.setObjects(list);
		return Searchs;
	}
	
	public SearchKeyItemInfo getGuessSearchHistItem(String key){
		SearchKeyItemInfo coport = null;
		String sql = "select * from searchhist where _type = '15' and _keyword = ?";
		if (database != null) {
			Cursor	 cur = database.rawQuery(sql, new String[]{String.valueOf(key)});
			if (cur.moveToNext()) {
				coport = new SearchKeyItemInfo();
				coport.setSearchKey(cur.getString(1));
				coport.setSearchTime(cur.getString(3));
				coport.setArg1(cur.getString(5));
				coport.setArg2(cur.getString(6));
				coport.setArg3(cur.getString(7));
			}
			cur.close();
		}
		
		return coport;
	}
	
	public void putSearchHist(int type, SearchKeyItemInfo tiinfo) {
		if (database == null || tiinfo == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("_searchtime", tiinfo.getSearchDate());
		cv.put("_type", "" + type);
		
		// Only type 15 rows carry the three extra arguments, which getGuessSearchHistItem reads
		// back.
		if(15 == type){
			cv.put("_arg1", tiinfo.getArg1());
			cv.put("_arg2", tiinfo.getArg2());
			cv.put("_arg3", tiinfo.getArg3());
		}
		
		String keyword = tiinfo.getSearchKey();
		// Single quotes are doubled so the keyword stays inside the quoted SQL literal: it's
		// becomes it''s. The type is compared as text because it is stored as text.
		String newkeyword = keyword.replace("'", "''");
		int Rene = database.update("searchhist", cv, "_keyword = '" + newkeyword +
				"' and _type = '" + type + "'", null);
		
		if (Rene <= 0) {
			// The keyword is added only for the insert. The update above already matches on it.
			cv.put("_keyword", keyword);
			database.insert("searchhist", null, cv);
		}
	}
	
	
	public void deleteSearchHistByType(int type) {
		if (database == null) {
			return;
		}
		database.beginTransaction();
		try {
			database.execSQL("delete from searchhist where _type = '" + type + "'"); 
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	public void deleteSearchHist(ArrayList<String> DeleteIds){
		if (database == null || DeleteIds == null) {
			return;
		}
		database.beginTransaction();
		try {
			for(String id:DeleteIds){
					  // Deletes the keyword under every search type.
					  database.execSQL("delete from searchhist where _keyword = ?", new Object[]{String.valueOf(id)});
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	
	public ListPageAble<ExpressInfo> getExpressHists(){
		ListPageAble<ExpressInfo> exppress = new ListPageAble<ExpressInfo>();
		List<ExpressInfo> list = new ArrayList<ExpressInfo>();
		if (database != null) {
			String sql = "select * from expresshist order by _searchtime desc limit 300";
			Cursor	 cur = database.rawQuery(sql, null);
			while (cur.moveToNext()) {
				ExpressInfo expressinfo = new ExpressInfo();
				list.add(expressinfo);
				expressinfo.setExpressId(cur.getString(0));
				expressinfo.setCompanyName(cur.getString(1));
				expressinfo.setImageUrl(cur.getString(2), true);
				expressinfo.setExpressTime(cur.getString(3));
				expressinfo.setExpressRemarks(cur.getString(4));
				expressinfo.setStatus(cur.getInt(5));
				expressinfo.setStatusDepict(cur.getString(6));
				expressinfo.setCompanyCode(cur.getString(7));
				// Column 8 is not read into ExpressInfo.
				expressinfo.setSubscribeStatus(cur.getInt(9));
				expressinfo.setCompanyId(cur.getString(10));
			}
			cur.close();
		}
		exppress.setObjects(list);
		return exppress;
	}
	
	//返回最近的有限的更新成功的快递
	public ExpressInfo getUpdatedExpressHistById(String receiptid){
		ExpressInfo response = null;
		// Status 1 rows are skipped. The newest remaining search for this id wins.
		String sql = "select * from expresshist where _statusnumber <> 1 and _expressid = ?"
				+ " order by _searchtime desc limit 1";
		if (database != null) {
			Cursor	 cur = database.rawQuery(sql, new String[]{String.valueOf(receiptid)});
			if (cur.moveToNext()) {
				response = new ExpressInfo();
				response.setExpressId(cur.getString(0));
				response.setCompanyName(cur.getString(1));
				response.setExpressTime(cur.getString(3));
				response.setStatus(cur.getInt(5));
				response.setStatusDepict(cur.getString(6));
				response.setCompanyCode(cur.getString(7));
				response.setSubscribeStatus(cur.getInt(9));
				response.setCompanyId(cur.getString(10));
			}
			cur.close();
		}
		return response;
	}
	
	//返回一个有限时间内，更新超时的快递
	public ExpressInfo getUnUpdatedExpressHist(){
		ExpressInfo response = null;
		// Picks the newest record not in status 3 or 4 that was last updated over an hour ago
		// (-3600 s) and first searched within 150 days (-12,960,000 s). Times are compared as
		// text, so both sides must use the same sortable format.
		String  sql = "select * from expresshist where _statusnumber not in (3,4) and _updatetime < '"
				+ VeDate.getExpectTimefromNow3(-60*60) + "' and _searchtime > '"
				+ VeDate.getExpectTimefromNow3(-150*24*60*60) + "' order by _searchtime desc limit 1";
		if (database != null) {
			Cursor	 cur = database.rawQuery(sql, null);
			if (cur.moveToNext()) {
				response = new ExpressInfo();
				response.setExpressId(cur.getString(0));
				response.setCompanyName(cur.getString(1));
				response.setExpressTime(cur.getString(3));
				response.setStatus(cur.getInt(5));
				response.setStatusDepict(cur.getString(6));
				response.setCompanyCode(cur.getString(7));
				response.setSubscribeStatus(cur.getInt(9));
				response.setCompanyId(cur.getString(10));
			}
			cur.close();
		}
		return response;
	}
	
	
	public String getExpressRemark (String expressId, String companyCode) {
		String remark = "";
		String  sql = "select * from expresshist where _expressid = ? and _excompanycode = ?";
		if (database != null) {
			Cursor	 cur = database.rawQuery(sql, new String[]{String.valueOf(expressId), String.valueOf(companyCode)});
			if (cur.moveToNext()) {
				remark = cur.getString(4);
			}
			cur.close();
		}
		return remark;
	}
	
	
	//是否已经检阅过
	public boolean isExpressChecked(String expressId, String companyCode) {
		boolean isChecked = false;
		String sql = "select * from expresshist where _expressid = ? and _excompanycode = ?"
					+ " and _statusnumber = 3";
		if (database != null) {
			Cursor	 cur = database.rawQuery(sql, new String[]{String.valueOf(expressId), String.valueOf(companyCode)});
			if (cur.moveToNext()) {
				isChecked =  true;
			}
			cur.close();
		}
		return isChecked;
	}
	
	//是否已经订阅
	public boolean isExpressSubscribed(String expressId, String companyCode) {
		boolean isSubscribed = false;
		String sql = "select * from expresshist where _expressid = ? and _excompanycode = ?"
					+ " and _subscribe = 1";
		if (database != null) {
			Cursor	 cur = database.rawQuery(sql, new String[]{String.valueOf(expressId), String.valueOf(companyCode)});
			if (cur.moveToNext()) {
				isSubscribed =  true;
			}
			cur.close();
		}
		return isSubscribed;
	}
	
	
	//更新
	public void updateExpressSubscribeStatus(String expressId, String companyCode, int subscribeState) {
		if (database != null ) {
			ContentValues cv = new ContentValues();
			cv.put("_subscribe", subscribeState);
			// Updates only existing rows. Nothing is inserted when none match.
			database.update("expresshist", cv, "_expressid = ? and _excompanycode = ?",
					new String[]{String.valueOf(expressId), String.valueOf(companyCode)});
		}
	}
	
	
	public void putExpressHist(ExpressInfo expressinfo){
		// Results with error type "3" are never stored.
		if (database != null && expressinfo != null && !"3".equals(expressinfo.getErrorType())) {
			ContentValues cv = new ContentValues();
			// Optional fields are written only when present, so an update keeps the values already
			// stored for anything missing here.
			if(Validator.isEffective(expressinfo.getCompanyName())){
				cv.put("_name", expressinfo.getCompanyName());
			}
			if(Validator.isEffective(expressinfo.getCompanyId())){
				cv.put("_companyid", expressinfo.getCompanyId());
			}
			if(Validator.isEffective(expressinfo.getImageUrl())){
				cv.put("_imgurl", expressinfo.getImageUrl());
			}
			if(expressinfo.getExpressRemarks()!=null){
				cv.put("_remarks", expressinfo.getExpressRemarks());
			}
			cv.put("_statusnumber", expressinfo.getStatus());
			if(Validator.isEffective(expressinfo.getStatusDepict())){
				cv.put("_statusdepict", expressinfo.getStatusDepict());
			}
			cv.put("_updatetime", VeDate.getCurDayTime());
			// A subscribe status of -1 leaves the stored status unchanged.
			if(expressinfo.getSubscribeStatus() != -1){
				cv.put("_subscribe", expressinfo.getSubscribeStatus());
			}
			
			// Without a company code, only a row whose code is null can match.
			String whereClause = "_expressid = ? and _excompanycode is null";
			String[] whereArgs = new String[]{String.valueOf(expressinfo.getExpressId())};
			if(Validator.isEffective(expressinfo.getCompanyCode())) {
				cv.put("_excompanycode", expressinfo.getCompanyCode());
				whereClause = "_expressid = ? and _excompanycode = ?";
				whereArgs = new String[]{String.valueOf(expressinfo.getExpressId()), expressinfo.getCompanyCode()};
			}
			int Rene = database.update("expresshist", cv, whereClause, whereArgs);
			
			// New rows are created only when a company code is known, so code-less results can
			// update a row but never add one. _expressid and _searchtime are set only on insert,
			// so the search time keeps its first value.
			if (Rene <= 0 && Validator.isEffective(expressinfo.getCompanyCode())) {
				cv.put("_expressid", expressinfo.getExpressId());
				cv.put("_searchtime", expressinfo.getExpressDate());
				database.insert("expresshist", null, cv);
			}
			
		}
	}
	
}
