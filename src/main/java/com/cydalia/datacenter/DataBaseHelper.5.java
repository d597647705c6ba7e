package com.cydalia.datacenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.cydalia.card.CardInfo;
import com.cydalia.util.FileManager;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	private SQLiteDatabase database = getWritableDatabase();

	public void deleteExpressHist(ArrayList<String> Deletekeys)
	{
		if (database == null || Deletekeys == null) {
			return;
		}
		database.beginTransaction();
		try {
			// each key is "expressId,companyCode"
			for (String expressid : Deletekeys) {
				if (expressid!=null) {
					String[] expresskeys= expressid.split(",");
					if (expresskeys.length>=2) {
						String selectExpress ="_expressid = ? and _excompanycode is null";
						Object[] bindArgs = new Object[] { expresskeys[0] };
						if (Validator.isEffective(expresskeys[1])) {
							selectExpress="_expressid = ? and _excompanycode = ?";
							bindArgs = new Object[] { expresskeys[0], expresskeys[1] };
						}
						database.execSQL("delete from expresshist where "+selectExpress, bindArgs);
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

	public List<String> getStoresByCityAndMall(String CityId, String MallId) {
		String QueryStmt = "select store_name, store_id"
				+ " from wcc_store"
				+ " where city_id = ?"
				+ " and mall_id = ?";

		Cursor cursor;
		List<String> list = new ArrayList<String>();
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, new String[] { String.valueOf(CityId), String.valueOf(MallId) });
			while (cursor.moveToNext()) {
				String info = cursor.getString(0) + "@" + cursor.getString(1);
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	public void addStoresByCityAndMall(String CityId, String MallId, List<String> Stores)
	{
		if ((Stores == null) || (database == null))
			return;
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (String store : Stores) {
				try {
					// each entry is "storeName@storeId"
					String[] mall = store.split("@");
					if(Validator.isEffective(mall[0])){
						values.clear();
						values.put("city_id", CityId);
						values.put("mall_id", MallId);
						values.put("store_name", mall[0]);
						values.put("store_id", mall[1]);
						database.insert("wcc_store", null, values);
					}
				} catch (Exception e) {
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	public CategoryNode getCommodityCategorys() {
		CategoryNode node = new CategoryNode("");
		List<CategoryNode> nodes = getNewMainCategorys("newcategory", node);
		node.setChildren(nodes);
		for (CategoryNode subNode : nodes) {
			List<CategoryNode> subSubNodes = getNewSubCategorys("newcategory", subNode,subNode.getId());
			subSubNodes.add(0, new CategoryNode("-1","全部"));
			subNode.setChildren(subSubNodes);
			for (CategoryNode subSubNode : subSubNodes) {
				List<CategoryNode> thirdSubNodes = getNewThirdSubCategorys("newcategory", subSubNode,subNode.getId(),subSubNode.getId());
				thirdSubNodes.add(0, new CategoryNode("-1","全部"));
				subSubNode.setChildren(thirdSubNodes);
			}
		}
		return node.getSonsSize() > 0 ? node : null;

	}
	private List<CategoryNode> getNewMainCategorys(String table, CategoryNode parentNode) {
		String QueryStmt = "select main_id, main_name"
				+ " from " + table
				+ " group by main_id";
		Cursor cursor;
		List<CategoryNode> list = new ArrayList<CategoryNode>();
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, null);
			while (cursor.moveToNext()) {
				CategoryNode info = new CategoryNode(parentNode);
				info.setId(cursor.getString(0));
				info.setName(cursor.getString(1));
				//只为大分类添加图片地址
				info.setImageUrl(getMainCateImageUrl(info.getId()),true);
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	public void putMainCateImageUrl(String id,String url)
	{
		try {
			if((database != null)&&(id!=null)){
				ContentValues values = new ContentValues();
				values.put("imgurl", url);
				int ret = database.update("maincate_imageurl", values,
						"_maincateid = ?", new String[] { id });
				if (ret <= 0) {
					values.put("_maincateid",id);
					database.insert("maincate_imageurl", null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getMainCateImageUrl(String key)
	{
		String QueryStmt="select imgurl from maincate_imageurl"
				+" where _maincateid = ?";
		String url = null;
		Cursor cursor;
		if(database != null)
		{
			cursor = database.rawQuery(QueryStmt, new String[] { String.valueOf(key) });
			if (cursor.moveToNext()) {
				url = cursor.getString(0);
			}
			cursor.close();
		}
		return url;
	}
	
	
	private List<CategoryNode> getNewSubCategorys(String table, CategoryNode parentNode,String main_category_id) {
		String QueryStmt="";
		if("-1".equals(main_category_id)){
	     QueryStmt = "select * from " + table
				 + " group by sub_id";
		}else{
		     QueryStmt = "select * from " + table + " where main_id = "+main_category_id
				 + " group by sub_id";
		}
		Cursor cursor;
		List<CategoryNode> list = new ArrayList<CategoryNode>();
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, null);
			while (cursor.moveToNext()) {
				CategoryNode info = new CategoryNode(parentNode);
				info.setId(cursor.getString(2));
				info.setName(cursor.getString(3));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	private List<CategoryNode> getNewThirdSubCategorys(String table, CategoryNode parentNode,String main_category_id,String sub_cate_id) {
		String QueryStmt = "select * from " + table + " where sub_id = "+sub_cate_id;
		if(main_category_id!=null){
			QueryStmt = "select * from " + table + " where main_id = "+ main_category_id + " and sub_id = "+sub_cate_id;
		}
		Cursor cursor;
		List<CategoryNode> list = new ArrayList<CategoryNode>();
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, null);
			while (cursor.moveToNext()) {
				CategoryNode info = new CategoryNode(parentNode);
				info.setId(cursor.getString(4));
				info.setName(cursor.getString(5));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	public String getNewCategoryName(String mainCate_id,String sub_id,String thirdsub_id) {
		String QueryStmt="";
		String tableName = "newcategory";
		if (Validator.isEffective(thirdsub_id)){
			QueryStmt = "select thirdsub_name"
			 +" from " + tableName  + " where thirdsub_id = " + thirdsub_id;
		}else if (Validator.isEffective(sub_id)) {
			QueryStmt = "select sub_name"
			 +" from " + tableName  + " where sub_id = " + sub_id + " limit 1";
		}else if (Validator.isEffective(mainCate_id)) {
			QueryStmt = "select main_name"
			 +" from " + tableName  + " where main_id = " + mainCate_id + " limit 1";
		}
		String result=null;
		Cursor cursor;
		if (database == null || "".equals(QueryStmt))
			return result;
		cursor = database.rawQuery(QueryStmt, null);
		try {
			cursor.moveToNext();
			result = cursor.getString(0);
		} catch (Exception e) {
		}
		cursor.close();
		return result;
	}
	public void setCommodityCategorys(List<String> values) {
		if ((database != null) && (values != null)) {
			database.beginTransaction();
			try {
				database.execSQL("delete from newcategory");
				for (String value : values) {
					try {
						database.execSQL("insert into newcategory values ("
								+ value + ")");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				database.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}

	public List<CardInfo> getUserCards(String urid, String cardType) {
		String QueryStmt = "";
		String[] args;
		if (Validator.isEffective(cardType) && !"0".equals(cardType)) {
			QueryStmt = "select * from usercard where _urid = ?"
					+ " and _cardtype = ?"
					+ " and _status != 3"
					+ " order by _updatetime desc";
			args = new String[] { String.valueOf(urid), cardType };
		} else {
			QueryStmt = "select * from usercard where _urid = ?"
					+ " and _status != 3"
					+ " order by _updatetime desc";
			args = new String[] { String.valueOf(urid) };
		}
		Cursor cursor;
		List<CardInfo> cards = new ArrayList<CardInfo>();
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, args);
			while (cursor.moveToNext()) {
				CardInfo card = new CardInfo();
				card.setId(cursor.getString(0));
				card.setUserId(urid);
				card.setName(cursor.getString(3));
				card.setCardNumber(cursor.getString(4));
				card.setPhoneNumber(cursor.getString(5));
				card.setCreateTime(cursor.getString(6));
				card.setCardType(cursor.getString(7));
				card.setRemarks(cursor.getString(8));
				card.setStatus(cursor.getInt(9));
				card.setUpdateTime(cursor.getString(10));
				setUserCardPicsByFilePath(card, urid);
				cards.add(card);
			}
			cursor.close();
		}
		return cards;
	}
	
	// flags the user's synced cards with status 4 so that ones missing from the server list can be removed
	private void resetUserCards(String urid, String cardType) {
		try {
			String QueryStmt = "update usercard set _status = 4 where _urid = ?"
					+ " and _status != 1 and _status !=3";
			Object[] bindArgs = new Object[] { String.valueOf(urid) };
			if(Validator.isEffective(cardType) && !"0".equals(cardType)){
				QueryStmt += " and _cardtype = ?";
				bindArgs = new Object[] { String.valueOf(urid), cardType };
			}
			database.execSQL(QueryStmt, bindArgs);
		} catch (Exception e) {

		}
	}
	public void updateUserCards(String urid, List<CardInfo> cards, String cardType) {
		if (cards != null) {
			resetUserCards(urid,cardType);
			for (CardInfo card : cards) {
				CardInfo localCard = hasUserCard(urid, card.getId(), false);
				if ((localCard != null)&&(3==localCard.getStatus()))
					continue;
				if ((localCard != null)&&(1==localCard.getStatus()))
					continue;
				if (localCard != null) 
					deletePics(urid,localCard.getId(),7);
				card.setStatus(2);
				addUserCard(card,true);
			}
			deleteUserCardsFlagedWithDeleted(urid,cardType);
		}
	}
	public int  updateUserCardStatus(String urid, String userCardId_old, String userCardId_new, int status) {
		int ret;
		if (database == null) 
			return -1;
		ContentValues values = new ContentValues();
		values.put("_status", status);
		values.put("_updatetime", VeDate.getCurDayTime());
		values.put("_md5", userCardId_new);
		ret = database.update("usercard", values,
				"_urid = ? and _md5 = ?",
				new String[] { String.valueOf(urid), String.valueOf(userCardId_old) });
		return ret;
	}
	
	public void updateUserCardStatus(String urid, String userCardId, int status) {
		try {
			String QueryStmt = "update usercard set _status = "+status
					+ " where _md5 = ?"
					+ " and _urid = ?";
			database.execSQL(QueryStmt, new Object[] { String.valueOf(userCardId), String.valueOf(urid) });
		} catch (Exception e) {

		}
	}
	
	public String getUserCardsLastUpdateTime(String urid) {
		String lastUpdateTime = null;
		String QueryStmt ="";
			QueryStmt = "select _updatetime from usercard"
				+" where _urid = ? and _status = 2"
				+" order by _updatetime desc";
		Cursor cursor;
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, new String[] { String.valueOf(urid) });
			if (cursor.moveToNext()) {
				lastUpdateTime = cursor.getString(0);
			}
			cursor.close();
		}
		return lastUpdateTime;
	}
	public CardInfo getUserCard(String urid, String cardId) {
		String QueryStmt= "select * from usercard"
		+" where _urid = ?"
		+" and _md5 = ?";
		Cursor cursor;
		CardInfo info =null;
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, new String[] { String.valueOf(urid), String.valueOf(cardId) });
			if (cursor.moveToNext()) {
				info= new CardInfo();
				info.setId(cursor.getString(0));
				info.setUserId(urid);
				info.setName(cursor.getString(3));
				info.setCardNumber(cursor.getString(4));
				info.setPhoneNumber(cursor.getString(5));
				info.setCreateTime(cursor.getString(6));
				info.setCardType(cursor.getString(7));
				info.setRemarks(cursor.getString(8));
				info.setStatus(cursor.getInt(9));
				info.setUpdateTime(cursor.getString(10));
			}
			cursor.close();
		}
		setUserCardPicsByFilePath(info,urid);
		return info;
	}
	public CardInfo hasUserCard(String urid, String cardId,
			boolean onlyUploading) {
		String QueryStmt;
		String[] args;
		if (onlyUploading) {
			QueryStmt = "select * from usercard where _urid = ?"
					+ " and _status = 1";
			args = new String[] { String.valueOf(urid) };
		} else {
			QueryStmt = "select * from usercard where _urid = ?"
					+ " and _md5 = ?";
			args = new String[] { String.valueOf(urid), String.valueOf(cardId) };
		}
		Cursor cursor;
		CardInfo info = null;
		
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, args);
			
			if (cursor.moveToNext()) {
				info = new CardInfo();
				info.setId(cursor.getString(0));
				info.setUserId(urid);
				info.setName(cursor.getString(3));
				info.setCardNumber(cursor.getString(4));
				info.setPhoneNumber(cursor.getString(5));
				info.setCreateTime(cursor.getString(6));
				info.setCardType(cursor.getString(7));
				info.setRemarks(cursor.getString(8));
				info.setStatus(cursor.getInt(9));
				info.setUpdateTime(cursor.getString(10));
			}
			cursor.close();
		}
		setUserCardPicsByFilePath(info, urid);
		return info;
	}
	private void setUserCardPicsByFilePath(CardInfo info, String urid) {
		if (info != null) {
			// image type 7: user card pictures
			String QueryStmt = "select * from tmpimage where _urid = ?"
					+ " and _md5 = ?"
					+ " and _type = 7"
					+ " order by _index asc";

			Cursor cursor;
			List<ImageAble> cardPics = new ArrayList<ImageAble>();
			info.setCardPics(cardPics);
			if (database != null) {
				cursor = database.rawQuery(QueryStmt, new String[] { String.valueOf(urid), String.valueOf(info.getId()) });
				while (cursor.moveToNext() && cardPics.size() < 2) {
					ImageAble tmpCardPic = new ImageAble();
					if(!Validator.isEffective(cursor.getString(2))){
						tmpCardPic.setLocalImagePath(cursor.getString(3),0,true);
					}else{
						tmpCardPic.setDirPath(FileManager.getExCardImagesPath(), FileManager.getInnerImagesPath());
						tmpCardPic.setImageUrl(cursor.getString(2), 0, true);
					}
					cardPics.add(tmpCardPic);
				}
				cursor.close();
			}
			if (cardPics.size() > 0) {
				if(!Validator.isEffective(cardPics.get(0).getImageUrl())){
					info.setLocalImagePath(cardPics.get(0).getImageFilePath(),0,true);
				}else{
					info.setImageUrl(cardPics.get(0).getImageUrl(), 0, true);
				}
			}
		}
	}

	public void resetUserCardPics(CardInfo info, String urid) {
		if (info != null) {
			String QueryStmt = "select * from tmpimage where _urid = ?"
			+ " and _md5 = ?"
			+ " and _status != -1"
			+" and _type = 7"
			+" group by _imgurl";
			Cursor cursor;
			List<ImageAble> cardPics = new ArrayList<ImageAble>();
			for(int i=0; i<2; i++){
				cardPics.add(null);
			}
			info.setCardPics(cardPics);
			if (database != null) {
				cursor = database.rawQuery(QueryStmt, new String[] { String.valueOf(urid), String.valueOf(info.getId()) });
				while (cursor.moveToNext()) {
					int index = cursor.getInt(6);
					ImageAble tmpCardPic = new ImageAble();
					tmpCardPic.setImageUrl(cursor.getString(2),true);
					if(index>=0&&index<2)
						cardPics.set(index,tmpCardPic);
				}
				cursor.close();
			}
		} 
	}
	public void addUserCard(CardInfo info,boolean updatePics) {
		if (info != null) {
			String key = info.getId();
			try {
				ContentValues values = new ContentValues();
				values.put("_urid", info.getUserId());
				values.put("_name", info.getName());
				values.put("_cardnumber", info.getCardNumber());
				values.put("_phonenumber", info.getPhoneNumber());
				values.put("_createtime", info.getCreateTime());
				values.put("_cardtype", info
						.getCardType());
				values.put("_remarks", info
						.getRemarks());
				values.put("_status", info
						.getStatus());
				values.put("_updatetime", info
						.getUpdateTime());
				int ret = database.update("usercard", values,
						"_md5 = ?",
						new String[] { String.valueOf(key) });
				if (ret <= 0) {
					values.put("_md5", "" + key);
					database.insert("usercard", null, values);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(updatePics) {
				addPics(info.getUserId(),key,info.getCardPics(),7,-1==info.getStatus());
			}
		}
	}
	public void deleteUserCards(String urid) {
		try {
			database.execSQL("delete from usercard"
					+" where _urid = ?", new Object[] { String.valueOf(urid) });
		} catch (Exception e) {

		}
	}
	private void deleteUserCardsFlagedWithDeleted(String urid, String cardType) {
		try {
			String QueryStmt = "delete from usercard"
					+ " where _urid = ?"
					+ " and _status = 4";
			Object[] bindArgs = new Object[] { String.valueOf(urid) };
			if(Validator.isEffective(cardType) && !"0".equals(cardType)){
				QueryStmt += " and _cardtype = ?";
				bindArgs = new Object[] { String.valueOf(urid), cardType };
			}
			database.execSQL(QueryStmt, bindArgs);
		} catch (Exception e) {

		}
	}
	public void deleteUserCard(String urid, String cardId, boolean flagOnly) {
		try {
			if (flagOnly) {
				String QueryStmt = "update usercard set _status = 3, _updatetime = ?"
						+ " where _md5 = ?"
						+ " and _urid = ?";
				database.execSQL(QueryStmt, new Object[] { String.valueOf(VeDate.getCurDayTime()),
						String.valueOf(cardId), String.valueOf(urid) });
			} else {
				String QueryStmt = "delete from usercard"
						+ " where _md5 = ?"
						+ " and _urid = ?";
				database.execSQL(QueryStmt, new Object[] { String.valueOf(cardId), String.valueOf(urid) });
			}
		} catch (Exception e) {

		}
	}

	// uploadFileType 6 uses the tipoff table, 11 the exposurefake table
	public void addTipOff(TipOffInfo info,boolean updatePics, boolean onUploading, int uploadFileType) {
		if (info != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("_urid",
						info.getUrid());
				values.put("_tel",
						info.getPhone());
				values.put("_description",
						info.getDescription());
				values.put("_name",
						info.getInformer());
				values.put("_city",
						info.CityName);
				values.put("_checkcode",
						info.getCheckCode());
				if (onUploading)
					values.put("_status",
							103);
	
				if (uploadFileType == 6) {
					int ret = database.update("tipoff", values,
							"_md5 = ?",
							new String[] { String.valueOf(info.getTipOffId()) });
					if (ret <= 0) {
						values.put("_md5", ""
								+ info.getTipOffId());
						database.insert("tipoff", null, values);
					}
				}
	
				if (uploadFileType == 11) {
					int ret = database.update("exposurefake", values,
							"_md5 = ?",
							new String[] { String.valueOf(info.getTipOffId()) });
					if (ret <= 0) {
						values.put("_md5", ""
								+ info.getTipOffId());
						database.insert("exposurefake", null, values);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(updatePics) {
				if (uploadFileType == 6) {
					addPics(info.getUrid(),info.getTipOffId(),info.getPics(),6);
				}
				if (uploadFileType == 11) {
					addPics(info.getUrid(),info.getTipOffId(),info.getPics(),11);
				}
			} 
			
		}
	}
	public void deleteTipOff(String urid, String tipoffId, int uploadFileType) {
		String QueryStmt = null;
		if (uploadFileType == 6) {
		     QueryStmt = "delete from tipoff where _urid = ?"
				+ " and _md5 = ?";
		}
		if(uploadFileType == 11){
			 QueryStmt = "delete from exposurefake where _urid = ?"
				+ " and _md5 = ?";
		}
		
		try {
			database.execSQL(QueryStmt, new Object[] { String.valueOf(urid), String.valueOf(tipoffId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public TipOffInfo hasTipOff(String urid, String tipOffId, boolean onlyUploading, int uploadFileType) {
		String QueryStmt = "";
		String[] args = null;

		if (uploadFileType == 6) {
			if (onlyUploading) {
				QueryStmt = "select * from tipoff where _urid = ?"
						+ " and _status = 103";
				args = new String[] { String.valueOf(urid) };
			} else {
				QueryStmt = "select * from tipoff where _urid = ?"
						+ " and _md5 = ?";
				args = new String[] { String.valueOf(urid), String.valueOf(tipOffId) };
			}
		}

		if (uploadFileType == 11) {
			if (onlyUploading) {
				QueryStmt = "select * from exposurefake where _urid = ?"
						+ " and _status = 103";
				args = new String[] { String.valueOf(urid) };
			} else {
				QueryStmt = "select * from exposurefake where _urid = ?"
						+ " and _md5 = ?";
				args = new String[] { String.valueOf(urid), String.valueOf(tipOffId) };
			}
		}

		Cursor cursor;
		TipOffInfo info = null;
		if (database != null) {
			cursor = database.rawQuery(QueryStmt, args);
			if (cursor.moveToNext()) {
				info = new TipOffInfo();
				info.setTipOffId(cursor.getString(0));
				info.setUrid(urid);
				info.setDescription(cursor.getString(2));
				info.setCityName(cursor.getString(3));
				info.setInformer(cursor.getString(4));
				info.setPhone(cursor.getString(5));
				info.setCheckCode(cursor.getString(7));
				if (103== cursor.getInt(6))
					info.setStatusType(103);
			}
             cursor.close();
		}
		setTipOffPicsByFilePath(info, urid, uploadFileType);
		return info;
	}
	private  void setTipOffPicsByFilePath(TipOffInfo info, String urid, int uploadFileType) {
		if (info != null) {
			String mTableName = "tmpimage";
			String QueryStmt = "select * from " + mTableName
					+ " where _urid = ?"
					+ " and _md5 = ?"
					+ " and _type = "
					+ uploadFileType;
			Cursor cursor;
			List<ImageAble> Pics = new ArrayList<ImageAble>();
			info.setPics(Pics);
			if (database != null) {
				cursor = database.rawQuery(QueryStmt, new String[] { String.valueOf(urid), String.valueOf(info.getTipOffId()) });

				while (cursor.moveToNext()) {
					String filePath = cursor.getString(3);
					if (FileManager.isFileExist(filePath)) {
						ImageAble itemPic = new ImageAble();
						itemPic.setLocalImagePath(cursor.getString(3),0,true);
						Pics.add(itemPic);
					}
				}
				cursor.close();
			}
		}
	}
	public void setTipOffPics(TipOffInfo info, String urid, int uploadFileType) {
		if (info != null) {
			String mTableName = "tmpimage";
			String QueryStmt = "select * from " + mTableName
					+ " where _urid = ?"
					+ " and _md5 = ?"
					+" and _status != -1"
					+ " and _type = "
					+ uploadFileType +" group by _imgurl";

			Cursor cursor;
			List<ImageAble> Pics = new ArrayList<ImageAble>();
			info.setPics(Pics);
			if (database != null) {
				cursor = database.rawQuery(QueryStmt, new String[] { String.valueOf(urid), String.valueOf(info.getTipOffId()) });
				while (cursor.moveToNext()) {
					ImageAble itemPic = new ImageAble();
					itemPic.setImageUrl(cursor.getString(2),true);
					Pics.add(itemPic);
				}
				cursor.close();
			}
		}
	}

}
