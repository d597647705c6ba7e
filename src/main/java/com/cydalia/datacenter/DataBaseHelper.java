package com.cydalia.datacenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	static final String TAG = "DataBaseHelper";

	/**
	 * Renaming the file opens a new, empty database and leaves existing data in the old file.
	 */
	public static final String DB_NAME = "zxcvbnm.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version. Each new schema
	 * change needs a block keyed on oldVersion at or below the previous value, plus matching DDL
	 * in onCreate for fresh installs.
	 */
	public static final int DB_VERSION = 59;

	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully constructed helper.
	 */
	private static volatile DataBaseHelper instance = null;

	private SQLiteDatabase database;
	private static final int HistLimit = 300;

	private DataBaseHelper(Context con) {
		super(con, DB_NAME, null, DB_VERSION);
		// Opening the writable database here runs onCreate or onUpgrade synchronously. The schema
		// is therefore created or migrated during the first getInstance call, on whichever thread
		// makes that call.
		database = getWritableDatabase();
	}

	/**
	 * The context is used only by the call that constructs the instance; later calls ignore their
	 * argument.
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

	public static void Destroy() {
		if (null != instance)
			instance.close();
		// Cleared after closing so the next getInstance builds a new helper and opens the database
		// again.
		instance = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Kept from the callback because onCreate runs inside getWritableDatabase, before the
		// constructor's own assignment.
		database = db;
		// onCreate builds the whole current schema in one transaction, so an exception rolls back
		// every table created so far.
		db.beginTransaction();
		try {
			// init
			createWcctmpTable(db);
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

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		database = db;
		// All migration steps share one transaction. Any exception that reaches the outer catch
		// skips setTransactionSuccessful, so endTransaction rolls back every statement of this
		// pass. The exception is printed, not rethrown.
		db.beginTransaction();
		try {

			// The blocks below are not exclusive: every block whose range covers oldVersion runs,
			// top to bottom. From version 2, for example, this creates landmark with the old
			// columns, and the block at oldVersion <= 20 then drops it and recreates it with the
			// current ones.
			if (oldVersion <= 2) {
				db.execSQL("CREATE TABLE IF NOT EXISTS landmark "
						+ "(city_id integer, " + "district_id integer, "
						+ "district_name varchar, " + "landmark_id integer, "
						+ "landmark_name varchar)");
			}

			if (oldVersion <= 6) {
				createMallTable(db);
				// wcc_store
				db.execSQL("DROP TABLE IF EXISTS wcc_store");
				db.execSQL("CREATE TABLE IF NOT EXISTS wcc_store "
						+ "(city_id integer,"
						+ "mall_id integer,"
						+ "store_id integer," + "store_name varchar)");
			}

			if (oldVersion <= 7) {
				db.execSQL("CREATE TABLE IF NOT EXISTS searchhist "
						+ "(_searchid varchar, " + "_keyword varchar, "
						+ "_type varchar, " + "_searchtime varchar, "
						+ "_count varchar, " + "_arg1 varchar, "
						+ "_arg2 varchar, " + "_arg3 varchar )");
			}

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
				// The first ALTER that throws skips the remaining ALTERs in this block. The catch
				// keeps the outer transaction going, so later blocks still run and commit.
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
				createLandMarkTable(db);
				createNewCategoryTable(db);
			}

			// brand table
			if (oldVersion <= 23) {
				createBrandTable(db);
			} else if (oldVersion >= 24 && oldVersion <= 39) {
				try {
					db.execSQL("ALTER TABLE brand ADD couponinfo varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// expresshist
			if (oldVersion <= 7) {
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
					db.execSQL("ALTER TABLE expresshist ADD _subscribe integer default -1");
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (oldVersion == 50) {
				try {
					db.execSQL("ALTER TABLE expresshist ADD _companyid varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// wcctmp
			if (oldVersion <= 55) {
				createWcctmpTable(db);
			}
			// customstores
			if (oldVersion <= 28) {
				db.execSQL("DROP TABLE IF EXISTS customstores");
				db.execSQL("CREATE TABLE IF NOT EXISTS customstores "
						+ "(_brid varchar, " + "_brname varchar, "
						+ "_stid varchar, " + "_stname varchar, "
						+ "_imgurl varchar, " + "_cityid varchar)");
			}
			// shoppingcart
			if (oldVersion <= 30) {
				createShoppingCartTable(db);
			} else if (oldVersion >= 31 && oldVersion <= 38) {
				try {
					db.execSQL("ALTER TABLE shoppingcart ADD _count varchar default '1'");
					db.execSQL("ALTER TABLE shoppingcart ADD _couponinfo varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 31) {
				createTipoffTable(db);
			}

			if (oldVersion <= 32) {
				createUserCardTable(db);
			}

			if (oldVersion <= 33) {
				createTmpImageTable(db);
			} else if (oldVersion >= 34 && oldVersion <= 43) {
				try {
					db.execSQL("ALTER TABLE tmpimage ADD _extra varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 34) {
				createPosterTable(db);
			}

			if (oldVersion <= 22) {
				createSearchKeyWordsTable(db);
			} else if (oldVersion >= 23 && oldVersion <= 34) {

				try {
					db.execSQL("ALTER TABLE searchkeywords ADD _createtime varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// CREATE TABLE IF NOT EXISTS leaves an existing table's columns unchanged. Columns
			// added since then need an ALTER branch, as for usermessage at version 37.
			if (oldVersion <= 36) {
				db.execSQL("CREATE TABLE IF NOT EXISTS usermessage "
						+ "(_id varchar, " + "_read integer DEFAULT 0, "
						+ "_createtime varchar, " + "_updatetime varchar, "
						+ "_json varchar, " + "city_id varchar default '1')");

				db.execSQL("CREATE TABLE IF NOT EXISTS maincate_imageurl "
						+ "(_maincateid varchar, " + "imgurl varchar)");
			} 
			// Version 37 gets city_id by ALTER. 36 and below get it from the CREATE above.
			if (oldVersion == 37) {
				try {
					db.execSQL("ALTER TABLE usermessage ADD city_id varchar default '1'");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (oldVersion <= 42) {
				// Dropping before creating discards all stored chat rows for upgrades from 42 or
				// earlier.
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
					db.execSQL("ALTER TABLE chat ADD _serviceid varchar");
					db.execSQL("ALTER TABLE chat ADD _servicetype integer default 0");
					db.execSQL("ALTER TABLE chat ADD _commmentjson varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// These two tables are removed on upgrades from 44 or earlier, and onCreate never
			// creates them.
			if (oldVersion <= 44) {
				db.execSQL("DROP TABLE IF EXISTS fruitbasket");
				db.execSQL("DROP TABLE IF EXISTS fruitorder");
			}

			if (oldVersion <= 46) {
				// As with chat, friend rows are discarded on upgrades from 46 or earlier.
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
				createCardCategoryTable(db);
			}

			if (oldVersion <= 48) {
				db.execSQL("DROP TABLE IF EXISTS category");
			}

			if (oldVersion <= 34) {
				createArticleTable(db);
			}

			if (oldVersion <= 34) {
				createBillTable(db);
			} else if (oldVersion >= 35 && oldVersion <= 47) {
				try {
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

				// Runs after the bill ALTERs in the same transaction, so the added columns exist
				// if those ALTERs succeeded. It is reached even when one of them threw.
				moveDatasFromOldStockSchedulesToBills(db);
			} else if (oldVersion >= 48 && oldVersion <= 53) {
				try {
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
				createExpressCompanyTable(db);
			}

			if (oldVersion <= 52) {
				createExposureFakeTable(db);
			}

			if (oldVersion <= 52) {
				createCommonStoresTable(db);
			} else if (oldVersion >= 53 && oldVersion <= 56) {
				try {
					db.execSQL("ALTER TABLE commonstores ADD _storename varchar");
					db.execSQL("ALTER TABLE commonstores ADD _brandname varchar");
					db.execSQL("ALTER TABLE commonstores ADD _brandimgurl varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (oldVersion == 57) {
				try {
					db.execSQL("ALTER TABLE commonstores ADD _status integer default -1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Versions up to 10 had scanhist recreated above without _colorcode, so this ALTER
			// adds the column for them too.
			if (oldVersion <= 53) {
				createLuxuryCollectionTable(db);
				try {
					db.execSQL("ALTER TABLE scanhist ADD _colorcode varchar");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// onUpgrade only runs when the stored version is below DB_VERSION. With DB_VERSION at
			// 59 this test always holds, so enigmahist is ensured on every upgrade.
			if (oldVersion <= 59) {
				// enigmahist
				db.execSQL("CREATE TABLE IF NOT EXISTS enigmahist "
						+ "(_content varchar, "
						+ "_note varchar, "
						+ "_scantime varchar, "
						+ "_imgpath varchar)");
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	private void createLandMarkTable(SQLiteDatabase db) {
		// A null database is ignored silently, and nothing is created.
		if (db == null) {
			return;
		}
		// Dropping first makes the table always match the current column list, at the cost of any
		// stored landmark rows.
		db.execSQL("DROP TABLE IF EXISTS landmark");
		db.execSQL("CREATE TABLE IF NOT EXISTS landmark "
				+ "(city_id integer, " + "district_id varchar, "
				+ "district_name varchar, " + "landmark_id varchar, "
				+ "landmark_name varchar, " + "landmark_lat double, "
				+ "landmark_lng double, " + "pinyin varchar, "
				+ "flag integer DEFAULT 0)");
	}

	private void createShoppingCartTable(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		// The drop empties the cart on every call. It is reached on a fresh install and on
		// upgrades from 30 or earlier.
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

}
