/*
 * Keeps the app's local brand data in one SQLite database reached through a single process-wide
 * instance: follow rows keyed by type and id, city lists keyed by list type and id, and district
 * and landmark rows grouped by city name. Goods follows carry the whole parcelled goods object in
 * a blob. Brand and franchiser follows keep only id, name, image and description, so the readers
 * rebuild the two kinds differently. Each city list and each district's landmarks are written in
 * one transaction, and both are read back in insertion order through rowid. Shopping-cart writes
 * are handed on to the main database helper.
 */
package com.cydalia.brand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import com.cydalia.datacenter.CityInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.LandMarkInfo;
import com.cydalia.datacenter.LandMarkItemInfo;
import com.cydalia.franchiser.FranchiserBaseInfo;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.VeDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton SQLite helper for brand.db: the followed goods, brands and franchisers, the city lists of
 * the brand and mall screens and the districts and landmarks of each city.
 */
public class BrandDataHelper extends SQLiteOpenHelper {

	public final static String DbName = "brand.db";
	public final static int DB_VERSION = 1;
	/** Follow type of a franchiser; the goods and brand types are WccBrandItem.BrandType values. */
	public final static int FOLLOW_FRANCHISER = 6;

	/**
	 * Volatile so the double-checked lock in getInstance never hands another thread a half-built
	 * helper.
	 */
	private static volatile BrandDataHelper instance = null;
	private Context context;

