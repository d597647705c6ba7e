/*
 * Keeps the app's local SQLite data in one shared helper: the shopping cart, scan, search and
 * express histories, cards, addresses, pictures waiting for upload, download jobs, reports, chat,
 * bills and cached catalog tables. getInstance builds a single instance. Its constructor opens the
 * writable database, which lets SQLiteOpenHelper run onCreate or onUpgrade, and every public
 * method then works through the cached database field. Many readers use "select *" and take values
 * by column index, so the column order written by the CREATE and ALTER statements is a contract
 * with those readers. Writes mostly update first and insert only when no row changed, keyed on one
 * column. Many methods catch errors and print or drop them instead of throwing.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.content.ContentValues;
import android.database.Cursor;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import com.cydalia.card.CardInfo;
import com.cydalia.card.MembershipCardInfo;
import com.cydalia.util.FileManager;
import android.location.Address;
import com.cydalia.download.DownloadJobInfo;
import com.cydalia.mart.BillInfo;
import com.cydalia.upload.UploadInfo;
import java.util.Iterator;
import java.util.Locale;
import com.cydalia.WccReport;
import com.cydalia.brand.BrandInfo;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.user.UserMessageInfo;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.chat.ChatMessageInfo;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import com.cydalia.mart.ArticleInfo;

/**
 * A process-wide singleton: callers get it through getInstance and share one open database, so
 * every method here runs against the same handle whichever Context asked for it.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	static final String TAG = "DataBaseHelper";

	/**
	 * moveDbToSdCard repeats this file name as a literal, so both must change together.
	 */
	public static final String DB_NAME = "zxcvbnm.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored number as oldVersion.
	 * Each block in onUpgrade is keyed on that old number, so a schema change needs a matching
	 * block there and the same change in onCreate, or fresh installs and upgraded ones end up with
	 * different column orders.
	 */
	public static final int DB_VERSION = 59;

	/**
	 * volatile so that a thread which sees a non-null instance in the unsynchronized check of
	 * getInstance also sees a fully built helper, not one whose constructor is still running.
	 */
	private static volatile DataBaseHelper instance = null;

	/**
	 * The one open handle every method uses. The constructor sets it, and onCreate and onUpgrade
	 * set it too, so helpers called while the schema is being built (addBill, deletePics) write
	 * through the database being set up. close() sets it to null, after which the methods that
	 * test it for null do nothing.
	 */
	private SQLiteDatabase database;
	private static final int HistLimit = 300;

	/**
	 * Private so instances come only from getInstance. Calling getWritableDatabase here opens the
	 * file at once, which is the moment onCreate or onUpgrade runs; if the file cannot be opened
	 * the exception leaves through getInstance.
	 */
	private DataBaseHelper(Context con) {
		super(con, DB_NAME, null, DB_VERSION);
		database = getWritableDatabase();
	}

	/**
	 * Double-checked locking: the outer test avoids taking the class lock once the helper exists,
	 * and the inner test stops two racing first callers from both building one. Only the first
	 * caller's Context is used to open the database; the Contexts of later calls are ignored.
	 */
	public static DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DataBaseHelper.class) {
				if (instance == null) {
					instance = new DataBaseHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Closes the shared helper and forgets it, so the next getInstance opens the database again. A
	 * caller that still holds the old reference finds its database field null and gets empty
	 * results from the methods that check it.
	 */
	public static void Destroy() {
		if (null != instance)
			instance.close();
		instance = null;
	}

	/**
	 * Builds every table of the current schema for a fresh install. If any statement throws, the
	 * remaining ones are skipped, the exception is printed, and the transaction ends without being
	 * marked successful, so what ran here is rolled back instead of leaving half a schema. Column
	 * order in each CREATE must match the indices the readers below use.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Kept here because the constructor's own assignment to database happens only after
		// getWritableDatabase returns, and onCreate runs inside that call.
		database = db;
		// One transaction for the whole schema, so the tables appear together or not at all.
		db.beginTransaction();
		try {
			// init
			createWcctmpTable(db);
			// This and the other create helpers drop their table first. That does nothing on a
			// fresh database but lets onUpgrade call the same helper to rebuild a table in its
			// newest layout.
			createMallTable(db);
			// wcc_store
			db.execSQL("CREATE TABLE IF NOT EXISTS wcc_store "
					+ "(city_id integer, " + "mall_id integer, "
					+ "store_name varchar, " + "store_id integer)");

			// searchhist
			db.execSQL("CREATE TABLE IF NOT EXISTS searchhist "
					+ "(_searchid varchar, " + "_keyword varchar, "
					+ "_type varchar, " + "_searchtime varchar, "
					+ "_count varchar, " + "_arg1 varchar, " + "_arg2 varchar, "
					+ "_arg3 varchar)");

			// express
			db.execSQL("CREATE TABLE IF NOT EXISTS expresshist "
					+ "(_expressid varchar, " + "_name varchar, "
					+ "_imgurl varchar, " + "_searchtime varchar, "
					+ "_remarks varchar, "
					+ "_statusnumber integer default 1, "
					+ "_statusdepict varchar, " + "_excompanycode varchar, "
					+ "_updatetime varchar default '2013-12-12 14:30:00', "
					+ "_subscribe integer default -1, " + "_companyid varchar)");

			// scanhist
			db.execSQL("CREATE TABLE IF NOT EXISTS scanhist "
					// _pkid 商品PKID
					// _barcode 扫出的barcode
					// _lowprice 最低|新品价
					// _highprice 最高|旧商品价
					// _scantime 扫描记录时间
					// _name 商品名字 允许为空
					+ "(_pkid varchar, "
					+ "_barcode varchar, " + "_imgurl varchar, "
					+ "_lowprice varchar, " + "_highprice varchar, "
					+ "_scantime varchar, " + "_name varchar, "
					+ "_colorcode varchar)");

			// report
			db.execSQL("CREATE TABLE IF NOT EXISTS report "
					+ "(_id integer NOT NULL PRIMARY KEY, " + "_act varchar, "
					+ "_dobj varchar, " + "_iobj varchar, "
					+ "_start varchar, " + "_end varchar, " + "_urid varchar, "
					+ "_dist varchar, " + "_repv varchar, " + "_cityid varchar)");

			// useraddress
			db.execSQL("CREATE TABLE IF NOT EXISTS useraddress "
					+ "(_md5 varchar, " + "_urid varchar, " + "_id varchar, "
					+ "_name varchar, " + "_provincename varchar, "
					+ "_cityname varchar, " + "_thoroughfare varchar, "
					+ "_phone varchar, "
					// 0，未知，1，ushop dadui， 2，zto 中通
					+ "_type integer DEFAULT 0, " + "_time varchar, "
					// 0 user, 1 system
					+ "_mold integer default 0, " + "_secondkey varchar)");

			// downloadjob
			// '下载-状态'
			// 1 排队中; 2下载中; 3已完成;
			// '下载-类型'
			// 1.高优先级 2.普通优先级
			db.execSQL("CREATE TABLE IF NOT EXISTS [downloadjob] "
					+ "(md5 varchar, " + "url varchar, " + "jobname varchar,"
					+ "dir varchar, " + "filename varchar,"
					+ "cursize  integer,"
					// Bytes
					+ "totalsize  integer, "
					// Bytes
					+ "status  integer," + "type  integer," + "time  integer, "
					+ "filemd5 varchar)");

			// expresscompany
			createExpressCompanyTable(db);

			// shoppingcart
			createShoppingCartTable(db);

			// landmark
			createLandMarkTable(db);

			// new category
			createNewCategoryTable(db);

			// search key words
			createSearchKeyWordsTable(db);

			// brand
			createBrandTable(db);

			// customstores
			db.execSQL("CREATE TABLE IF NOT EXISTS customstores "
					+ "(_brid varchar, " + "_brname varchar, "
					+ "_stid varchar, " + "_stname varchar, "
					+ "_imgurl varchar, " + "_cityid varchar)");

			// tipoff
			createTipoffTable(db);

			// card_category
			createCardCategoryTable(db);

			// user_card
			createUserCardTable(db);

			// tmpimage
			createTmpImageTable(db);

			// poster 投票张贴
			createPosterTable(db);

			//article
			createArticleTable(db);

			//Bill
			createBillTable(db);

			//maincate_imageurl
			db.execSQL("CREATE TABLE IF NOT EXISTS maincate_imageurl "
					+ "(_maincateid varchar, " + "imgurl varchar)");

			// UserMessage
			db.execSQL("CREATE TABLE IF NOT EXISTS usermessage "
					+ "(_id varchar, " + "_read integer DEFAULT 0, "
					+ "_createtime varchar, " + "_updatetime varchar, "
					+ "_json varchar, " + "city_id varchar default '1')");

			// chat
			db.execSQL("CREATE TABLE IF NOT EXISTS chat "
					+ "(_accountid varchar, "
					// action:
					// 1：房头回复技师；2：技师回复房头；3：技师回复客户；4：客户回复技师；
					+ "_actiontype integer DEFAULT 4, "
					// 消息类型,
					// 0--文字和语音都是0，用ContentWebUrl结尾判断,手机端要求此字段不能为null
					// 1--活动
					+ "_contenttype integer DEFAULT 0, " + "_createtime int8, "
					+ "_content varchar, " + "_status integer default 7, "
					// 7已发送待处理，3已送达, 2||错误，已读
					+ "_tmpid varchar, "
					// servicetype:
					// '服务类型 8||10||9 果篮||水果||鲜花';
					+ "_serviceid varchar, " + "_servicetype integer default 0, "
					+ "_commmentjson varchar)");

			// friend
			db.execSQL("CREATE TABLE IF NOT EXISTS friend "
					+ "(_id varchar," + "_accountid varchar, "
					// 不是真名，昵称
					+ "_name varchar,"
					// 发型及咨询的隐藏字段，
					+ "_profession varchar, " + "_imgurl varchar, "
					// 生日、发型师、星座选择项
					+ "_birthday varchar,"
					// (0：保密，暂无 1：帅哥 2：美女)
					+ "_gendar varchar, " + "_detailinfo varchar,"
					// 0-->陌生人 1-->好友或关注 2-->加入黑名单
					+ "_status integer DEFAULT 0,"

					+ "_createtime varchar," + "_groupid varchar,"
					// 总的(接收到的)消息数量
					+ "_messagenum integer DEFAULT 0,"
					// 点击到“我的”TAB的时间
					+ "_checktime varchar,"
					// 这是朋友产生消息时的 "总消息解释" 32时，
					// 会把messagenum叠加到这个字段中，并且将messagenum置0，
					// 首次进入用户页时，就会将messagenum叠加到这里。
					+ "_totalmessagenum integer DEFAULT 0)");

			// exposurefake
			createExposureFakeTable(db);

			// commonstores
			createCommonStoresTable(db);

			// luxurycollection
			createLuxuryCollectionTable(db);

			// luxurylist
			createLuxuryListTable(db);

			// enigmahist
			db.execSQL("CREATE TABLE IF NOT EXISTS enigmahist "
					+ "(_content varchar, "
					+ "_note varchar, "
					+ "_scantime varchar, "
					+ "_imgpath varchar)");

			// Reached only when every statement above ran; without it endTransaction rolls the
			// whole schema back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The failure is only printed. The database is then left without these tables, and
			// later queries against them fail inside their own catches.
			e.printStackTrace();
		} finally {
			// In finally so the transaction is always closed; it commits or rolls back depending
			// on whether setTransactionSuccessful was reached.
			db.endTransaction();
		}

	}

	/**
	 * Brings a database from oldVersion to DB_VERSION by running, in order, every block whose test
	 * covers oldVersion. For each table the code either rebuilds it (drop and create, which
	 * discards its rows) or appends the columns added since with ALTER TABLE ADD, and the version
	 * ranges choose which. Example from version 30: useraddress gains four columns, expresshist
	 * gains the six after _remarks, shoppingcart is rebuilt, tipoff, usercard, tmpimage and poster
	 * are created, and bill and article are created fresh.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// As in onCreate, the handle must be cached here because the constructor has not yet
		// stored it.
		database = db;
		// One transaction covers the whole upgrade. A failure outside the inner try blocks skips
		// every later step and rolls back what was done, so the stored version and the schema stay
		// consistent.
		db.beginTransaction();
		try {

			// For oldVersion 2 or less this older landmark layout is created, but the "<= 20"
			// block further down drops it again through createLandMarkTable, so the newer
			// nine-column layout wins.
			if (oldVersion <= 2) {
				db.execSQL("CREATE TABLE IF NOT EXISTS landmark "
						+ "(city_id integer, " + "district_id integer, "
						+ "district_name varchar, " + "landmark_id integer, "
						+ "landmark_name varchar)");
			}

			// wcc_store is rebuilt with store_id before store_name, the reverse of onCreate. That
			// does not matter here because getStoresByCityAndMall names its columns and
			// addStoresByCityAndMall writes them by name.
			if (oldVersion <= 6) {
				createMallTable(db);
				// wcc_store
				db.execSQL("DROP TABLE IF EXISTS wcc_store");
				db.execSQL("CREATE TABLE IF NOT EXISTS wcc_store "
						+ "(city_id integer,"
						+ "mall_id integer,"
						+ "store_id integer," + "store_name varchar)");
			}

			// searchhist is only created here. Its layout has not changed since, so later versions
			// need no block for it.
			if (oldVersion <= 7) {
				db.execSQL("CREATE TABLE IF NOT EXISTS searchhist "
						+ "(_searchid varchar, " + "_keyword varchar, "
						+ "_type varchar, " + "_searchtime varchar, "
						+ "_count varchar, " + "_arg1 varchar, "
						+ "_arg2 varchar, " + "_arg3 varchar )");
			}

			// Rebuilding scanhist discards the old scan history. _colorcode is not in this layout;
			// the "<= 53" block appends it, which leaves it at index 7, where getScanHists reads
			// it.
			if (oldVersion <= 10) {
				db.execSQL("DROP TABLE IF EXISTS scanhist");
				db.execSQL("CREATE TABLE IF NOT EXISTS scanhist "
						+ "(_pkid varchar, "
						+ "_barcode varchar, "
						+ "_imgurl varchar , "
						+ "_lowprice varchar, "
						+ "_highprice varchar, "
						+ "_scantime varchar, " +
						"_name varchar )");
			}

			// report keeps _id as its integer primary key, which addReport relies on to refuse a
			// report id that is already stored.
			if (oldVersion <= 11) {
				db.execSQL("CREATE TABLE IF NOT EXISTS report "
						+ "(_id integer NOT NULL PRIMARY KEY, "
						+ "_act varchar, " + "_dobj varchar, "
						+ "_iobj varchar, " + "_start varchar, "
						+ "_end varchar, " + "_urid varchar, "
						+ "_dist varchar, " + "_repv varchar, "
						+ "_cityid varchar)");
			}

			if (oldVersion <= 13) {
				db.execSQL("CREATE TABLE IF NOT EXISTS [downloadjob] "
						+ "(md5 varchar, " + "url varchar, "
						+ "jobname varchar,"
						+ "dir varchar, " + "filename varchar, "
						+ "cursize integer," + "totalsize  integer, "
						+ "status  integer," + "type  integer,"
						+ "time  integer, " + "filemd5 varchar)");
			}

			// userAddress
			if (oldVersion <= 19) {
				// Versions up to 19 lose their saved addresses: the table is dropped and rebuilt
				// in the current layout, with _md5 and _secondkey as keys.
				db.execSQL("DROP TABLE IF EXISTS useraddress");
				db.execSQL("CREATE TABLE IF NOT EXISTS useraddress "
						+ "(_md5 varchar, " + "_urid varchar, "
						+ "_id varchar, " + "_name varchar, "
						+ "_provincename varchar, " + "_cityname varchar, "
						+ "_thoroughfare varchar, " + "_phone varchar, "
						// 0，未知，1，ushop dadui， 2，zto 中通
						+ "_type integer DEFAULT 0, " + "_time varchar, "
						// 0 user, 1 system
						+ "_mold integer default 0, " + "_secondkey varchar)");
			}

			else if (oldVersion >= 20 && oldVersion <= 35) {
				// The columns are appended in onCreate's order, so the index-based readers
				// (getAddress reads _type at 8, _time at 9, _mold at 10) line up. The try lets a
				// column that already exists stop only this group instead of the whole upgrade.
				try {
					db.execSQL("ALTER TABLE useraddress ADD _type integer DEFAULT 0");
					db.execSQL("ALTER TABLE useraddress ADD _time varchar");
					// 0 user, 1 system
					db.execSQL("ALTER TABLE useraddress ADD _mold integer default 0");
					db.execSQL("ALTER TABLE useraddress ADD _secondkey varchar");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (oldVersion == 36) {
				// Version 36 already has _type and _time, so only the last two columns are
				// appended.
				try {
					// 0 user, 1 system
					db.execSQL("ALTER TABLE useraddress ADD _mold integer default 0");
					db.execSQL("ALTER TABLE useraddress ADD _secondkey varchar");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// landmark table
			// category table
			if (oldVersion <= 20) {
				// Both helpers drop before creating, so landmark and newcategory lose their rows
				// and take the current layout. Only addLandMarkInfo and setCommodityCategorys
				// write their contents again.
				createLandMarkTable(db);
				createNewCategoryTable(db);
			}

			// brand table
			if (oldVersion <= 23) {
				// Up to 23 the brand table is rebuilt with brandid as primary key and the
				// couponinfo column included.
				createBrandTable(db);
			} else if (oldVersion >= 24 && oldVersion <= 39) {
				try {
					// couponinfo becomes the sixth column, index 5, which getBrandStore reads as
					// JSON.
					db.execSQL("ALTER TABLE brand ADD couponinfo varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// expresshist
			if (oldVersion <= 7) {
				// Tables older than version 8 have no expresshist, so it is created whole here.
				db.execSQL("CREATE TABLE IF NOT EXISTS expresshist "
						+ "(_expressid varchar, " + "_name varchar, "
						+ "_imgurl varchar, " + "_searchtime varchar, "
						+ "_remarks varchar, "
						+ "_statusnumber integer default 1, "
						+ "_statusdepict varchar, " + "_excompanycode varchar, "
						+ "_updatetime varchar default '2013-12-12 14:30:00', "
						+ "_subscribe integer default -1, "
						+ "_companyid varchar)");
			} else if (oldVersion >= 8 && oldVersion <= 24) {
				// From 8 to 24 the table has only the first four columns. The seven that follow
				// are appended in layout order so the indices 4 through 10 in getExpressHists
				// match. If one ADD fails, for example because that column exists, the rest of
				// this group is skipped.
				try {
					db.execSQL("ALTER TABLE expresshist ADD _remarks varchar");
					db.execSQL("ALTER TABLE expresshist ADD _statusnumber integer default 1");
					db.execSQL("ALTER TABLE expresshist ADD _statusdepict varchar");
					db.execSQL("ALTER TABLE expresshist ADD _excompanycode varchar");
					db.execSQL("ALTER TABLE expresshist ADD _updatetime varchar default '2013-12-12 14:30:00'");
					db.execSQL("ALTER TABLE expresshist ADD _subscribe integer default -1");
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (oldVersion >= 25 && oldVersion <= 35) {
				try {
					// Versions 25 to 35 already have _remarks, so appending starts at
					// _statusnumber.
					db.execSQL("ALTER TABLE expresshist ADD _statusnumber integer default 1");
					db.execSQL("ALTER TABLE expresshist ADD _statusdepict varchar");
					db.execSQL("ALTER TABLE expresshist ADD _excompanycode varchar");
					db.execSQL("ALTER TABLE expresshist ADD _updatetime varchar default '2013-12-12 14:30:00'");
					db.execSQL("ALTER TABLE expresshist ADD _subscribe integer default -1");
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (oldVersion >= 36 && oldVersion <= 49) {
				try {
					// Versions 36 to 49 lack only the last two columns, _subscribe (index 9) and
					// _companyid (index 10).
					db.execSQL("ALTER TABLE expresshist ADD _subscribe integer default -1");
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (oldVersion == 50) {
				try {
					// Version 50 lacks only _companyid.
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// wcctmp
			if (oldVersion <= 55) {
				// Rebuilding wcc_tmp seeds its rows again, so any value stored through setData
				// before version 56 returns to the seeded one.
				createWcctmpTable(db);
			}
			// customstores
			if (oldVersion <= 28) {
				// Up to 28 customstores is rebuilt, losing the stores chosen before, with _cityid
				// last as getCustomStores reads it at index 5.
				db.execSQL("DROP TABLE IF EXISTS customstores");
				db.execSQL("CREATE TABLE IF NOT EXISTS customstores "
						+ "(_brid varchar, " + "_brname varchar, "
						+ "_stid varchar, " + "_stname varchar, "
						+ "_imgurl varchar, " + "_cityid varchar)");
			}
			// shoppingcart
			if (oldVersion <= 30) {
				// Up to 30 the cart is rebuilt empty in the full twenty-column layout.
				createShoppingCartTable(db);
			} else if (oldVersion >= 31 && oldVersion <= 38) {
				try {
					// _count and _couponinfo become indices 18 and 19, the positions
					// getShoppingCartList reads.
					db.execSQL("ALTER TABLE shoppingcart ADD _count varchar default '1'");
					db.execSQL("ALTER TABLE shoppingcart ADD _couponinfo varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 31) {
				// tipoff first exists from version 32 on.
				createTipoffTable(db);
			}

			if (oldVersion <= 32) {
				// usercard is created without a drop, so a table that somehow exists keeps its
				// cards.
				createUserCardTable(db);
			}

			if (oldVersion <= 33) {
				// Up to 33 tmpimage is rebuilt, which discards every picture waiting for upload.
				createTmpImageTable(db);
			} else if (oldVersion >= 34 && oldVersion <= 43) {
				try {
					// _extra is appended as index 7, where getUploadedExtras reads it.
					db.execSQL("ALTER TABLE tmpimage ADD _extra varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 34) {
				// poster exists from version 35 on.
				createPosterTable(db);
			}

			if (oldVersion <= 22) {
				// Up to 22 searchkeywords is rebuilt with _createtime included.
				createSearchKeyWordsTable(db);
			} else if (oldVersion >= 23 && oldVersion <= 34) {

				try {
					// _createtime is appended as the third column; getKeywordsData orders by it.
					db.execSQL("ALTER TABLE searchkeywords ADD _createtime varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 36) {
				// Created with city_id already present, so the version 37 block below does not
				// apply to these versions.
				db.execSQL("CREATE TABLE IF NOT EXISTS usermessage "
						+ "(_id varchar, " + "_read integer DEFAULT 0, "
						+ "_createtime varchar, " + "_updatetime varchar, "
						+ "_json varchar, " + "city_id varchar default '1')");

				db.execSQL("CREATE TABLE IF NOT EXISTS maincate_imageurl "
						+ "(_maincateid varchar, " + "imgurl varchar)");
			} 
			// Only version 37 has usermessage without city_id. The default '1' files every
			// existing message under city 1.
			if (oldVersion == 37) {
				try {
					db.execSQL("ALTER TABLE usermessage ADD city_id varchar default '1'");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 42) {
				// Up to 42 chat history is dropped and the table rebuilt in the ten-column layout
				// that getOldChatMessages reads by index.
				db.execSQL("DROP TABLE IF EXISTS chat"); // 单聊
				db.execSQL("CREATE TABLE IF NOT EXISTS chat "
						+ "(_accountid varchar, "
						// action:
						// 1：房头回复技师；2：技师回复房头；3：技师回复客户；4：客户回复技师；
						+ "_actiontype integer DEFAULT 4, "
						// 消息类型,
						// 0--文字和语音都是0，用ContentWebUrl结尾判断,手机端要求此字段不能为null
						// 1--活动
						+ "_contenttype integer DEFAULT 0, "
						+ "_createtime int8, " + "_content varchar, "
						+ "_status integer default 7, "
						// 7已发送待处理，3已送达, 2||错误，已读
						+ "_tmpid varchar, "
						// servicetype:
						// '服务类型 8||10||9 果篮||水果||鲜花';
						+ "_serviceid varchar, "
						+ "_servicetype integer default 0, "
						+ "_commmentjson varchar)");
			}

			else if (oldVersion >= 43 && oldVersion <= 44) {
				try {
					// Versions 43 and 44 lack the last three columns; they become indices 7 to 9.
					db.execSQL("ALTER TABLE chat ADD _serviceid varchar");
					db.execSQL("ALTER TABLE chat ADD _servicetype integer default 0");
					db.execSQL("ALTER TABLE chat ADD _commmentjson varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 44) {
				db.execSQL("DROP TABLE IF EXISTS fruitbasket");
				db.execSQL("DROP TABLE IF EXISTS fruitorder");
			}

			if (oldVersion <= 46) {
				// Up to 46 the friend table is rebuilt, discarding stored experts and message
				// counts.
				db.execSQL("DROP TABLE IF EXISTS friend");
				db.execSQL("CREATE TABLE IF NOT EXISTS friend "
						+ "(_id varchar," + "_accountid varchar, "
						// 不是真名，昵称
						+ "_name varchar,"
						// 发型及咨询的隐藏字段，
						+ "_profession varchar, " + "_imgurl varchar, "
						// 生日、发型师、星座选择项
						+ "_birthday varchar,"
						// (0：保密，暂无 1：帅哥 2：美女)
						+ "_gendar varchar, " + "_detailinfo varchar,"
						// 0-->陌生人 1-->好友或关注 2-->加入黑名单
						+ "_status integer DEFAULT 0,"

						+ "_createtime varchar," + "_groupid varchar,"
						// 总的(接收到的)消息数量
						+ "_messagenum integer DEFAULT 0,"
						// 点击到“我的”TAB的时间
						+ "_checktime varchar,"
						// 这是朋友产生消息时的 "总消息解释" 32时，
						// 会把messagenum叠加到这个字段中，并且将messagenum置0，
						// 首次进入用户页时，就会将messagenum叠加到这里。
						+ "_totalmessagenum integer DEFAULT 0)");
			}

			if (oldVersion <= 47) {
				// Up to 47 the card categories are replaced by the twelve seeded ones.
				createCardCategoryTable(db);
			}

			if (oldVersion <= 48) {
				// Category data lives in newcategory, which getCommodityCategorys reads; this
				// older table is dropped.
				db.execSQL("DROP TABLE IF EXISTS category");
			}

			if (oldVersion <= 34) {
				// article, like bill, first exists from version 35.
				createArticleTable(db);
			}

			if (oldVersion <= 34) {
				// Up to 34 the bill table is created fresh.
				createBillTable(db);
			} else if (oldVersion >= 35 && oldVersion <= 47) {
				try {
					// These ALTERs must come before moveDatasFromOldStockSchedulesToBills, because
					// addBill writes _address, _remindertime, _isreminderon, _iscompleted and
					// _uploadid, which an old bill table lacks.
					db.execSQL("ALTER TABLE bill ADD _donecount integer default 0");
					db.execSQL("ALTER TABLE bill ADD _iscompleted integer default 1");
					db.execSQL("ALTER TABLE bill ADD _address varchar");
					db.execSQL("ALTER TABLE bill ADD _remindertime varchar");
					db.execSQL("ALTER TABLE bill ADD _isreminderon integer default 0");
					db.execSQL("ALTER TABLE bill ADD _uploadid varchar");
					db.execSQL("ALTER TABLE bill ADD _islocaldeleted integer default 0");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Copies the rows of the old stockschedule table into bill for this version range
				// only. The call sits outside the try above, so an exception from it reaches the
				// outer catch and the whole upgrade is rolled back.
				moveDatasFromOldStockSchedulesToBills(db);
			} else if (oldVersion >= 48 && oldVersion <= 53) {
				try {
					// Versions 48 to 53 already have _donecount, so appending starts at
					// _iscompleted.
					db.execSQL("ALTER TABLE bill ADD _iscompleted integer default 1");
					db.execSQL("ALTER TABLE bill ADD _address varchar");
					db.execSQL("ALTER TABLE bill ADD _remindertime varchar");
					db.execSQL("ALTER TABLE bill ADD _isreminderon integer default 0");
					db.execSQL("ALTER TABLE bill ADD _uploadid varchar");
					db.execSQL("ALTER TABLE bill ADD _islocaldeleted integer default 0");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 50) {
				// Up to 50 expresscom is rebuilt from the preset list, so top-company choices
				// stored before are lost.
				createExpressCompanyTable(db);
			}

			if (oldVersion <= 52) {
				// exposurefake exists from version 53 on.
				createExposureFakeTable(db);
			}

			if (oldVersion <= 52) {
				// Up to 52 commonstores is created with all ten columns.
				createCommonStoresTable(db);
			} else if (oldVersion >= 53 && oldVersion <= 56) {
				try {
					// The four columns become indices 6 to 9, which getCommonStoresByCityId reads
					// as name, brand name, brand image and status.
					db.execSQL("ALTER TABLE commonstores ADD _storename varchar");
					db.execSQL("ALTER TABLE commonstores ADD _brandname varchar");
					db.execSQL("ALTER TABLE commonstores ADD _brandimgurl varchar");
					db.execSQL("ALTER TABLE commonstores ADD _status integer default -1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (oldVersion == 57) {
				try {
					// Version 57 lacks only _status; existing stores get -1, which shows no red
					// dot.
					db.execSQL("ALTER TABLE commonstores ADD _status integer default -1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (oldVersion <= 53) {
				// Up to 53 luxuryCollection is rebuilt, and scanhist gets _colorcode at index 7.
				createLuxuryCollectionTable(db);
				try {
					db.execSQL("ALTER TABLE scanhist ADD _colorcode varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// DB_VERSION is 59 and onUpgrade only runs for a lower oldVersion, so this test always
			// holds; CREATE IF NOT EXISTS keeps it from touching an enigmahist that already
			// exists.
			if (oldVersion <= 59) {
				// enigmahist
				db.execSQL("CREATE TABLE IF NOT EXISTS enigmahist "
						+ "(_content varchar, "
						+ "_note varchar, "
						+ "_scantime varchar, "
						+ "_imgpath varchar)");
			}
			// Reached only if no step outside the inner try blocks threw.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Commits or rolls back the whole upgrade depending on whether the line above was
			// reached.
			db.endTransaction();
		}

	}

	/**
	 * Drops and recreates landmark. addLandMarkInfo inserts positionally and getLandMarkInfo reads
	 * by index, so the order city_id, district_id, district_name, landmark_id, landmark_name,
	 * landmark_lat, landmark_lng, pinyin, flag is fixed. flag holds the "type" the callers pass.
	 */
	private void createLandMarkTable(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		db.execSQL("DROP TABLE IF EXISTS landmark");
		db.execSQL("CREATE TABLE IF NOT EXISTS landmark "
				+ "(city_id integer, " + "district_id varchar, "
				+ "district_name varchar, " + "landmark_id varchar, "
				+ "landmark_name varchar, " + "landmark_lat double, "
				+ "landmark_lng double, " + "pinyin varchar, "
				+ "flag integer DEFAULT 0)");
	}

	/**
	 * Index map used by getShoppingCartList: 0 _key, 1 _brandid, 2 _brandname, 6 _id, 7 _name, 8
	 * _oldprice, 9 _newprice, 10 _maxcount, 11 _img, 12 _type, 14 _time, 15 _secondid, 16 _cate,
	 * 17 _brandimgurl, 18 _count, 19 _couponinfo. Appending or reordering columns shifts those
	 * indices.
	 */
	private void createShoppingCartTable(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		db.execSQL("DROP TABLE IF EXISTS shoppingcart");

		db.execSQL("CREATE TABLE IF NOT EXISTS shoppingcart " + "(_key varchar, "
				+ "_brandid varchar, " + "_brandname varchar, "
				+ "_storeid varchar, " + "_storename varchar, "
				+ "_barcode varchar, " + "_id varchar, " + "_name varchar, "
				+ "_oldprice varchar, "
				+ "_newprice varchar, "
				// 最多允许购买的数量:-1无限制
				+ "_maxcount int default -1, " + "_img varchar, "

				+ "_type int default 1, " + "_cityid varchar, "

				+ "_time varchar, " + "_secondid varchar, " + "_cate varchar, "
				+ "_brandimgurl varchar, " + "_count varchar default '1', "
				+ "_couponinfo varchar)");
	}

	/**
	 * Rebuilds the express company list. _code is NOCASE, so comparisons on it ignore letter case.
	 * _index ranks top companies (-1 means no rank). _type 1 is the top list, 2 the common list,
	 * and the single _type 3 row is also stored with _valid -1, so none of the three list queries
	 * returns it.
	 */
	private void createExpressCompanyTable(SQLiteDatabase db) {
		if (null == db) {
			return;
		}
		db.execSQL("DROP TABLE IF EXISTS express");
		db.execSQL("DROP TABLE IF EXISTS expresscom");
		
		// _index is declared long, which gives it numeric affinity in SQLite, so the millisecond
		// values from add2TopExpressCompany compare as numbers with the seeded ranks.
		String sAuthorities = "CREATE TABLE IF NOT EXISTS expresscom (_name varchar, _id varchar, _pinyin varchar, _code varchar COLLATE NOCASE, _img varchar, _valid integer, _index long default -1, _type integer, _tel varchar)"; 
		db.execSQL(sAuthorities);
		
		// Preset express companies; insert errors are ignored
		try{
			// The first 20 rows have _type 1 and _index 20 down to 1, which getTopExpressCompany
			// returns highest first. A single try covers every insert, so if one fails, all the
			// rows after it are left out too.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('顺丰速运',		'4','S', 		'ShunFeng',			'/pac_images/sf.jpg',					1,	20,		1,	'400-811-1111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('申通快递',		'83','S',  		'ShenTong',			'/pac_images/sto.jpg',					1,	19,		1,	'400-889-5543'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('圆通速递',		'19','Y', 		'YuanTong',			'/pac_images/yto.jpg',					1,	18,		1,	'021-69777888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('中通快递',		'9','Z', 		'ZhongTong',		'/pac_images/zto.jpg',					1,	17,		1,	'4008-270-270'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('韵达快递',		'34','Y', 		'YunDa',			'/pac_images/yunda.jpg',					1,	16,		1,	'400-821-6789'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('EMS',		'52','E', 		'youzhengsudi',		'/pac_images/ems.jpg',					1,	15,		1,	'11183'			)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('百世汇通',		'58','B', 	'baishihuitong',	'/pac_images/ht.jpg',					1, 	14,	 	1,	'400-9565-656'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('天天快递',		'39','T', 	'TianTian',			'/pac_images/tt.jpg',					1,	13,		1,	'400-188-8888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('全峰快递',		'25','Q', 	'QuanFeng',			'/pac_images/qfkd.jpg',					1,	12,		1,	'400-100-0001'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('优速快递',		'14','Y', 	'YouSu',			'/pac_images/uc.jpg',					1, 	11,		1,	'400-1111-119'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('宅急送',		'15','Z', 	'ZhaiJiSong',		'/pac_images/zjs.jpg',					1,	10,		1,	'400-678-9000'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('德邦物流',		'59','D', 		'DeBang',			'/pac_images/debangwuliu.jpg',			1, 	9,		1,	'400-830-5555'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('速尔快递',		'69','S', 	'SuEr',				'/pac_images/suer.jpg',					1, 	8,		1,	'400-882-2168'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('捷特快递',		'13','J', 	'jiete',			'/pac_images/jiete.jpg',				1,	7, 	1,	'400-820-8585'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('如风达',		'72','R', 	'RuFengDa',			'/pac_images/rufengda.jpg',				1, 	6,		1,	'400-010-6660'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('DHL中国',		'32','D', 		'DHL',				'/pac_images/dhl.jpg',					1,	5,		1,	'800-810-8000'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('能达快递',		'88','N', 	'NengDa',			'/pac_images/nengda.jpg',				1, 	4,		1,	'400-620-1111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('佳吉快运',		'43','J', 		'JiaJi',			'/pac_images/jiajiwuliu.jpg',			1, 	3,		1,	'400-820-5566'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('天地华宇',		'73','T', 	'TianDiHuaYu',		'/pac_images/tiandihuayu.jpg',			1, 	2,		1,	'400-808-6666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('盛辉物流',		'44','S', 		'ShengHui',			'/pac_images/shenghuiwuliu.jpg',		1, 	1,		1,	'400-822-2222'	)");
			// From here the rows carry _type 2 and _index -1; getCommonExpressCompany lists them
			// sorted by _pinyin.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('D速快递',		'1','D', 	'DSu',				'/pac_images/dsukuaidi.jpg',			1, 	-1, 	2,	'0531-88636363'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('东方快递',		'2','D', 		'DongFang',			'/pac_images/dongfang.jpg',				1, 	-1, 	2,	'400-706-0609'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('安信达',		'3','A', 	'AnXinDa',			'/pac_images/anxindakuaixi.jpg',		1, 	-1, 	2,	'021-54224681'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('联昊通',		'5','L', 	'LianHaoTong',		'/pac_images/lianhaowuliu.jpg',			1, 	-1,		2,	'0769-88620000'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('飞康达',		'6','F', 	'FeiKangDa',		'/pac_images/feikangda.jpg',			1, 	-1, 	2,	'010-8422337'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('康力物流',		'7','K', 		'KangLi',			'/pac_images/kangli.jpg',				1, 	-1, 	2,	'400-156-5156'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('加运美',		'8','J', 	'JiaYunMei',		'/pac_images/jiayunmeiwuliu.jpg',		1, 	-1, 	2,	'0769-85515555'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('中邮物流',		'10','Z', 	'ZhongYou',			'/pac_images/zhongyouwuliu.jpg',		1, 	-1, 	2,	'11183'			)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('创一快递',		'11','C', 		'ChuangYi',			'/pac_images/chuangyi.jpg',				1, 	-1, 	2,	'0731-82730101'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('上大物流',		'12','S', 	'ShangDa',			'/pac_images/shangda.jpg',				1, 	-1, 	2,	'021-54477891'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('佳怡物流',		'18','J', 	'JiaYi',			'/pac_images/jiayiwuliu.jpg',			1, 	-1, 	2,	'400-631-9999'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('龙邦速递',		'20','L', 		'LongBang',			'/pac_images/longbang.jpg',				1,	-1,		2,	'021-39283333'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('明亮物流',		'21','M', 		'MingLiang',		'/pac_images/mingliang.jpg',			1, 	-1,		2,	'400-035-6568'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('圣安物流',		'22','S', 		'ShengAn',			'/pac_images/shengan.jpg',				1,	-1,		2,	'400-661-8169'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('三态速递',		'23','S', 	'SanTai',			'/pac_images/santaisudi.jpg',			1, 	-1, 	2,	'400-881-8106'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('平安达',		'24','P', 	'PingAnDa',			'/pac_images/pinganda.jpg',				1, 	-1, 	2,	'400-623-0009'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('飞邦物流',		'26','F', 		'FeiBang',			'/pac_images/feibang.jpg',				1, 	-1, 	2,	'0769-89066698'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('大田物流',		'27','D', 		'DaTian',			'/pac_images/datianwuliu.jpg',			1,	-1, 	2,	'400-008-6766'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('全晨快递',		'28','Q', 		'QuanChen',			'/pac_images/quanchenkuaidi.jpg',		1, 	-1, 	2,	'0769-82026703'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('飞豹快递',		'30','F', 		'FeiBao',			'/pac_images/feibao.jpg',				1, 	-1, 	2,	'400-000-5566'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('城市之星',		'31','C', 		'ChengShiZhiXing',	'/pac_images/chengshizhixing.jpg',		1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('万家物流',		'33','W', 		'WanJia',			'/pac_images/wanjiawuliu.jpg',			1, 	-1, 	2,	'021-51937018'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('源安达',		'35','Y', 		'YuanAnDa',			'/pac_images/yuananda.jpg',				1, 	-1, 	2,	'0769-85021875'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('OCS中外运',		'38','O', 		'ouxiaisi',			'/pac_images/ouxiaisi.jpg',				1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('闽盛快递',		'40','M', 		'MinSheng',			'/pac_images/minsheng.jpg',				1,	-1, 	2,	'0592-3725988'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('百福东方',		'41','B', 	'BaiFuDongFang',	'/pac_images/baifudongfang.jpg',		1, 	-1, 	2,	'400-706-0609'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('全一快递',		'42','Q', 		'QuanYi',			'/pac_images/quanyikuaidi.jpg',			1, 	-1, 	2,	'400-663-1111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('晋越快递',		'46','J', 		'JinYue',			'/pac_images/jinyuekuaidi.jpg',			1, 	-1, 	2,	'0769-85158039'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('乐捷递',		'47','L', 		'LeJieDi',			'/pac_images/lejiedi.jpg',				1, 	-1, 	2,	'400-618-1400'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('远成物流',		'48','Y', 		'YuanCheng',		'/pac_images/yuanchengwuliu.jpg',		1, 	-1, 	2,	'400-820-1646'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('AAE中国',		'49','A', 		'aae',				'/pac_images/aae.jpg',					1, 	-1, 	2,	'400-610-0400'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('TNT中国',		'50','T', 		'tnt',				'/pac_images/tnt.jpg',					1, 	-1, 	2,	'800-820-9868'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('递四方',		'55','D', 	'disifang',			'/pac_images/disifang.jpg',				1, 	-1, 	2,	'0755-33933895'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('芝麻开门',		'56','Z', 	'zhimakaimen',		'/pac_images/zhimakaimen.jpg',			1, 	-1, 	2,	'400-105-6056'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('运通快递',		'57','Y', 	'yuntong',			'/pac_images/yuntongkuaidi.jpg',		1, 	-1, 	2,	'0769-81156999'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('银捷速递',		'60','Y', 	'YinJie',			'/pac_images/yinjie.jpg',				1, 	-1, 	2,	'0755-88250666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('西安聚信',		'63','X', 	'JuXin',			'/pac_images/juxin.jpg',				1, 	-1, 	2,	'400-811-1115'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('丰达快递',		'64','F', 		'FengDa',			'/pac_images/fengda.jpg',				1, 	-1, 	2,	'0769-38946306'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('亚风速递',		'65','Y', 	'YaFeng',			'/pac_images/yafengsudi.jpg',			1, 	-1, 	2,	'400-628-0018'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('海红网送',		'66','H', 		'HaiHong',			'/pac_images/haihong.jpg',				1, 	-1, 	2,	'400-632-9988'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('原飞航',		'67','Y', 	'YuanFeiHang',		'/pac_images/yuanfeihangwuliu.jpg',		1, 	-1, 	2,	'0755-29778899'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('嘉里大通',		'68','J', 	'JiaLiDaTong',		'/pac_images/jialidatong.jpg',			1, 	-1, 	2,	'400-610-3188'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('盛丰物流',		'70','S', 		'ShengFeng',		'/pac_images/shengfengwuliu.jpg',		1, 	-1, 	2,	'0591-83621111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('新邦物流',		'71','X', 		'XinBang',			'/pac_images/xinbang.jpg',				1, 	-1, 	2,	'400-800-0222'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('微特派',		'74','W', 	'WeiTePai',			'/pac_images/weitepai.jpg',				1, 	-1, 	2,	'400-6363-000'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('金大物流',		'75','J', 		'JinDa',			'/pac_images/jinda.jpg',				1, 	-1, 	2,	'0755-82262209'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('传志快运',		'77','C', 		'ChuanZhi',			'/pac_images/chuanzhi.jpg',				1, 	-1, 	2,	'021-56325555'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('BHT中国',		'78','B', 		'BHT',				'/pac_images/bht.jpg',					1, 	-1, 	2,	'010-58633508'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('长通物流',		'79','C', 		'ChangTong',		'/pac_images/changtong.jpg',			1, 	-1, 	2,	'0371-66520111'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('伟邦速递',		'80','W', 		'weibang',			'/pac_images/weibang.jpg',				1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('赛澳递',		'82','S', 	'SaiAoDi',			'/pac_images/saiaodi.jpg',				1, 	-1, 	2,	'400-034-5888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('京广速递',		'84','J', 		'JingGuang',		'/pac_images/jinguangsudikuaijian.jpg',	1, 	-1, 	2,	'0769-83660666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('凤凰快递',		'86','F', 		'FengHuang',		'/pac_images/fenghuang.jpg',			1, 	-1, 	2,	'010-85826200'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('城联速递',		'87','C', 		'ChengLian',		'/pac_images/chenglian.jpg',			1, 	-1, 	2,	'029-89113508'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('信丰物流',		'90','X', 	'XinFeng',			'/pac_images/xinfengwuliu.jpg',			1, 	-1, 	2,	'400-830-6333'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('FedEx',		'91','F', 	'lianbang',			'/pac_images/fedex.jpg',				1,	-1,		2,	'400-886-1888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('一邦速递',		'92','Y', 	'YiBang',			'/pac_images/yibangwuliu.jpg',			1, 	-1, 	2,	'400-800-0666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('快捷速递',		'93','K', 		'KuaiJie',			'/pac_images/kjsd.jpg',					1,	-1,		2,	'400-830-4888'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('立即送',		'94','L', 	'LiJiSong',			'/pac_images/lijisong.jpg',				1, 	-1, 	2,	'400-028-5666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('国通快递',		'95','G', 	'guotong',			'/pac_images/guotong.jpg',				1,	-1, 	2,	'400-1111-123'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('安捷快递',		'96','A', 		'AnJie',			'/pac_images/anjie.jpg',				1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('中铁快运',		'97','Z', 	'ZhongTie',			'/pac_images/zhongtiewuliu.jpg',		1, 	-1, 	2,	'95572'			)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('全日通',		'98','Q', 	'QuanRiTong',		'/pac_images/quanritongkuaidi.jpg',		1, 	-1, 	2,	'020-86298999'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('恒路物流',		'99','H', 		'HengLu',			'/pac_images/hengluwuliu.jpg',			1, 	-1, 	2,	'400-182-6666'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('云物通',		'106','Y', 	'YunWuTong',		'/pac_images/yunwutong.jpg',			1,	-1, 	2,	'400-836-1116'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('跨越速运',		'107','K', 	'KuaYueSuYun',		'/pac_images/kuayuesuyun.jpg',			1, 	-1, 	2,	'400-809-8098'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('百世快运',		'108','B', 	'quanjitong',		'/pac_images/quanjitong.jpg',			1,	-1, 	2,	'400-8856-561'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('DPEX中国',		'111','D', 		'dpex',				'/pac_images/dpex.jpg',					1, 	-1, 	2,	'021-64659883'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('广东邮政',		'112','G', 		'GuangDongYouZheng','/pac_images/guangdongyouzhengwuliu.jpg',	1, 	-1, 	2,	'11183'			)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('海盟物流',		'113','H', 		'HaiMeng',			'/pac_images/haimeng.jpg',				1, 	-1, 	2,	'400-080-6369'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('海外环球',		'114','H', 	'HaiWaiHuanQiu',	'/pac_images/haiwaihuanqiu.jpg',		1,	-1, 	2,	'010-59790107'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('蓝镖快递',		'115','L', 		'LanBiao',			'/pac_images/lanbiaokuaidi.jpg',		1, 	-1, 	2,	'0769-82898999'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('门对门',		'116','M', 	'MenDuiMen',		'/pac_images/menduimen.jpg',			1, 	-1, 	2,	'400-700-7676'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('通成物流',		'117','T', 		'TongCheng',		'/pac_images/tongcheng.jpg',			1, 	-1, 	2,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('通和天下',		'118','T', 		'TongHeTianXia',	'/pac_images/tonghetianxia.jpg',		1, 	-1, 	2,	'400-0056-516'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('腾讯达',		'119','T', 	'TengXunDa',		'/pac_images/tengxunda.jpg',			1, 	-1, 	2,	'010-52429369'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('伍圆速递',		'120','W', 		'WuYuan',			'/pac_images/wuyuan.jpg',				1, 	-1, 	2,	'0592-5050535'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('鑫飞鸿',		'121','X', 	'XinFeiHong',		'/pac_images/xinhongyukuaidi.jpg',		1, 	-1, 	2,	'020-61249033'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('源伟丰',		'122','Y', 	'YuanWeiFeng',		'/pac_images/yuanweifeng.jpg',			1, 	-1, 	2,	'400-601-2228'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('元智捷诚',		'123','Y', 	'YuanZhiJieCheng',	'/pac_images/yuanzhijiecheng.jpg',		1, 	-1, 	2,	'400-081-2345'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('越丰物流',		'124','Y', 	'YueFeng',			'/pac_images/yuefengwuliu.jpg',			1, 	-1, 	2,	'852-23909969'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('一统飞鸿',		'125','Y', 	'YiTongFeiHong',	'/pac_images/yitongfeihong.jpg',		1, 	-1, 	2,	'010-87308631'	)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('忠信达',		'126','Z', 	'ZhongXinDa',		'/pac_images/zhongxinda.jpg',			1, 	-1, 	2,	'400-646-6665'	)");
			// The catch-all row: _pinyin '#', _valid -1 and _type 3.
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('其他',		'127','#', 		'oth',				'/pac_images/other.jpg',				-1,	-1,		3,	''				)");
			db.execSQL("INSERT INTO expresscom (_name, _id, _pinyin, _code, _img, _valid, _index, _type, _tel) VALUES ('日昱快递',		'129','R', 	'riyu',				'/pac_images/riyu.jpg',					1,	-1, 	2,	'400-882-0800'	)");

		} catch(Exception ex){
		}
	}

	/**
	 * One row per third-level category, repeating its main and sub id and name.
	 * setCommodityCategorys inserts positionally, so each row must supply the six values in this
	 * order.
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
	 * A small key-value table: _type is the key and _data the value. getData reads it and setData
	 * rewrites it. Dropping first means every rebuild resets the values to these seeds.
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
	 * Seeds the fixed list of mall names and ids; because the table is dropped first, a rebuild
	 * restores exactly this list.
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
	
	/**
	 * getKeywordsData reads _keyword at index 0 and orders by _createtime.
	 */
	private void createSearchKeyWordsTable(SQLiteDatabase db){
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS searchkeywords");
			db.execSQL("CREATE TABLE IF NOT EXISTS searchkeywords (_keyword varchar, _type varchar, _createtime varchar)");
		}
	}

	/**
	 * brandid is the primary key across all types, so one id can be stored under only one type at
	 * a time. Readers use indices 0 brandid, 1 brandname, 2 imgurl, 3 pinyin, 4 type, 5
	 * couponinfo.
	 */
	private void createBrandTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS brand");
			db.execSQL("CREATE TABLE IF NOT EXISTS brand (brandid varchar NOT NULL PRIMARY KEY, brandname varchar, imgurl varchar, pinyin varchar, type integer DEFAULT 0, couponinfo varchar)");
		}
	}

	/**
	 * Twelve fixed categories whose flag equals their id. getCardCategory sorts by flag, so flag
	 * is the display order, and getCardCategoryName and getCardCategoryType map between id and
	 * name.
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
	 * Unlike most create helpers this one does not drop first, so cards survive when onUpgrade
	 * calls it. _md5 is the card key. The code uses these statuses: -1 (default), 1 (what
	 * hasUserCard's onlyUploading selects, left alone by sync), 2 (stored from a server list), 3
	 * (deleted locally but kept) and 4 (temporary mark during updateUserCards).
	 */
	private void createUserCardTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("CREATE TABLE IF NOT EXISTS usercard (_md5 varchar, _urid varchar, _id varchar, _name varchar, _cardnumber varchar, _phonenumber varchar, _createtime varchar, _cardtype varchar, _remarks varchar, _status integer default -1, _updatetime varchar)");
		}
	}
	
	/**
	 * hasTipOff reads this layout by index (0 _md5 to 7 _checkcode); exposurefake uses the same
	 * layout, so one reader serves both.
	 */
	private void createTipoffTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS tipoff");
			db.execSQL("CREATE TABLE IF NOT EXISTS tipoff (_md5 varchar, _urid varchar, _description varchar, _city varchar, _name varchar, _tel varchar, _status integer default -1, _checkcode varchar)");
		} 
	}
	
	/**
	 * Pictures of every kind. _md5 holds the owner key (card key, tipoff key or bill sheet id),
	 * _type the kind (6 tipoff, 7 card, 11 exposure, 12 bill invoice), _index the slot. The
	 * queries treat _status -1 as waiting for upload and select 7 with a non-null _extra in
	 * getUploadedExtras. Indices read directly: 0 _md5, 2 _imgurl, 3 _imgpath, 6 _index, 7 _extra.
	 */
	private void createTmpImageTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS tmpimage");
			db.execSQL("CREATE TABLE IF NOT EXISTS tmpimage (_md5 varchar, _urid varchar, _imgurl varchar, _imgpath varchar, _status integer default -1, _type integer, _index integer default -1, _extra varchar)");
		}
	}
	
	/**
	 * getPosters reads indices 0 to 5; _createtime orders them.
	 */
	private void createPosterTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS poster");
			db.execSQL("CREATE TABLE IF NOT EXISTS poster (_id varchar, _mallname varchar, _cityname varchar, _timespan varchar, _deadline varchar, _imgurl varchar, _createtime varchar)");
		}
	}
	
	/**
	 * _type 1 marks rows carried over from the old stock schedules and 2 rows of bills; _sheetId
	 * ties a row to its bill, and _buyed is stored as 0 or 1.
	 */
	private void createArticleTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS article");
			db.execSQL("CREATE TABLE IF NOT EXISTS article (_id integer primary key autoincrement, _type integer default 1, _sheetId integer default -1, _name varchar, _barcode varchar, _price double, _count integer, _buyed integer default 0, _pkid varchar)");
		}
	}
	
	/**
	 * _sheetId autoincrements, so the id returned by insert becomes the bill's key. Getters read 0
	 * id, 1 name, 2 amount, 3 updatetime, 6 iscompleted, 7 address, 8 remindertime, 9
	 * isreminderon, 10 uploadid, 11 islocaldeleted.
	 */
	private void createBillTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS bill");
			db.execSQL("CREATE TABLE IF NOT EXISTS bill (_sheetId  integer primary key autoincrement, _name varchar, _amount varchar, _updatetime varchar, _allcount varchar, _donecount integer default 0, _iscompleted integer default 1, _address varchar, _remindertime varchar, _isreminderon integer default 0, _uploadid varchar, _islocaldeleted integer default 0)");
		}
	}
	
	/**
	 * Same layout as tipoff so hasTipOff can read either table with the same indices.
	 */
	private void createExposureFakeTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS exposurefake");
			db.execSQL("CREATE TABLE IF NOT EXISTS exposurefake (_md5 varchar, _urid varchar, _description varchar, _city varchar, _name varchar, _tel varchar, _status integer default -1, _checkcode varchar)");
		} 
	}
		
	/**
	 * getCommonStoresByCityId reads indices 0 _stid to 9 _status. _status defaults to -1, which
	 * shows no red dot.
	 */
	private void createCommonStoresTable(SQLiteDatabase db){
		if(db != null){
			db.execSQL("DROP TABLE IF EXISTS commonstores");
			db.execSQL("CREATE TABLE IF NOT EXISTS commonstores (_stid varchar, _updatetime varchar, _protime varchar, _distime varchar, _inserttime varchar, _cityid varchar, _storename varchar, _brandname varchar, _brandimgurl varchar, _status integer default -1)");
		}
	}

	/**
	 * getLuxuryCollections reads by index, so the nine columns keep this order.
	 */
	private void createLuxuryCollectionTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS luxuryCollection");
			db.execSQL("CREATE TABLE IF NOT EXISTS luxuryCollection (_tpId varchar, _tpName varchar, _version varchar, _fileName varchar, _desc varchar, _downloadUrl varchar, _styleUrl varchar, _imageUrl varchar, _time varchar)");
		}
	}

	/**
	 * _time holds milliseconds from putLuxuryItem.
	 */
	private void createLuxuryListTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("DROP TABLE IF EXISTS luxuryList");
			db.execSQL("CREATE TABLE IF NOT EXISTS luxuryList (_tpId varchar, _tpName varchar, _version varchar, _fileName varchar, _time integer, _timeOut integer)");
		}
	}


	/**
	 * Lets SQLiteOpenHelper close its own handle, then closes the cached one and sets it to null,
	 * so methods that test database for null do nothing afterwards.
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
	 * Counts cart rows of types 1 and 7 together.
	 */
	public int getShoppingCartNum(){
		return getShoppingCartNumBytype(1, 7);
	}
	
	/**
	 * Builds an IN list from the varargs: types 1 and 7 give "_type in (1,7)". Returns 0 when no
	 * types are given, when the database is closed or when the query fails. The loop reads only
	 * the single count row.
	 */
	public int getShoppingCartNumBytype(int ...type){
		int mNum = 0;
		if(null != type && 0 < type.length){
			StringBuffer sb = new StringBuffer();
			for(int curType : type){
				sb.append(curType).append(",");
			}
			// Removes the comma left after the last type.
			sb.deleteCharAt(sb.length() - 1);
			String sql = "select count(*) from shoppingcart where _type in ("+sb+")";
			Cursor cursor = null;
			try{
				if ((null != database)) {
					cursor = database.rawQuery(sql, null);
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
		// With no types the whole cart is emptied; with types only their rows are, e.g. (2, 5)
		// gives "where _type in (2,5)". Errors are ignored.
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
	 * Returns null when no types are given, otherwise a list that is empty on failure. With
	 * olds=true it selects rows with no _brandimgurl, a _maxcount of -1, or a _time before the
	 * cutoff VeDate.getExpectTimefromNow2(-3600) returns, the fields updateShoppingCart rewrites;
	 * that query has no ORDER BY, while the normal one lists the newest first.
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
				if(olds){
					sql = "select * from shoppingcart where "+
							"_type in ("+sb+") and ("+
							"_brandimgurl is null"+
							" or _maxcount = -1"+
							" or _time < "+VeDate.getExpectTimefromNow2(-3600)+")";
				}
				if(null != database){
					cursor = database.rawQuery(sql,null);
					while(cursor.moveToNext()){
						PurchasAble mPurchasAble = new PurchasAble();
						mList.add(mPurchasAble);
						// The type is read first because the PEARL checks below depend on it.
						mPurchasAble.setBrandType(cursor.getInt(12));
						mPurchasAble.setBrandId(cursor.getString(1));
						mPurchasAble.setBrandId2(cursor.getString(1));
						mPurchasAble.setBrandName2(cursor.getString(2));
						mPurchasAble.setPearlId3(cursor.getString(6));
						mPurchasAble.setPearlName(cursor.getString(7));
						Inventory mInventory = new Inventory();
						// Only the two PEARL types carry an inventory id and category. Plain PEARL
						// also takes PearlId1 from _id, matching putShoppingCart, which stores
						// PearlId1 there for that type.
						if(WccBrandItem.BrandType.PEARL == mPurchasAble.getBrandType() || WccBrandItem.BrandType.PEARL_IN_Franchiser == mPurchasAble.getBrandType()){
							mInventory.setID(cursor.getString(15));
							mInventory.setCateKey(cursor.getString(16));
							if(WccBrandItem.BrandType.PEARL == mPurchasAble.getBrandType()){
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
						// The stored count is capped by a positive stock. Count 5 with _maxcount 3
						// gives 3; with _maxcount -1 (no limit) or 0 the 5 stays; a missing or
						// unparsable _count becomes 1.
						int mCount = DataConverter.parseInt(cursor.getString(18),1);
						int mReserve = mInventory.getReserve();
						mCount = mCount>mReserve ? (mReserve > 0 ? mReserve : mCount) : mCount;
						mPurchasAble.setPurchaseCount((mCount)+"");
						// The coupon is rebuilt from its stored name only; every other CouponInfo
						// field keeps its default.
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
	 * Refreshes price, stock limit, time and, when present, the special url of each item, in one
	 * transaction. Rows are matched by _key first; if none matches, a second update matches by
	 * type, brand id and second id. Nothing is inserted, so an item matching neither is left out.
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
					// update returns the number of rows changed, which decides whether the
					// fallback runs.
					int sc = database.update("shoppingcart", mContentValues, "_key = ?", new String[]{String.valueOf(mPurchasAble.getKey())});
					// For the PEARL types the second id and coupon name come from the item's
					// inventory; for other types both stay empty strings in the where clause and
					// the values.
					if(0 >= sc){
						try{
							String secondid = "";
							String cuoponinfo = "";
							if(WccBrandItem.BrandType.PEARL == mPurchasAble.getBrandType() || WccBrandItem.BrandType.PEARL_IN_Franchiser == mPurchasAble.getBrandType()){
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
				// Committed even when single fallbacks failed, because each fallback has its own
				// catch.
				database.setTransactionSuccessful();
			}catch(Exception e){
			}finally{
				database.endTransaction();
			}
		}
	}
	
	/**
	 * Stores one item, updating the row with the same _key or inserting one with that key. Returns
	 * true when a row was updated or the insert gave an id. Nothing is written without an
	 * effective PearlId3 or, for the PEARL types, without a current inventory.
	 */
	public boolean putShoppingCart(PurchasAble mPurchasAble){
		boolean isOK = false;
		if(null != database && null != mPurchasAble && Validator.isEffective(mPurchasAble.getPearlId3())){
			try{
				ContentValues mContentValues = new ContentValues();
				mContentValues.put("_brandid", mPurchasAble.getBrandId2());
				if(mPurchasAble.getBrandType() == WccBrandItem.BrandType.PEARL){
					// Plain PEARL items store the brand name behind a fixed prefix; it comes back
					// unchanged through getShoppingCartList.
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
				if(WccBrandItem.BrandType.PEARL == mPurchasAble.getBrandType() || WccBrandItem.BrandType.PEARL_IN_Franchiser == mPurchasAble.getBrandType()){
					Inventory mInventory = mPurchasAble.getCurInventory();
					// Returns false without writing anything.
					if(null == mInventory) return isOK;
					mContentValues.put("_secondid", mInventory.getID());
					mContentValues.put("_cate", mInventory.getCateKey());
					if(WccBrandItem.BrandType.PEARL == mPurchasAble.getBrandType()){
						// Plain PEARL overwrites _id with PearlId1; franchiser items keep PearlId3
						// and also store the coupon name when it is effective.
						mContentValues.put("_id", mPurchasAble.getPearlId1());
					}else{
						if(null != mInventory.getCoupon() && Validator.isEffective(mInventory.getCoupon().getName())){
							mContentValues.put("_couponinfo", mInventory.getCoupon().getName());
						}
					}
				}
				int sc = database.update("shoppingcart", mContentValues, "_key = ?", new String[]{String.valueOf(mPurchasAble.getKey())});
				if(0 >= sc){
					// _key is added only for the insert; the update already matched on it.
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
	 * True when any row has that key; a closed database, a null key or an error gives false.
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
	 * The same check as inShoppingCartByKey, matched on _barcode.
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

	
	/**
	 * Errors are ignored; a missing key simply deletes nothing.
	 */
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
	
	/**
	 * Makes the server's list the valid set in one transaction. Every company is first marked
	 * _valid -1, then each listed one is marked valid again and updated by _id. The first 20 get
	 * rank 20 − i (the first gets 20, the twentieth 1), so the server's order becomes the top-list
	 * order. A company without an effective code is never written and so stays invalid.
	 */
	public void updateExpressCompanyList(List<ExpressCompanyInfo> companys) {
		if (companys == null || companys.size() == 0 || database == null) {
			return;
		}
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("_valid", -1);
			// Marks every stored company invalid before the list revalidates its members.
			database.update("expresscom", cv, null, null);
			int companysize = companys.size();
			for (int i = 0; i < companysize; i ++){
				ExpressCompanyInfo exComObj = companys.get(i);
				// The same ContentValues is reused, so it is cleared for each company.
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
		    	// Companies after the twentieth keep their stored _index.
		    	if (i < 20) {
		    		cv.put("_index", 20 - i);
		    	}
		    	if (Validator.isEffective(exComObj.getCompanyCode())) {
		    		int rowNum = database.update("expresscom", cv, "_id = ?", 
		    				new String[]{String.valueOf(exComObj.getCompanyId())});
		    		// A company not yet stored is inserted as a common one (_type 2) with rank -1,
		    		// replacing the rank set above, and with its code, which the update path never
		    		// changes.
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
	
	/**
	 * Ranks the company by the current time in milliseconds and moves it to the top list. These
	 * numbers are far larger than the seeded ranks 1 to 20, so the most recently added company
	 * comes first in getTopExpressCompany.
	 */
	public void add2TopExpressCompany(String companyName) {
		if (database == null || !Validator.isEffective(companyName)) {
    		return;
    	}
    	try {
    		ContentValues cv = new ContentValues();
    		cv.put("_index", new Date().getTime());
    		cv.put("_type", 1);
    		String whereClause = "_name = ?";
    		database.update("expresscom", cv, whereClause, new String[]{companyName});
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * _type 2 moves the company back to the common list. Its _index is left as it was; adding it
	 * to the top again gives it a fresh time rank.
	 */
	public void deleteTopExpressCompany(String companyName) {
		if (database == null || !Validator.isEffective(companyName)) {
    		return;
    	}
    	try {
    		ContentValues cv = new ContentValues();
    		cv.put("_type", 2);
    		String whereClause = "_name = ?";
    		database.update("expresscom", cv, whereClause, new String[]{companyName});
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps the six selected columns in the order each caller's query lists them: name, image, id,
	 * lower-cased code, pinyin, phone. Returns an empty list when the database is closed.
	 */
	private List<ExpressCompanyInfo> getExpressCompanys(String sqlString) {
		List<ExpressCompanyInfo> companyInfoList = new ArrayList<ExpressCompanyInfo>();
		if (database == null) {
			return companyInfoList;
		}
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
	
	/**
	 * Valid companies of _type 1 with a positive rank, highest rank first.
	 */
	public List<ExpressCompanyInfo> getTopExpressCompany() {
		String sqlString = "select _name, _img, _id, LOWER(_code), _pinyin, _tel from expresscom where _valid = 1 and " +
		"_type = 1 and _index > 0 order by _index desc";
		return getExpressCompanys(sqlString);
	}
	
	/**
	 * Valid common companies, sorted by the pinyin initial.
	 */
	public List<ExpressCompanyInfo> getCommonExpressCompany() {
		String sqlString = "select _name, _img, _id, LOWER(_code), _pinyin, _tel from expresscom where _type = 2 and " +
		"_valid = 1 order by _pinyin asc";
		return getExpressCompanys(sqlString);
	}
	
	/**
	 * Every valid company of any type, sorted by pinyin; the catch-all row is excluded by _valid.
	 */
	public List<ExpressCompanyInfo> getAllExpressCompany() {
		String sqlString = "select _name, _img, _id, LOWER(_code), _pinyin, _tel from expresscom where _valid = 1 order by _pinyin asc";
		return getExpressCompanys(sqlString);
	}
	
	/**
	 * Returns the code as stored (not lower-cased like the list queries) of the first company with
	 * that name, or "" when there is none.
	 */
	public String getExpressCompanyCode(String companyName) {
		String companyCode = "";
		String sql = "select _code from expresscom where _name = ?";
		if (database != null) {
			Cursor cur = database.rawQuery(sql, new String[]{String.valueOf(companyName)});
			if (cur.moveToNext()) {
				companyCode = (cur.getString(0));
			}
			cur.close();
		}
		return companyCode;
	}
	
	/**
	 * Updates the value of an existing key only; it never inserts, and a null data or type is
	 * ignored.
	 */
	public void setData(String data,String type){
		if(data==null||type==null){
			return;
		}
		
		ContentValues cv = new ContentValues();
    	cv.put("_data", data);
		if(database!=null){
			database.update("wcc_tmp", cv, "_type=?", new String[]{type});
		}
	}
	
	/**
	 * Returns _data (index 0) for the key, or "" when the key is not seeded.
	 */
	public String getData(String type){
		String data = "";
		String sql = "select * from wcc_tmp where _type = ?";
		Cursor	 cur = database.rawQuery(sql, new String[]{String.valueOf(type)});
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
					
					// Keeps only the first occurrence of a barcode and pkid pair.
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
	
	/**
	 * True only when the candidate and a listed item both have effective barcodes and pkids and
	 * both pairs are equal; items lacking either are never counted as duplicates.
	 */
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
			if (Validator.isEffective(BARCODE) && Validator.isEffective(PKID)
					&& Validator.isEffective(tempbarcode)
					&& Validator.isEffective(tempid)
					&& BARCODE.equals(tempbarcode) && PKID.equals(tempid)) {
				return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * Upserts a scan by barcode. The update matches a row with the same barcode whose _pkid equals
	 * the given one or is the '-1' placeholder, so a scan first saved without a pkid is filled in
	 * later. A missing pkid is stored as "-1", and the urls are joined with '@' as getScanHists
	 * expects.
	 */
	public void putScanHist(CommodityInfo coport){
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
					// Joins the urls after the first: ["x","y","z"] becomes "x@y@z".
					for(int ui = 1; ui <len; ui++){
						path = path + "@" + imgurlList.get(ui);
					}
					cv.put("_imgurl", path);
				}
				cv.put("_scantime", coport.getScanDate());
				String _pkid = coport.getPkid();
				if(!Validator.isEffective(_pkid)){
					_pkid = "-1";
				}
				cv.put("_pkid",_pkid);
				cv.put("_barcode",coport.getBarcode());
				cv.put("_colorcode",coport.getColorCode());
				// The name is written only when effective, so an update keeps a stored name rather
				// than blanking it.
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
	
	
	/**
	 * The same upsert as the CommodityInfo overload, except that the scan time is the current time
	 * from VeDate.getCurDayTime instead of a date carried by the item.
	 */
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
	
	/**
	 * Upserts by content and refreshes _scantime. The stored note is read first and put back into
	 * the values, so the update rewrites it unchanged; a new row gets no note.
	 */
	public void putEnigmaHists(String oricontent){
		try{
			if (database != null && oricontent!=null) {
				ContentValues cv = new ContentValues();
				cv.put("_scantime", VeDate.getCurDayTime());
				cv.put("_content",oricontent);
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
	
	/**
	 * Sets the note of every row with that content; a null note is ignored.
	 */
	public void updateEnigmaHistNote(String oricontent, String newNote){
		try{
			if (database != null && newNote != null) {
				String sql = "update enigmahist set _note = ? where _content = ?";
				database.execSQL(sql, new Object[]{newNote, String.valueOf(oricontent)});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The newest 300 entries, read as 0 content, 1 note, 2 scan time, 3 image path.
	 */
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
	
	/**
	 * All deletions commit together; a failure rolls back the whole batch.
	 */
	public void deleteEnigmaHist(ArrayList<String> listcontent){
		if (database == null || listcontent == null) {
			return;
		}
		database.beginTransaction();
		try {
			for(String content:listcontent){
				String sql="delete from enigmahist where _content = ?";
				database.execSQL(sql, new Object[]{String.valueOf(content)});
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		
	}
	
	/**
	 * Each id is "barcode,pkid". With both effective and a pkid other than "-1", that pair is
	 * deleted; otherwise rows with the barcode; with only a pkid, rows with that pkid. "6901,-1"
	 * deletes every row of 6901. String.split drops a trailing empty part, so "6901," gives one
	 * part and, like any entry not splitting into exactly two, deletes nothing.
	 */
	public void deleteScanHist(ArrayList<String> DeleteIds){
		if (database == null || DeleteIds == null) {
			return;
		}
		database.beginTransaction();
		try {
			for(String id:DeleteIds){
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
	
	
	/**
	 * Only types '1' and '14', one row per keyword through GROUP BY, newest first, at most 300.
	 * The keyword is read at index 1 and the time at index 3.
	 */
	public ListPageAble<SearchKeyItemInfo> getSearchHists(){
		ListPageAble<SearchKeyItemInfo> Searchs = new ListPageAble<SearchKeyItemInfo>();
		List<SearchKeyItemInfo> list = new ArrayList<SearchKeyItemInfo>();
		if (database != null) {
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
	
	/**
	 * Type '15' entries carry three extra args at indices 5 to 7; returns null when the keyword is
	 * not stored.
	 */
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
	
	/**
	 * Upserts by keyword and type. In the where clause the keyword is written as text with quotes
	 * doubled, so it's becomes 'it''s'; the insert passes the raw keyword through ContentValues.
	 * Only type 15 stores the three args.
	 */
	public void putSearchHist(int type, SearchKeyItemInfo tiinfo) {
		if (database == null || tiinfo == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("_searchtime", tiinfo.getSearchDate());
		cv.put("_type", "" + type);
		
		if(15 == type){
			cv.put("_arg1", tiinfo.getArg1());
			cv.put("_arg2", tiinfo.getArg2());
			cv.put("_arg3", tiinfo.getArg3());
		}
		
		String keyword = tiinfo.getSearchKey();
		String newkeyword = keyword.replace("'", "''");
		int Rene = database.update("searchhist", cv, "_keyword = '" + newkeyword +
				"' and _type = '" + type + "'", null);
		
		if (Rene <= 0) {
			cv.put("_keyword", keyword);
			database.insert("searchhist", null, cv);
		}
	}
	
	
	/**
	 * Deletes every entry of one type in its own transaction.
	 */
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
	
	/**
	 * Deletes each keyword across all types.
	 */
	public void deleteSearchHist(ArrayList<String> DeleteIds){
		if (database == null || DeleteIds == null) {
			return;
		}
		database.beginTransaction();
		try {
			for(String id:DeleteIds){
					  database.execSQL("delete from searchhist where _keyword = ?", new Object[]{String.valueOf(id)});
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	
	/**
	 * The newest 300 entries. Indices: 0 express id, 1 company name, 2 image, 3 search time, 4
	 * remarks, 5 status, 6 status text, 7 company code, 9 subscribe, 10 company id.
	 */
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
		// _statusnumber 1 is the column's default, so this skips entries never given another
		// status and returns the newest other entry for the id, or null.
		ExpressInfo response = null;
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
		// Picks the newest entry whose status is neither 3 nor 4, whose _updatetime is before the
		// cutoff VeDate.getExpectTimefromNow3(-3600) returns, and whose _searchtime is after the
		// one for −150 × 24 × 3600 = −12,960,000. Both tests compare text, so they rely on VeDate
		// writing times whose text order follows time order.
		ExpressInfo response = null;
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
		// Returns _remarks (index 4) of the first matching entry, or "" when there is none.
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
		// True when the matching entry has _statusnumber 3.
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
		// True when the matching entry has _subscribe 1; the column's default is -1.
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
		// Only updates; an entry that is not stored stays absent.
		if (database != null ) {
			ContentValues cv = new ContentValues();
			cv.put("_subscribe", subscribeState);
			database.update("expresshist", cv, "_expressid = ? and _excompanycode = ?",
					new String[]{String.valueOf(expressId), String.valueOf(companyCode)});
		}
	}
	
	
	/**
	 * Upserts one express entry. Text fields are written only when effective, so a sparse reply
	 * keeps stored values. _updatetime is always refreshed. The row is matched by express id plus
	 * company code, or by express id with a null code when the info has none.
	 */
	public void putExpressHist(ExpressInfo expressinfo){
		// Infos whose error type is "3" are never stored.
		if (database != null && expressinfo != null && !"3".equals(expressinfo.getErrorType())) {
			ContentValues cv = new ContentValues();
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
			// -1 leaves the stored subscription state as it is.
			if(expressinfo.getSubscribeStatus() != -1){
				cv.put("_subscribe", expressinfo.getSubscribeStatus());
			}
			
			// Without a code only a codeless row of that id can match.
			String whereClause = "_expressid = ? and _excompanycode is null";
			String[] whereArgs = new String[]{String.valueOf(expressinfo.getExpressId())};
			if(Validator.isEffective(expressinfo.getCompanyCode())) {
				cv.put("_excompanycode", expressinfo.getCompanyCode());
				whereClause = "_expressid = ? and _excompanycode = ?";
				whereArgs = new String[]{String.valueOf(expressinfo.getExpressId()), expressinfo.getCompanyCode()};
			}
			int Rene = database.update("expresshist", cv, whereClause, whereArgs);
			
			// A new entry is inserted only when it has a company code; an info without one can
			// update a codeless row but never creates one. _expressid and _searchtime are set only
			// on insert, so updates keep the first search time.
			if (Rene <= 0 && Validator.isEffective(expressinfo.getCompanyCode())) {
				cv.put("_expressid", expressinfo.getExpressId());
				cv.put("_searchtime", expressinfo.getExpressDate());
				database.insert("expresshist", null, cv);
			}
			
		}
	}
	

	public void deleteExpressHist(ArrayList<String> Deletekeys)
	{
		if (database == null || Deletekeys == null) {
			return;
		}
		database.beginTransaction();
		try {
			// each key is "expressId,companyCode"
			for (String expressid : Deletekeys) {
				// Keys with fewer than two parts are skipped; split drops a trailing empty part,
				// so "A100," is skipped rather than matched against a null code.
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

	/**
	 * Each store comes back as "name@id", e.g. "North@12", the form addStoresByCityAndMall splits.
	 */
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
	/**
	 * Inserts only, keeping the rows already stored for the city and mall, all in one transaction.
	 * An entry with an empty name is skipped; one without '@' throws on mall[1] and is skipped by
	 * the inner catch.
	 */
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
	/**
	 * Builds a three-level tree from newcategory: main categories, their subs, and the third-level
	 * items of each sub. Every sub list and third-level list starts with a synthetic node with id
	 * "-1" named 全部. That synthetic sub is also passed to getNewThirdSubCategorys with sub id -1.
	 * Returns null when there are no main categories.
	 */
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
	/**
	 * One node per main_id, each with the image url stored for it in maincate_imageurl, or null
	 * when none is stored.
	 */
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
	/**
	 * Upserts the image url of a main category; a null id or a closed database is ignored.
	 */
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
	
	/**
	 * null when no url is stored for the id.
	 */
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
	
	
	/**
	 * "-1" lists the subs of every main; otherwise the id is pasted into the SQL, so it must be
	 * numeric text. Sub id and name are read at indices 2 and 3.
	 */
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
	/**
	 * With a null main id only the sub id is matched. Third-level id and name are read at indices
	 * 4 and 5.
	 */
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
	/**
	 * Uses the most specific effective id: third, then sub, then main; ("3","","") looks up
	 * main_name for main_id 3. Returns null when no id is effective, when the database is closed,
	 * or when no row matches, because getString on an empty cursor throws and is caught.
	 */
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
	/**
	 * Replaces newcategory in one transaction. Each string is the body of an SQL VALUES list for
	 * the six columns in table order, e.g. "1,'Food',11,'Snacks',111,'Chips'". A malformed one is
	 * printed and skipped while the rest still go in.
	 */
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

	/**
	 * The user's cards not in status 3, most recently updated first; a cardType that is empty or
	 * "0" means every type. Each card's id is its _md5 key, and its pictures are loaded from
	 * tmpimage.
	 */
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
		// Cards in status 1 or 3 keep their state. With a card type, only that type is marked,
		// matching the type filter of the final delete.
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
	/**
	 * Syncs the user's cards with a server list in three steps that must run in this order: mark
	 * every local card not in status 1 or 3 with 4; for each server card not held locally in
	 * status 1 or 3, drop its old type-7 pictures and store it with status 2 and its pictures;
	 * then delete the cards still marked 4, those the list did not contain.
	 */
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
				// Status 2 is what getUserCardsLastUpdateTime looks for.
				card.setStatus(2);
				addUserCard(card,true);
			}
			deleteUserCardsFlagedWithDeleted(urid,cardType);
		}
	}
	/**
	 * Moves a card from its old _md5 key to a new one and sets its status and update time. Returns
	 * the number of rows changed, or -1 when the database is closed. Pictures stay under the old
	 * key unless updatePics moves them.
	 */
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
	
	/**
	 * Sets the status of the card with that key; errors are ignored.
	 */
	public void updateUserCardStatus(String urid, String userCardId, int status) {
		try {
			String QueryStmt = "update usercard set _status = "+status
					+ " where _md5 = ?"
					+ " and _urid = ?";
			database.execSQL(QueryStmt, new Object[] { String.valueOf(userCardId), String.valueOf(urid) });
		} catch (Exception e) {

		}
	}
	
	/**
	 * The latest _updatetime among the user's synced cards (status 2), compared as text, or null.
	 */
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
	/**
	 * null when the card is not stored; setUserCardPicsByFilePath then does nothing.
	 */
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
	/**
	 * onlyUploading=true ignores cardId and returns the user's first card in status 1; otherwise
	 * the card with that key. null when none matches.
	 */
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
	/**
	 * Attaches at most two type-7 pictures ordered by _index. A row without an effective url uses
	 * its local path; one with a url also gets the card image directories. The first picture
	 * becomes the card's own image as well.
	 */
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
				// Stops after two pictures.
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

	/**
	 * Builds a fixed two-slot list, with null for an empty slot, from the pictures already
	 * uploaded (_status other than -1), one per url. Each goes into the slot its _index names;
	 * indices outside 0 and 1 are dropped.
	 */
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
	/**
	 * Upserts the card by _md5 = card id. A card status of -1 stores its pictures as New, any
	 * other as Success. Pictures are added without removing earlier ones, which is why
	 * updateUserCards deletes them before calling this.
	 */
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
	/**
	 * Removes every card of the user; their pictures in tmpimage stay.
	 */
	public void deleteUserCards(String urid) {
		try {
			database.execSQL("delete from usercard"
					+" where _urid = ?", new Object[] { String.valueOf(urid) });
		} catch (Exception e) {

		}
	}
	/**
	 * Removes the cards updateUserCards left marked 4, limited to the card type when one is given.
	 */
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
	/**
	 * flagOnly keeps the row as status 3 with the current time, which getUserCards hides and sync
	 * leaves alone; otherwise the row is deleted.
	 */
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
		// Writes the same values to the chosen table, upserting by _md5 = tipoff id. _status is
		// written only when onUploading; otherwise an update keeps it and an insert gets the
		// default -1. Pictures are appended with the four-argument addPics, so they get the
		// Waitting status and index -1.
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
							TipOffInfo.TipOffStatusType.Uploading);
	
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
	/**
	 * Deletes by user and key in the table the upload type picks.
	 */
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
	/**
	 * onlyUploading=true returns the user's first row with status 103; otherwise the row with that
	 * key. The stored status is copied only when it equals TipOffInfo.TipOffStatusType.Uploading.
	 * The pictures of the given type are attached as well.
	 */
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
				if (TipOffInfo.TipOffStatusType.Uploading== cursor.getInt(6))
					info.setStatusType(TipOffInfo.TipOffStatusType.Uploading);
			}
             cursor.close();
		}
		setTipOffPicsByFilePath(info, urid, uploadFileType);
		return info;
	}
	/**
	 * Only pictures whose local file still exists are attached; the rows are not ordered.
	 */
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
	/**
	 * Uploaded pictures (_status other than -1) of the tipoff, one per url, attached by url.
	 */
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

	/**
	 * The bill's sheet id is the picture key; uploaded invoices are attached by url, one per url.
	 */
	public void reSetBillInvoicePics(BillInfo bill, String urid, int type){
		if (null == bill){
			return;
		}
		String strSQL = "select * from tmpimage where _urid = ?" 
			+ " and _md5 = ?"
			+ " and _status != -1"
			+ " and _type = "
			+ type
			+ " group by _imgurl";
		List<ImageAble>invoicelist = new ArrayList<ImageAble>();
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
	
	/**
	 * Adds each picture with the Waitting status and index -1; returns false only for a null list.
	 */
	private boolean addPics(String urid, String key, List<ImageAble> path, int type){
		boolean ret = true;
		if (null == path)
			ret = false;
		else
			for (ImageAble item : path)
				addPic(urid,key,item,type,UploadInfo.UploadStatus.Waitting);
		return ret;
	}
	
	/**
	 * Each picture's index is its position in the list, and its status is New when unuploaded,
	 * otherwise Success; returns false only for a null list.
	 */
	private boolean addPics(String urid, String key, List<ImageAble> path, int type, boolean unuploaded) {
		boolean ret = true;
		if (path != null){
			int status;
			if (unuploaded){
				status = UploadInfo.UploadStatus.New;
			}
			else{
				status = UploadInfo.UploadStatus.Success;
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
	
	/**
	 * Index -1 means no slot.
	 */
	private boolean addPic(String urid, String key, ImageAble path, int type, int status) {
		return addPic(urid, key, path, type, status, -1);
	}

	/**
	 * Inserts one row when the picture has an effective local path; the url is stored only when
	 * effective. For bill invoices (type 12) the local path is kept only when it ends in ".wcc",
	 * so other invoice rows have no _imgpath.
	 */
	private boolean addPic(String urid, String key, ImageAble path, int type, int status, int index) {
		boolean ret = false;
		if(path != null && Validator.isEffective(path.getImageFilePath())){
			try {
				ContentValues values = new ContentValues();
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
				ret = true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * For type 102 only slots 0 and 1 are kept: index 2 or -5 becomes -1. _status takes the column
	 * default -1, so getUnUploadedPic treats the row as waiting. Returns false on error.
	 */
	public boolean addPic(String urid, String key, String path, int type, int index) {
		boolean ret = true;
		try {
			int index2 = (102 == type && (index < 0 || index >= 2)) ? -1 : index;
			ContentValues values = new ContentValues();
			values.put("_imgpath", path);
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

	/**
	 * Deletes the user's pictures of one type with that local path.
	 */
	public boolean deletePic(String urid, int type, String path) {
		boolean ret = true;
		String strsql = "delete from tmpimage where " 
			+ " _urid = ?" 
			+ " and _type = "
			+ type
			+ " and _imgpath = ?";
		try {
			database.execSQL(strsql, new Object[] { String.valueOf(urid), String.valueOf(path) });
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Deletes the pictures of one owner key with that local path, whatever their type.
	 */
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
	/**
	 * As deletePic, matched on the uploaded url instead of the local path.
	 */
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
	/**
	 * Deletes every picture of one owner key and type.
	 */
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
	
	/**
	 * Moves the pictures of one type from an old owner key to a new one, e.g. after
	 * updateUserCardStatus changes a card's key.
	 */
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
	/**
	 * Sets _extra on every picture of one owner key and type.
	 */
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

	/**
	 * Records the url a local file was uploaded to and marks it Success, matched by local path.
	 */
	public boolean updatePic(String urid, String key, String path, String imgurl) {
		boolean ret = true;
		try{
			ContentValues values = new ContentValues();	
			values.put("_imgurl", imgurl);
			values.put("_status", UploadInfo.UploadStatus.Success);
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

	/**
	 * Sets the status of the pictures with that url under the key.
	 */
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

	/**
	 * True when the owner key has at least one picture of the type.
	 */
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
	
	/**
	 * The user's first picture of the type still at status -1, with its owner key from column 0.
	 * If its file is gone, the row is deleted, but the info built from it is still returned.
	 */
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
		if ((info != null) && (!FileManager.isFileExist(info.getFilePath())))
			deletePic(urid, type, info.getFilePath());
		return info;
	}

	/**
	 * As the other overload but limited to one owner key.
	 */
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


	/**
	 * The user's first picture of the type with status 7 and a non-null _extra; null when _extra
	 * is empty. With erase, the row's status is set to Using through updatePic, which matches on
	 * the url.
	 */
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
				String path = cur.getString(3);
				String key = cur.getString(0);
				String Extra = cur.getString(7);
				if(Validator.isEffective(Extra)){
					info = new UploadInfo(urid, key, path, type);
	
					info.setResourceUrl(cur.getString(2));
					info.setExtrasParams(cur.getString(7));
					info.setStatus(UploadInfo.UploadStatus.Using);
				}
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		if((info != null) 
			&& erase 
			&& Validator.isEffective(info.getResourceUrl())){
			updatePic(urid,info.getHolderKey(),info.getResourceUrl(),UploadInfo.UploadStatus.Using);
		}
	
		return info;
	}
	
	/**
	 * The user's addresses plus shared ones with an empty _urid or the owner 'FruitBasketContact',
	 * newest first by _time. Each result is stamped with the requested urid whatever its stored
	 * owner.
	 */
	public List<SimpleContactInfo> getAddress(String urid) {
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
	
	/**
	 * Matches _md5 only; urid just labels the result.
	 */
	public SimpleContactInfo getAddressByKey( String urid, String key){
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
	/**
	 * Matches _secondkey only; urid just labels the result.
	 */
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
	 * The quoted number still matches _mold because that column has integer affinity. Returns the
	 * first match among the user's and shared addresses, or null.
	 */
	public SimpleContactInfo getAddressByMold(String urid, int mold) {
		String strSQL = "select * from useraddress where" + " _mold = '"
				+ mold + "'"
				+ " and (_urid = ? or _urid = '' or _urid = 'FruitBasketContact')";
		SimpleContactInfo ret = null;
		SQLiteDatabase base = database;
		if (base != null) {
			Cursor cur = base.rawQuery(strSQL, new String[] { String.valueOf(urid) });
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

	/**
	 * Upserts by getAddrkey(). _md5 and _secondkey are written only on insert, so an update never
	 * changes either key. A missing time is filled with the current time.
	 */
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
	
	/**
	 * Scans getAddress(urid) in memory and compares the key with each item's getAddrkey().
	 */
	public boolean hasTheAddress(String key, String urid){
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
	/**
	 * Scans the same list, comparing the second key with each item's getSecondaddrkey().
	 */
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
	/**
	 * True when any of the user's or shared addresses has _mold 1.
	 */
	public boolean hasDefaultAddress(String urid){
		List<SimpleContactInfo> addlist = getAddress(urid);
		boolean res = false;
		if(addlist != null && addlist.size() > 0){
			for(SimpleContactInfo item:addlist){
				if(item.getMold() == 1){
					res = true;
					break;
				}
			}
		}
		return res;
	}
		
	/**
	 * Deletes by _md5 for any owner; errors are ignored.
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
	/**
	 * Deletes by _secondkey for any owner.
	 */
	public void deleteAddressBySecondKey(String secondkey){
		try {
			if (secondkey != null) {
				SQLiteDatabase base = database;
				String sql = "delete from useraddress where  _secondkey = ?";
				base.execSQL(sql, new Object[] { secondkey });
			}
		} catch (Exception e) { }
	}
	/**
	 * Deletes the user's own addresses; shared ones stay.
	 */
	public void deleteAddress(String urid) {
		try {
			SQLiteDatabase base = database;
			String sql = "delete from useraddress where  _urid = ?";
			base.execSQL(sql, new Object[] { String.valueOf(urid) });
		} catch (Exception e) { }
	}


	/**
	 * Type 0 means any type and state 0 any status but 4. Otherwise state is a bit set: bit 1
	 * selects status 1, bit 2 status 2, so type 2 with state 3 builds "where type = 2 and (status
	 * = 1 or status = 2)". Stored status 2 becomes job status 4, anything else 1, and a job at 4
	 * whose size is 0 after checkCurSize is left out.
	 */
	public List<DownloadJobInfo> getJobs(int type, int state) {
		List<DownloadJobInfo> nres = new ArrayList<DownloadJobInfo>();
		try {
			String strSQL = null;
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
				// onceon records whether a status test has been written yet, so " or " goes only
				// between two tests.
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
					// Without bit 1 the parenthesis is opened here, so the ")" added below always
					// closes one.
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
					if (cur.getLong(7) == 2)
						temp.setStatus(4);
					else
						temp.setStatus(1);
					temp.setType(cur.getInt(8));
					temp.setLastUpdateTime(cur.getLong(9));
					temp.setMD5(cur.getString(10));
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

	/**
	 * Writes every job in one transaction, without changing types or marking any deleted.
	 */
	public void updateJobs(List<DownloadJobInfo> nres) {
		SQLiteDatabase base = database;
		if (base != null && nres != null) {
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

	/**
	 * Rows are keyed by the MD5 of the original url, as putJob stores them. Status becomes 4 when
	 * deleted, 2 when finished, else 1. forcetype rewrites the type with the same rules as putJob.
	 */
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
						// An explicit type other than -1 wins; otherwise media 2, documents, text,
						// images or zip 4, installable 1, anything else 16.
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

				base.update("downloadjob", values,
						"md5 = '" + DataConverter.getMD5(res.getOriUrl().getBytes()) + "'", null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Upserts by the url's MD5, always resetting status to 1 and time to now; the MD5 column is
	 * written only on insert.
	 */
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
    		int n = database.update("downloadjob",values,"md5 = '" + DataConverter.getMD5(info.getOriUrl().getBytes()) + "'",null);
    		if(n <= 0) {
    			values.put("md5", DataConverter.getMD5(info.getOriUrl().getBytes()));
    			database.insert("downloadjob",null,values);
    		}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches the url exactly, where the other job methods key on its MD5.
	 */
	public boolean isLuxuryDownloaded(String url) {
		boolean r = false;
		
		String sql = "select * from downloadjob where url = ?";
		
		try {
			if(database != null) {
				Cursor cur = database.rawQuery(sql,new String[] { String.valueOf(url) });
				while(cur.moveToNext()) {
					// Column 8 is read as the type written by putJob, and 4 is the
					// document/image/zip class. This depends on the table's column order.
					if(cur.getInt(8) == 4) {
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
	
	/**
	 * Deletes by the MD5 of the url, the key putJob wrote.
	 */
	public void deleteJob(String url) {
		if(database != null && url != null) {
			String sql = "delete from downloadjob where md5 = '" + DataConverter.getMD5(url.getBytes()) + "'";
			database.execSQL(sql);
		}
	}
	
	/**
	 * A null file name deletes every job in the directory.
	 */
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
		// _id is the primary key, so a report whose id is already stored is not inserted; insert
		// reports that by returning -1 without throwing here.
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
		// The ids are numbers pasted into the SQL; all deletions commit together.
		if (_infos != null) {
			database.beginTransaction();
			try {
				for (WccReport info : _infos) {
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
		// Every stored report, in table order; the Context goes to each WccReport's constructor.
		List<WccReport> result = new ArrayList<WccReport>();
		
		try {
			if(database != null) {
				String sql = "select * from report";
				Cursor cur = database.rawQuery(sql,null);
				while(cur.moveToNext()) {
					WccReport info = new WccReport(_app);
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
	
	/**
	 * 0 when the database is closed or the query fails.
	 */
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
		// The type is compared as text, as addKeywords stores it.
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
	
	/**
	 * Refreshes _createtime of a stored keyword or inserts it. The type is stored as text, so 14
	 * becomes '14', which is how hasKeyword and getKeywordsData compare it.
	 */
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
	
	/**
	 * The newest 1000 keywords of a type, read at index 0.
	 */
	public List<String> getKeywordsData(int _type) {
		List<String> result = new ArrayList<String>();
		
		try {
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
	
	/**
	 * Deletes one keyword of one type; errors are ignored.
	 */
	public void deleteKeywords(String _keywords,int _type) {
		try {
			database.execSQL("delete from searchkeywords where _type = ? and _keyword = ?", new Object[] { String.valueOf(_type), String.valueOf(_keywords) });
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Type 14 also empties searchhist entirely, for every type, before the keywords of that type
	 * are deleted.
	 */
	public void clearKeywords(int _type) {
		try {
			if(14 == _type) {
				database.execSQL("delete from searchhist");
			}

			database.execSQL("delete from searchkeywords where _type = '" + _type + "'");
		} catch (Exception e) {
			
		}
	}

	/**
	 * Replaces all brands of one type in one transaction; a null or empty list leaves them
	 * untouched. brandid is the table's primary key, so an id already stored under another type is
	 * rejected and insert returns -1 without throwing.
	 */
	public void resetBrands(List<BrandInfo> _brands, int _type) {
		if(null == _brands || 0 == _brands.size()) {
			return;
		}
		

		if(null != database) {
			database.beginTransaction();
			
			try {
				ContentValues values = new ContentValues();
				database.execSQL("delete from brand where type = " + _type);
				for (BrandInfo info : _brands) {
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

	/**
	 * The store takes its id and name from the brand row. A coupon is parsed from the JSON in
	 * couponinfo (index 5) and set only when parsing succeeds.
	 */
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
	
	/**
	 * Upserts by type and brand id; a store without a coupon clears couponinfo to "".
	 */
	public void updateBrandStore(int _type, StoreInfo _store) {
		try {
			if(null != database && _store != null) { 
				ContentValues values = new ContentValues();
				values.put("brandname", _store.getName());
				
				CouponInfo couponInfo = _store.getCoupon();
				if(null != couponInfo) {
					values.put("couponinfo", couponInfo.toJsonString());
				} else {
					values.put("couponinfo", "");
				}
				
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
	
	/**
	 * null when the database is closed or the keyword is not effective. Names containing the
	 * keyword match, so % or _ in the keyword act as LIKE wildcards.
	 */
	public List<BrandInfo> getBrand(String _keyword, int _type) {
		List<BrandInfo> brands = null;
		if(null == database || (!Validator.isEffective(_keyword))) {
			return brands;
		}
		
		brands = new ArrayList<BrandInfo>();

		
		try {
			String sql = "select * from brand where type  = " + _type 
						+ " and brandname like ? ";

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

	/**
	 * Counts the stored custom stores in the store's city.
	 */
	public int getCustomStoresNum(StoreInfo store) {
		int num = 0;

		String sql = "select count(*) from customstores where  _cityid = ?";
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

	/**
	 * Returns true when written. The five-per-city limit is checked before the upsert, so once a
	 * city holds five stores even an update of one of them is refused and false returned.
	 */
	public boolean addCustomStores(StoreInfo store) {
		boolean result = false;
		if(null != store && Validator.isEffective(store.getId())) {


			try {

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

	/**
	 * Returns the store ids joined by commas with no brackets, e.g. "12,34"; null when none are
	 * stored.
	 */
	public String getCustomStoreIdsJsonArray() {
		List<StoreInfo> stores = getCustomStores();
		if(stores != null && stores.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (StoreInfo store : stores) {
				sb.append(store.getId() + ",");
			}
			sb.deleteCharAt(sb.length()-1);
			return sb.toString();
		}

		return null;
	}

	/**
	 * Returns null rather than an empty list when no stores are stored.
	 */
	public List<String> getCustomStoreIds() {
		List<StoreInfo> stores = getCustomStores();
		List<String> Ids = new ArrayList<String>();

		if(stores != null && stores.size() > 0) {
			for (StoreInfo store : stores) {
				Ids.add(store.getId());
			}
			return Ids;
		}

		return null;
	}

	/**
	 * Ordered by _stid as text, so "12" comes before "9".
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

	/**
	 * Deletes by brand id and store id; errors are ignored.
	 */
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

	/**
	 * false for a null store, an ineffective id or a closed database.
	 */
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

	/**
	 * All four values must be effective; matching is by names, not store id.
	 */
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

	/**
	 * A root named "card" whose children are the categories in flag order.
	 */
	public CategoryNode getCardCategory() {
		CategoryNode root = new CategoryNode("card");
		List<CategoryNode> categorys = new ArrayList<CategoryNode>();
		root.setChildren(categorys);

		if(database != null) {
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

	/**
	 * The name of a category id, or null.
	 */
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
	
	/**
	 * The id of a category name, or null.
	 */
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


	/**
	 * Ordering is the stored creation time, newest first, applied within the current and the
	 * overdue group alike.
	 */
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

		posters.addAll(postersOverdue);

		return posters;
	}

	/**
	 * True when a poster with that id is stored.
	 */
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

	/**
	 * Inserts without checking for an existing id; hasPoster is the check.
	 */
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
				values.put("_createtime", VeDate.getCurDayTime());

				database.insert("poster", null, values);

			} catch (Exception e){
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Deletes by id; errors are ignored.
	 */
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

	/**
	 * Looks only at the city's newest 20 messages and is true as soon as one is unread. The result
	 * is also stored through WccConfigure.setDataChanged under "MessageCenter@" plus the city id,
	 * e.g. "MessageCenter@1".
	 */
	public boolean checkRemainUserMessageHasNotRead(Context context, String cityId) {
		boolean hasRemain = false;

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

		WccConfigure.setDataChanged(context,"MessageCenter@" + cityId,hasRemain);

		return hasRemain;
	}

	/**
	 * Marks the message read, inserting a row with only id, city and read flag when it is not
	 * stored.
	 */
	public void setUserMessageRead(String mediaId, String cityId) {
		if(database != null && mediaId != null){
			try {
				ContentValues values = new ContentValues();
				values.put("_read", 1);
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

	/**
	 * false when the message is not stored or its flag is not 1.
	 */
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
		// Page numbers start at 1 and lower ones count as 1: pageSize 20 with pageNum 3 gives
		// offset 40. The JSON at index 4 is parsed before the id and flags are set.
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

	/**
	 * Loads up to 30 messages of an account created before curtime, or the newest 30 when curtime
	 * is 0 or less. Service type 1 restricts to one service id; any other value selects service
	 * type 0. Messages whose content setContent rejects are skipped.
	 */
	public List<ChatMessageInfo> getOldChatMessages(Context context,String accountid,long curtime,int servicetype,String serviceid)
	{
		List<ChatMessageInfo> oldMessages = new ArrayList<ChatMessageInfo>();
		
		try {
			String typestr = "";
			String[] args;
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
			// curtime is a number of milliseconds pasted into the SQL.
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
					messageinfo.setActionType(mCursor.getInt(1));
					messageinfo.setContentType(mCursor.getInt(2));
					messageinfo.setActionDate(new Date(mCursor.getLong(3)));
					messageinfo.setStatus(mCursor.getInt(5));
					messageinfo.setCommentId(mCursor.getString(6));
					messageinfo.setServiceId(mCursor.getString(7));
					boolean ret = messageinfo.setContent(context, mCursor.getString(4));
					if(ret)
					{
						// content type 4 carries a comment whose edit state is stored as json
						if(messageinfo.getContentType() == 4)
						{
							ChatCommentMessageInfo Comment = (ChatCommentMessageInfo)messageinfo.getActionContentObj();
							String jsonstr = mCursor.getString(9);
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
						// The query runs newest first and each message goes to the front, so the
						// list ends up oldest first.
						oldMessages.add(0,messageinfo);
					}
				}
				mCursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldMessages;
	}

	/**
	 * The creation time in milliseconds, with the account id, is what the updateChatMessage
	 * overloads and deleteSelectedChatMessages use to find this row again.
	 */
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

	/**
	 * Sets the status of the account's message created at that exact millisecond.
	 */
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
	
	/**
	 * Matches the temp id only among messages created after the cutoff
	 * VeDate.getExpectTimefromNow(-600) returns.
	 */
	public void updateChatMessage(String accountid,String tempid,int status)
	{
		if (database != null) 
		{
			try
			{
				String sql = "update chat set _status = "+status+" where _accountid = ? and _tmpid = ? and _createtime >= "+VeDate.getExpectTimefromNow(-600);
				database.execSQL(sql, new Object[]{String.valueOf(accountid), String.valueOf(tempid)});
			}catch(Exception e)
			{

			}
		}

	}
	
	
	/**
	 * Replaces the content of the message created at that millisecond.
	 */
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
	
	/**
	 * Stores the comment's JSON for the message created at that millisecond; a null comment is
	 * ignored.
	 */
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
	
	/**
	 * Sets both temp id and status of the message created at that millisecond.
	 */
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

	/**
	 * The argument is −7,776,000, i.e. 90 × 24 × 3600; messages created before the returned cutoff
	 * are deleted.
	 */
	public void clearOldChatMessages()
	{
		if (database != null) 
		{
			try
			{
				String sql = "delete from chat where _createtime < "+VeDate.getExpectTimefromNow(-3600*24*90);
				database.execSQL(sql);
			}catch(Exception e)
			{

			}
		}

	}
	
	/**
	 * Empties the chat table for every account.
	 */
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
	
	/**
	 * Each message is matched by account, temp id (or a null temp id when it has none) and
	 * creation millisecond; all deletions commit together.
	 */
	public void deleteSelectedChatMessages(String accountid,List<ChatMessageInfo> deletelist)
	{
		if (database != null && deletelist != null) 
		{
			database.beginTransaction();
			try
			{
				String sql = "";
				for(ChatMessageInfo chatInfo:deletelist)
				{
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

	

	/**
	 * Upserts experts by _accountid in one transaction. Counts, status and check time are not in
	 * the values, so an update keeps them.
	 */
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
	
	/**
	 * Sets the new-message count per account; an account not stored gets a row with only its id
	 * and count.
	 */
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

	/**
	 * The expert stored for the account, or null.
	 */
	public ExpertInfo getExpertById(String accountid)
	{
		ExpertInfo info = null;
		try {
			String sql = "select * from friend where _accountid = ?";
			if (database != null) 
			{
				Cursor Cursor = database.rawQuery(sql, new String[]{String.valueOf(accountid)});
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

	/**
	 * Status 1 plus the current time, which getVisitedExpertIds orders by.
	 */
	public void setExpertStatus(String accountid)
	{
		try {
			if (database != null) 
			{
				ContentValues contentValues = new ContentValues();
				contentValues.put("_status",1);
				contentValues.put("_createtime",VeDate.getCurDayTime());
				database.update("friend", contentValues,"_accountid = ?",new String[]{String.valueOf(accountid)});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the _id column (index 0), not the account id.
	 */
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
	
	/**
	 * Sets the count of one account; the number is pasted into the SQL.
	 */
	public void updateNewMessageNum(String accountid,int messagenum)
	{
		try{
			database.execSQL("update friend set _messagenum = "+messagenum+" where _accountid = ?", new Object[]{String.valueOf(accountid)});
		}catch(Exception e)
		{

		}
	}
	/**
	 * 0 when the account is not stored.
	 */
	public int getNewMessageNumById(String accountid)
	{
		int num = 0;
		try {
			String sql = "select _messagenum from friend where _accountid = ?";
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
	
	/**
	 * Sets the total count of one account.
	 */
	public void updateTotalMessageNum(String accountid,int messagenum)
	{
		try{
			database.execSQL("update friend set _totalmessagenum = "+messagenum+" where _accountid = ?", new Object[]{String.valueOf(accountid)});
		}catch(Exception e)
		{

		}
	}
	
	/**
	 * Sets total counts per account in one transaction, inserting rows for accounts not stored.
	 */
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
	
	/**
	 * 0 when the account is not stored.
	 */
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
	
	/**
	 * Upserts the account's check time in one transaction.
	 */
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
	
	/**
	 * "" when the account is not stored.
	 */
	public String getCheckTime(String accountid)
	{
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
	
	/**
	 * Account ids with a positive new-message count.
	 */
	public List<String> getHasOfflineMsgExpertIds()
	{
		List<String> expertids = new ArrayList<String>();
		try {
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
	 * Copies the database file byte for byte, 8 KB at a time, to FileManager.getCacheRootEx() plus
	 * the file name. Returns true after a full copy and false when the file is missing or an
	 * IOException occurs. The streams are closed again in finally, which does nothing for streams
	 * already closed.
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
				while((n = fin.read(b))>0)  
					fout.write(b, 0, n); 
				fout.close();  
				fin.close();  

				return true;
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				try { if(fout != null) fout.close(); } catch (IOException e) { }
				try { if(fin != null) fin.close(); } catch (IOException e) { }
			}
		}
		
		
		return ret;

	}
	/**
	 * 常用商店表中添加一条数据
	 * @param storeinfo
	 */
	public void addToCommonStores(StoreInfo storeinfo,String cityId) {
		// Upserts by store id in one transaction. _updatetime comes from the store, else from the
		// stored row, else a fixed fallback. _protime and _distime get that fallback only for a
		// new store, so stored ones survive. _inserttime is refreshed each time, which puts a
		// re-added store first in getCommonStoresByCityId. _status is not written, so a new row
		// starts at -1.
		if (database == null || storeinfo == null) {
			return;
		}

		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			int rownum = 0;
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
			if(!isStoreExist(storeinfo.getId())){
			contentValues.put("_protime", stProTime);
			contentValues.put("_distime", stDisTime);
			}
			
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
		// True when a common store with that id is stored.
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
		// Deletes one store by id in its own transaction.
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
		// Sets the store's timestamp; ineffective arguments are ignored.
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
		// Sets the goods timestamp of the store.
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
		// Sets the activity timestamp of the store.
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
		// Skipped changes: to 1 when the status is -1 or 1, and to -1 when it is 0 or -1. A store
		// at 0 set to 1 is written; one at -1 is not. A store not stored reads as -1, so 1 and -1
		// are both skipped for it. The early return leaves the transaction unmarked, and nothing
		// was written.
		if (database == null || !Validator.isEffective(stid)) {
			return;
		}
		database.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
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
		// -1 when the store is not stored, the same value as a deleted store.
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
		// null when no common stores are stored in any city. Ordered by _inserttime, newest first,
		// and never more than 9 for a city. A red dot is shown only for status 0.
		List<StoreInfo> list = null;
		int num = getCommonStoresNum();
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
		// Counts common stores across every city.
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
		// "" when the store is not stored.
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
		// "" when the store is not stored.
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

	
	/**
	 * "" when the store is not stored.
	 */
	public String getDisTimeStampByStid(String stid) {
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
		// Inserts one article under the bill's sheet id with its type; _buyed is stored as 1 or 0
		// and errors are ignored.
		if(article == null) return;
		try {
			
			ContentValues cv = new ContentValues();
			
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
		// Saves a bill with its goods and invoices. A sheet id above 0 updates that bill and first
		// removes its invoice pictures and type-2 articles so the lists below replace them;
		// otherwise the bill is inserted and given the new id. Invoices are stored as New pictures
		// under the fixed owner "@" and type 12.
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
			
			// The sheet id text is parsed; "0" means a bill not stored yet.
			long sheetId = DataConverter.parseInt(info.getSheetId());
			if(sheetId > 0) {				
				db.update("bill", cv,
					"_sheetid = ?", new String[] { String.valueOf(info.getSheetId()) });
			    
				try {
					deletePics("@", info.getSheetId(), 12);
					db.execSQL("delete from article where _sheetId = " + info.getSheetId() + " and _type =2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {				
				// insert returns the new autoincrement id, which becomes the sheet id for the
				// articles and pictures below.
				sheetId = db.insert("bill", null, cv);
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
	
	/**
	 * Copies every old stock schedule into bill. Schedules are read newest first with their type-1
	 * articles before stockschedule is dropped; each is then stored with sheet id "0", so addBill
	 * inserts it under a new id and writes its articles again as type 2. A schedule with id 0 is
	 * left out when others exist.
	 */
	private void moveDatasFromOldStockSchedulesToBills(SQLiteDatabase db) {
		List<BillInfo> bills = new ArrayList<BillInfo>();
		int tmpIndex = -1;
		
		Cursor c = db.rawQuery("select * from stockschedule order by _updatetime desc", null);
		while(c.moveToNext()){
			BillInfo bill = new BillInfo();
			
			bill.setSheetId(c.getLong(0) + "");
			bill.setName(c.getString(1));
			bill.setUpdateTime(c.getString(4));
			bill.setGoodsList(getArticles(db, bill.getSheetId(), 1));
			bills.add(bill);
			// 把id为0的记录忽略掉
			if("0".equals(bill.getSheetId())){
				tmpIndex = bills.size() - 1;
			}
		}
		
		c.close();
		
		if(tmpIndex >= 0 && bills.size() > 1){
			bills.remove(tmpIndex);
		}
		
		db.execSQL("DROP TABLE IF EXISTS " + "stockschedule");

		try {
			
			
			for(BillInfo bill : bills) {
				bill.setSheetId("0");
				addBill(db, bill, false);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Saves the bill through addBill inside one transaction; the info's sheet id is set when it is
	 * new.
	 */
	public void updateBill(BillInfo info) {
		if(info == null || database == null) return;
		
		database.beginTransaction();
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
		// The newest bill with that upload id as its sheet id text, or null.
		if(!Validator.isEffective(uploadid))
		{
			return null;
		}
		
		String shadowId = null;
		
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
		
		// Upload ids (index 10) of completed bills flagged as locally deleted.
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
		// Only flags the bill; getBills, getBill and the counts then hide it, while
		// getBillLocaldeletedUploadIds lists it. The id is pasted into the SQL, so it must pass
		// Validator.IsNumber.
		try {
			if(Validator.IsNumber(sheetId)) {
				database.execSQL("update bill set _islocaldeleted = 1 where _sheetId = " + sheetId);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	// 删除某个单据
	public void deleteBill(String sheetId) {
		// Removes the invoices, the bill and its type-2 articles; the numeric check guards the
		// pasted id.
		try {
			if(Validator.IsNumber(sheetId)) {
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
		// The newest unfinished bill not locally deleted, with its goods; an empty BillInfo is
		// returned instead of null when there is none.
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
		// null when no bill has that id or it is locally deleted.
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
				bill.setIsCompleted(c.getInt(6) == 0 ? false : true);
				bill.setGoodsList(getArticles(database, bill.getSheetId(), 2));
				bill.setAddress(c.getString(7));
					
				bill.setReminderTime(c.getString(8));
				bill.setIsReminderOn(c.getInt(9) == 0 ? false : true);
				bill.setUploadId(c.getString(10));
			}
			
			c.close();
		}
		
		return bill;
		
	
	}
	
	
	
	
	/*
	 * 获取未备份的账单数量
	 */
	public int getUnBackupedBillsNum() {
		// The same filter as getLastUnUploadBill: completed bills with a non-zero id whose upload
		// id is '0' or null.
		int count = 0; // 未备份账单数量
		try {
			if(database != null) {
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
		// Counts type-12 pictures of the bill under the given urid; addBill stores invoices under
		// "@".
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
		// Records the server's upload id, which takes the bill out of the un-uploaded queries.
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
			return;
		} finally {
			database.endTransaction();
		}

	}
	
	/*
	 *  获取最近一次没有上传到服务器端的 账单
	 */
	public BillInfo getLastUnUploadBill(String urid) {
		// The newest completed bill with no upload id, with goods and invoices.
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
				// getInt turns a null upload id into 0, so the result's upload id is "0".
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
	
	
	
	
	
	

	/**
	 * Completed bills not locally deleted, newest first, without goods or invoices loaded.
	 */
	public List<BillInfo> getBills() {
	
		
		List<BillInfo> bills = new ArrayList<BillInfo>();
		int tmpIndex = -1;
		if(database != null) {
			String sql = "select * from bill where _iscompleted != 0 and _islocaldeleted = 0 and _sheetId != 0 order by _updatetime desc";
			
		
			Cursor c = database.rawQuery(sql, null);
			while(c.moveToNext()){
				BillInfo bill = new BillInfo();
				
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
		// A row's local path is used when present, otherwise its url.
		String sql = "select * from tmpimage where  _urid = ? and _md5 = ? and _type = 12";
				
		List<ImageAble> listImgAble = new ArrayList<ImageAble>();
		
		if(database != null){
				
			Cursor c = database.rawQuery(sql, new String[] { String.valueOf(urid), String.valueOf(billsheetId) });
			
			while(c.moveToNext()) {
				
				ImageAble im = new ImageAble();
				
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
		// Counts the bills getBills returns.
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
	
	/**
	 * The sheet id is pasted into the SQL; ordering by _id keeps insertion order.
	 */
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
		// Only type-2 (bill) articles of the sheet.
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
		// The first article with that barcode, of any type, carrying only name, barcode, price and
		// pkid.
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
		// Upserts by theme id with the current time; true unless an exception occurs.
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
				cv.put("_time", VeDate.getCurTimeyyyyMMddHHmmss());
				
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
	
	/**
	 * true when the delete ran; a null id gives false.
	 */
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
	
	
	/**
	 * null when the database is closed; otherwise the collections, newest first.
	 */
	public List<LuxuryItemInfo> getLuxuryCollections() {
		List<LuxuryItemInfo> luxurys = new ArrayList<LuxuryItemInfo>();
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
		// True when the theme id is collected.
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
		// True when a collected theme uses that folder name.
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
		// True when a collected theme has that name.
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
	
	
	
	/**
	 * True when luxuryList holds that folder name.
	 */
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
	
	/**
	 * True when luxuryList holds that theme name.
	 */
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
	
	
	/**
	 * Upserts by theme id with _time in milliseconds; true unless an exception occurs.
	 */
	public boolean putLuxuryItem(LuxuryItemInfo info) {
		boolean res = false;
		if(database != null && info != null){
			try {
				ContentValues cv = new ContentValues();
				cv.put("_tpId", info.getTpId());
				cv.put("_tpName", info.getTpName());
				cv.put("_version", info.getVersion());
				cv.put("_fileName", info.getFolderName());
				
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
	
	/**
	 * Empties luxuryList; errors are printed.
	 */
	public void deleteAllLuxuryList() {
		if(database != null){
			try {
				database.execSQL("delete from luxuryList");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** As add2TopExpressCompany: the company becomes one of the user's top companies. */
	public void add2TopExpress(String companyName) {
		add2TopExpressCompany(companyName);
	}

	/** Puts the company among the top companies, or takes it out. */
	public void updateTopExpress(String companyName, boolean top) {
		if (top) add2TopExpressCompany(companyName);
		else deleteTopExpressCompany(companyName);
	}

	/** Whether a purchasable of this id is in the shopping cart. */
	public boolean inShoppingCartByPurchaseId(String id) {
		// Matches _id, which putShoppingCart fills with PearlId1 for plain PEARL items and
		// PearlId3 for the rest.
		if (database == null || id == null) return false;
		Cursor cursor = database.rawQuery("select _key from shoppingcart where _id = ?", new String[] { id });
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}

	/** Keeps a membership card in the usercard table under its key, replacing the one kept before. */
	public void addMembershipCard(MembershipCardInfo info) {
		// No _status is written, so a new card takes the default -1 and shows in
		// getMembershipCards, which hides only status 3.
		if (database == null || info == null) return;
		ContentValues values = new ContentValues();
		values.put("_urid", info.getUserId());
		values.put("_id", info.getId());
		values.put("_name", info.getName());
		values.put("_cardnumber", info.getCardNumber());
		values.put("_phonenumber", info.getPhoneNumber());
		values.put("_createtime", info.getCreateTime());
		values.put("_cardtype", info.getCardType());
		values.put("_remarks", info.getRemarks());
		// The key is the card's _md5, the column deleteMembershipCardByKey matches.
		String key = info.getMembershipCardKey();
		if (database.update("usercard", values, "_md5 = ?", new String[] { key }) <= 0) {
			values.put("_md5", key);
			database.insert("usercard", null, values);
		}
	}

	/**
	 * Deletes by _md5 for any user.
	 */
	public void deleteMembershipCardByKey(String key) {
		if (database == null || key == null) return;
		database.delete("usercard", "_md5 = ?", new String[] { key });
	}

	/** The membership cards kept for the user, newest first. */
	public List<MembershipCardInfo> getMembershipCards(String urid) {
		// Each card's id comes from _id, not from the _md5 key getUserCards uses; newest first by
		// _createtime as text.
		List<MembershipCardInfo> cards = new ArrayList<MembershipCardInfo>();
		if (database == null) return cards;
		Cursor cursor = database.rawQuery("select _id, _name, _cardnumber, _phonenumber, _createtime, _cardtype, _remarks from usercard"
				+ " where _urid = ? and _status != 3 order by _createtime desc", new String[] { String.valueOf(urid) });
		while (cursor.moveToNext()) {
			MembershipCardInfo card = new MembershipCardInfo();
			card.setUserId(urid);
			card.setId(cursor.getString(0));
			card.setName(cursor.getString(1));
			card.setCardNumber(cursor.getString(2));
			card.setPhoneNumber(cursor.getString(3));
			card.setCreateTime(cursor.getString(4));
			card.setCardType(cursor.getString(5));
			card.setRemarks(cursor.getString(6));
			// its pictures' files on the device: a membership card entered here has none
			card.setCardFilePath(new ArrayList<String>());
			cards.add(card);
		}
		cursor.close();
		return cards;
	}

	/**
	 * The landmarks of a city of one kind (flag): its districts, and the landmarks of the district
	 * named districtName (of every district when it is null).
	 */
	public LandMarkInfo getLandMarkInfo(String cityId, String districtName, int type) {
		// Districts come out in the order they were first stored, through GROUP BY district_id and
		// ORDER BY min(rowid). Landmarks are sorted by pinyin and read at indices 1 and 3 to 7.
		LandMarkInfo info = new LandMarkInfo();
		if (database == null) return info;
		List<LandMarkItemInfo> districts = new ArrayList<LandMarkItemInfo>();
		Cursor cursor = database.rawQuery("select district_id, district_name from landmark where city_id = ? and flag = ?"
				+ " group by district_id order by min(rowid)", new String[] { String.valueOf(cityId), String.valueOf(type) });
		while (cursor.moveToNext()) {
			LandMarkItemInfo district = new LandMarkItemInfo();
			district.setId(cursor.getString(0));
			district.setName(cursor.getString(1));
			districts.add(district);
		}
		cursor.close();
		info.setDistrictsInfo(districts);
		List<LandMarkItemInfo> landMarks = new ArrayList<LandMarkItemInfo>();
		cursor = districtName == null
				? database.rawQuery("select * from landmark where city_id = ? and flag = ? order by pinyin", new String[] { String.valueOf(cityId), String.valueOf(type) })
				: database.rawQuery("select * from landmark where city_id = ? and flag = ? and district_name = ? order by pinyin",
						new String[] { String.valueOf(cityId), String.valueOf(type), districtName });
		while (cursor.moveToNext()) {
			LandMarkItemInfo landMark = new LandMarkItemInfo();
			landMark.setDistrictId(cursor.getString(1));
			landMark.setId(cursor.getString(3));
			landMark.setName(cursor.getString(4));
			landMark.setLat(cursor.getString(5));
			landMark.setLng(cursor.getString(6));
			landMark.setPinyin(cursor.getString(7));
			landMarks.add(landMark);
		}
		cursor.close();
		info.setLandMarksInfo(landMarks);
		return info;
	}

	/** Where the district of the landmark stands in the city's district list; -1 when not kept. */
	public int getDistictPositionByLandmarkId(String landmarkId, String cityId, int type) {
		// Finds the landmark's district name, then its position through indexOf on the city's
		// getDistrictsList(); -1 also when indexOf finds nothing.
		String district = landmarkColumn("district_name", landmarkId, cityId, type);
		return district == null ? -1 : getLandMarkInfo(cityId, null, type).getDistrictsList().indexOf(district);
	}

	/** Where the landmark stands among the landmarks of its district; -1 when not kept. */
	public int getLandMarkPostionByLandmarkId(String landmarkId, String cityId, int type) {
		// The position among the landmarks of its district, in the pinyin order getLandMarkInfo
		// uses.
		String district = landmarkColumn("district_name", landmarkId, cityId, type);
		if (district == null) return -1;
		LandMarkInfo info = getLandMarkInfo(cityId, district, type);
		for (int i = 0; i < info.getLandMarksSize(); i++) {
			if (String.valueOf(landmarkId).equals(info.getLandMarkItem(i).getId())) return i;
		}
		return -1;
	}

	/**
	 * The column name is pasted into the SQL, so callers pass only literal column names; null when
	 * no landmark matches.
	 */
	private String landmarkColumn(String column, String landmarkId, String cityId, int type) {
		if (database == null) return null;
		Cursor cursor = database.rawQuery("select " + column + " from landmark where landmark_id = ? and city_id = ? and flag = ?",
				new String[] { String.valueOf(landmarkId), String.valueOf(cityId), String.valueOf(type) });
		try {
			return cursor.moveToNext() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Drops the landmarks of a city of one kind (flag). */
	public void clearAllLandMarks(String cityId, int type) {
		// Deletes every landmark of the city and flag.
		if (database == null) return;
		database.delete("landmark", "city_id = ? and flag = ?", new String[] { String.valueOf(cityId), String.valueOf(type) });
	}

	/** Keeps the landmarks given, which belong to the last district given, in a city of one kind (flag). */
	public void addLandMarkInfo(LandMarkInfo info, String cityId, int type) {
		// Every landmark given is stored under the last district of info, not in a transaction.
		// The positional insert needs the nine values in table order.
		if (database == null || info.getDistrictsSize() == 0) return;
		LandMarkItemInfo district = info.getDistrictItem(info.getDistrictsSize() - 1);
		for (int i = 0; i < info.getLandMarksSize(); i++) {
			LandMarkItemInfo landMark = info.getLandMarkItem(i);
			database.execSQL("insert into landmark values (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { cityId, district.getId(), district.getName(),
					landMark.getId(), landMark.getName(), landMark.getLat(), landMark.getLng(), landMark.getPinyin(), type });
		}
	}

	/**
	 * The stores to order from in a city of one kind (flag), each row as LandMarkInfoParser writes
	 * it: city,landmark id,"store name",store id,flag.
	 */
	public void setOrderStores(List<String> rows, String cityId, int type) {
		// Replaces the stores of the city and flag. Row 12,345,"Store, North",678,1 gives head 12
		// and 345, the name Store, North with its comma kept, and store id 678. The flag column
		// takes the type argument, not the row's last field.
		if (database == null) return;
		// The table is created on first use.
		database.execSQL("CREATE TABLE IF NOT EXISTS orderstore (city_id varchar, landmark_id varchar, name varchar, store_id varchar, flag integer)");
		database.delete("orderstore", "city_id = ? and flag = ?", new String[] { String.valueOf(cityId), String.valueOf(type) });
		for (String row : rows) {
			// The first and last quotes bound the name, so commas inside it do not split it; tail
			// starts two characters after the closing quote to skip its comma.
			int open = row.indexOf('"'), close = row.lastIndexOf('"');
			String[] head = row.substring(0, open).split(","), tail = row.substring(close + 2).split(",");
			database.execSQL("insert into orderstore values (?, ?, ?, ?, ?)", new Object[] { head[0], head[1], row.substring(open + 1, close), tail[0], type });
		}
	}
}