	public static BrandDataHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (BrandDataHelper.class) {
				if (instance == null) {
					// The application context is kept, so this long-lived instance holds no
					// activity alive.
					instance = new BrandDataHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Closes the open database and clears the instance; the next getInstance builds a fresh helper
	 * that reopens the file.
	 */
	public static void free() {
		if (instance != null) {
			instance.close();
		}
		instance = null;
	}

	private BrandDataHelper(Context con) {
		super(con, DbName, null, DB_VERSION);
		context = con;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The (type, id) primary key is what lets the putFollow methods use replace: following the
		// same item again overwrites its row instead of adding a second.
		db.execSQL("create table follow (type integer, id text, name text, image text, description text,"
				+ " cityid text, savetime text, data blob, primary key (type, id))");
		db.execSQL("create table city (type integer, id text, name text, pinyin text, provinceid text,"
				+ " lat text, lng text, primary key (type, id))");
		// district and landmark have no key, so a city's rows go away only through
		// clearAllLandMarks.
		db.execSQL("create table district (city text, name text)");
		db.execSQL("create table landmark (city text, district text, name text, lat text, lng text, hot integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all four tables and their rows; follows and cached cities
		// are lost, not migrated.
		for (String table : new String[] { "follow", "city", "district", "landmark" })
			db.execSQL("drop table if exists " + table);
		onCreate(db);
	}

	// ---------------------------------- follows ----------------------------------

	public boolean isFollowed(int type, String id) {
		// A null id is looked up as the empty string, matching how followValues stores it; the
		// result is true when any row matches.
		Cursor cur = getWritableDatabase().rawQuery("select 1 from follow where type = ? and id = ?",
				new String[] { String.valueOf(type), id == null ? "" : id });
		boolean followed = cur.moveToFirst();
		cur.close();
		return followed;
	}

	public void deleteFollow(int type, String id) {
		getWritableDatabase().delete("follow", "type = ? and id = ?",
				new String[] { String.valueOf(type), id == null ? "" : id });
	}

	/**
	 * Keeps the whole goods entry, so the followed list shows it as it was when followed.
	 */
	public void putFollow(int type, PearlBaseInfo info, String cityId) {
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		// keyed as the goods screens look it up and drop it: PearlId3 for type 4, else PearlId1
		ContentValues values = followValues(type, 4 == type ? info.getPearlId3() : info.getPearlId1(), info.getPearlName(), info.getImageUrl(), null, cityId);
		// Only goods follows fill this blob; brand and franchiser follows leave data null, which
		// is how getFollows tells the kinds apart.
		values.put("data", parcel.marshall());
		parcel.recycle();
		// replace deletes a row with the same (type, id) and inserts the new one with a higher
		// rowid, so a re-followed item moves to the top of the newest-first lists.
		getWritableDatabase().replace("follow", null, values);
	}

	public void putFollow(int type, BrandInfo info, String cityId) {
		getWritableDatabase().replace("follow", null,
				followValues(type, info.getId(), info.getName(), info.getImageUrl(), null, cityId));
	}

	public void putFollow(int type, FranchiserBaseInfo info) {
		getWritableDatabase().replace("follow", null,
				followValues(type, info.getId(), info.getName(), info.getImageUrl(), info.getDescription(), null));
	}

	private ContentValues followValues(int type, String id, String name, String image, String description, String cityId) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("id", id == null ? "" : id);
		values.put("name", name);
		values.put("image", image);
		values.put("description", description);
		values.put("cityid", cityId);
		// savetime is the day of the save as VeDate gives it, handed back later as the followed
		// time.
		values.put("savetime", VeDate.getCurDay());
		return values;
	}

	/**
	 * The followed goods (or brands, kept without their data: a brand entry) of one type, newest
	 * first.
	 */
	public List<PearlBaseInfo> getFollows(int type) {
		List<PearlBaseInfo> list = new ArrayList<PearlBaseInfo>();
		Cursor cur = getWritableDatabase().rawQuery("select data, savetime, id, name, image from follow where type = ?"
				+ " order by rowid desc", new String[] { String.valueOf(type) });
		while (cur.moveToNext()) {
			byte[] data = cur.getBlob(0);
			PearlBaseInfo info = new PearlBaseInfo();
			// A null blob marks a brand follow, which stored only id, name and image, so a
			// brand-type entry is built and the name fills both the brand name and the goods name.
			if (data == null) {
				info.setBrandType(WccBrandItem.BrandType.BRAND);
				info.setBrandId(cur.getString(2));
				info.setBrandName(cur.getString(3));
				info.setPearlName(cur.getString(3));
				info.setImageUrl(cur.getString(4), true);
			} else {
				Parcel parcel = Parcel.obtain();
				parcel.unmarshall(data, 0, data.length);
				// unmarshall leaves the read position at the end of the data; without rewinding,
				// createFromParcel would read past it.
				parcel.setDataPosition(0);
				info = PearlBaseInfo.CREATOR.createFromParcel(parcel);
				parcel.recycle();
			}
			// Both kinds get the stored day and the followed flag, whatever the parcel held.
			info.setFollowedTime(cur.getString(1));
			info.setIsFollowed(true);
			list.add(info);
		}
		cur.close();
		return list;
	}

	public List<FranchiserBaseInfo> getFranchiserFollows() {
		List<FranchiserBaseInfo> list = new ArrayList<FranchiserBaseInfo>();
		// Reads the FOLLOW_FRANCHISER rows only, so a franchiser follow shows here only if it was
		// saved with that type.
		Cursor cur = getWritableDatabase().rawQuery("select id, name, image, description, savetime from follow"
				+ " where type = ? order by rowid desc", new String[] { String.valueOf(FOLLOW_FRANCHISER) });
		while (cur.moveToNext()) {
			FranchiserBaseInfo info = new FranchiserBaseInfo();
			info.setId(cur.getString(0));
			info.setName(cur.getString(1));
			info.setImageUrl(cur.getString(2), true);
			info.setDescription(cur.getString(3));
			info.setFollowedTime(cur.getString(4));
			info.setFollowed(true);
			list.add(info);
		}
		cur.close();
		return list;
	}

	/**
	 * The shopping cart is kept in the main database.
	 */
	public boolean putShoppingCart(PurchasAble purchase) {
		return DataBaseHelper.getInstance(context).putShoppingCart(purchase);
	}

	// ---------------------------------- cities ----------------------------------

	public void resetCitys(int type, List<CityInfo> citys) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and all inserts commit together; a failure part way leaves the previous list
		// of this type in place.
		db.beginTransaction();
		try {
			db.delete("city", "type = ?", new String[] { String.valueOf(type) });
			for (CityInfo city : citys) {
				ContentValues values = new ContentValues();
				values.put("type", type);
				values.put("id", city.getId());
				values.put("name", city.getName());
				values.put("pinyin", city.getPinyin());
				values.put("provinceid", city.getProvinceId());
				values.put("lat", city.getLat());
				values.put("lng", city.getLng());
				// Because of replace, a city id repeated in the list keeps only its last entry, at
				// that later position.
				db.replace("city", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<CityInfo> getCitys(int type) {
		return queryCitys("type = ?", new String[] { String.valueOf(type) });
	}

	/**
	 * The cities of one type whose name holds the key or whose pinyin initials start with it.
	 */
	public List<CityInfo> getCitysByKey(int type, String key) {
		// The name matches the key anywhere, the pinyin only as a prefix; e.g. key "bj" matches
		// pinyin "bjs" but not "xbj". A % or _ in the key acts as a LIKE wildcard.
		return queryCitys("type = ? and (name like ? or pinyin like ?)",
				new String[] { String.valueOf(type), "%" + key + "%", key + "%" });
	}

	public CityInfo getCityInfoById(String id, int type) {
		List<CityInfo> citys = queryCitys("type = ? and id = ?", new String[] { String.valueOf(type), id == null ? "" : id });
		// The (type, id) key allows at most one match; no match gives null.
		return citys.isEmpty() ? null : citys.get(0);
	}

	private List<CityInfo> queryCitys(String where, String[] args) {
		List<CityInfo> citys = new ArrayList<CityInfo>();
		Cursor cur = getWritableDatabase().rawQuery("select id, name, pinyin, provinceid, lat, lng from city where "
				+ where + " order by rowid", args);
		while (cur.moveToNext()) {
			CityInfo city = new CityInfo();
			city.setId(cur.getString(0));
			city.setName(cur.getString(1));
			city.setPinyin(cur.getString(2));
			city.setProvinceId(cur.getString(3));
			city.setLat(cur.getString(4));
			city.setLng(cur.getString(5));
			citys.add(city);
		}
		cur.close();
		return citys;
	}

	// ---------------------------------- landmarks ----------------------------------

	public void clearAllLandMarks(String city) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes both the district list and every landmark of the city, so later addLandMarkInfo
		// calls start from empty.
		db.delete("district", "city = ?", new String[] { city });
		db.delete("landmark", "city = ?", new String[] { city });
	}

	/**
	 * The landmarks given belong to the last district given.
	 */
	public void addLandMarkInfo(LandMarkInfo info, String city) {
		int districts = info.getDistrictsSize();
		// A result with no districts stores nothing, not even its landmarks.
		if (districts == 0)
			return;
		String district = info.getDistrictItem(districts - 1).getName();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("city", city);
			values.put("name", district);
			// A district row is inserted on every call; with no key, two calls for one district
			// list it twice in getLandMarkInfo.
			db.insert("district", null, values);
			for (int i = 0; i < info.getLandMarksSize(); i++) {
				LandMarkItemInfo item = info.getLandMarkItem(i);
				values = new ContentValues();
				values.put("city", city);
				values.put("district", district);
				values.put("name", item.getName());
				values.put("lat", item.getLat());
				values.put("lng", item.getLng());
				// hot is stored as 1 or 0 and read back as true only for 1.
				values.put("hot", item.isHot() ? 1 : 0);
				db.insert("landmark", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * With no district: the city's districts; with one: that district's landmarks.
	 */
	public LandMarkInfo getLandMarkInfo(String city, String district) {
		LandMarkInfo info = new LandMarkInfo();
		List<LandMarkItemInfo> items = new ArrayList<LandMarkItemInfo>();
		// The district query selects null, null and 0 in place of lat, lng and hot, so both
		// cursors have the same four columns and one loop fills the items.
		Cursor cur = district == null
				? getWritableDatabase().rawQuery("select name, null, null, 0 from district where city = ? order by rowid",
						new String[] { city })
				: getWritableDatabase().rawQuery("select name, lat, lng, hot from landmark where city = ? and district = ?"
						+ " order by rowid", new String[] { city, district });
		while (cur.moveToNext()) {
			LandMarkItemInfo item = new LandMarkItemInfo();
			// The name doubles as the id, since neither table stores a separate id.
			item.setId(cur.getString(0));
			item.setName(cur.getString(0));
			item.setLat(cur.getString(1));
			item.setLng(cur.getString(2));
			item.setHot(cur.getInt(3) == 1);
			// Null for district items; the district name for landmark items.
			item.setDistrictId(district);
			items.add(item);
		}
		cur.close();
		if (district == null)
			info.setDistrictsInfo(items);
		else
			info.setLandMarksInfo(items);
		return info;
	}
}
