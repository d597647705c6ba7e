/*
 * Defines the app's local SQLite store as six tables and hands out one data-access object per data
 * area, building each lazily and sharing it per database instance. When the database is opened,
 * createOpenHelper wires a delegate into the open helper. That delegate creates the tables on
 * first use, drops them on a destructive migration and checks on later opens that the stored
 * tables still match the expected columns and indices. It also points the instance at the live
 * connection and starts change tracking before any registered callbacks run.
 * createInvalidationTracker lists which tables can be observed. clearAllTables empties every table
 * in one transaction and then compacts the file.
 */
package com.cydalia.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.ExpressDaoImpl;
import app.database.dao.ExpressHistoryDao;
import app.database.dao.KeyValueDao;
import app.database.dao.KeyValueDaoImpl;
import app.database.dao.NoticeDao;
import app.database.dao.NoticeHistoryDaoImpl;
import app.database.dao.PriceHistoryDao;
import app.database.dao.PriceHistoryDaoImpl;
import app.database.dao.StatisticsDao;
import app.database.dao.StatisticsDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The raw generic collections below (for example new HashMap(7)) rely on the unchecked
 * suppression, and the use of RoomOpenHelper and the mCallbacks list relies on the deprecation
 * suppression.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BaseAppData_Impl extends BaseAppData {

    // Each DAO field starts null and is filled once by its getter. Making the fields volatile lets
    // the unlocked first read in the getter see a fully constructed object that another thread
    // published inside the lock.
    public volatile KeyValueDao keyValueDao;

    public volatile NoticeDao noticeDao;

    public volatile ExpressHistoryDao expressHistoryDao;

    public volatile PriceHistoryDao priceHistoryDao;

    public volatile StatisticsDao statisticsDao;

    @Override
    public KeyValueDao getKeyValueDao() {
        // Fast path: once the DAO exists, it is returned without taking the lock.
        if (this.keyValueDao != null) {
            return this.keyValueDao;
        } else {
            // Locks on the database object itself, so all five getters share one monitor. Two
            // threads racing on different DAOs will briefly wait on each other.
            synchronized (this) {
                // Second check inside the lock: a thread that waited here may find another thread
                // already created the DAO. Without this check, two KeyValueDaoImpl instances could
                // be handed out.
                if (this.keyValueDao == null) {
                    this.keyValueDao = new KeyValueDaoImpl(this);
                }
                return this.keyValueDao;
            }
        }
    }

    // Uses the same double-checked creation as getKeyValueDao, but the object built here is a
    // NoticeHistoryDaoImpl bound to this database.
    @Override
    public NoticeDao getNoticeDao() {
        if (this.noticeDao != null) {
            return this.noticeDao;
        } else {
            synchronized (this) {
                if (this.noticeDao == null) {
                    this.noticeDao = new NoticeHistoryDaoImpl(this);
                }
                return this.noticeDao;
            }
        }
    }

    // Uses the same double-checked creation; the instance is an ExpressDaoImpl.
    @Override
    public ExpressHistoryDao getExpressHistoryDao() {
        if (this.expressHistoryDao != null) {
            return this.expressHistoryDao;
        } else {
            synchronized (this) {
                if (this.expressHistoryDao == null) {
                    this.expressHistoryDao = new ExpressDaoImpl(this);
                }
                return this.expressHistoryDao;
            }
        }
    }


    // Uses the same double-checked creation; the instance is a PriceHistoryDaoImpl.
    @Override
    public PriceHistoryDao getPriceHistoryDao() {
        if (this.priceHistoryDao != null) {
            return this.priceHistoryDao;
        } else {
            synchronized (this) {
                if (this.priceHistoryDao == null) {
                    this.priceHistoryDao = new PriceHistoryDaoImpl(this);
                }
                return this.priceHistoryDao;
            }
        }
    }

    // Uses the same double-checked creation; the instance is a StatisticsDaoImpl.
    @Override
    public StatisticsDao getStatisticsDao() {
        if (this.statisticsDao != null) {
            return this.statisticsDao;
        } else {
            synchronized (this) {
                if (this.statisticsDao == null) {
                    this.statisticsDao = new StatisticsDaoImpl(this);
                }
                return this.statisticsDao;
            }
        }
    }

    // Builds the open-helper configuration from the context and file name in the supplied
    // configuration. It wraps schema handling in a RoomOpenHelper whose delegate declares schema
    // version 1 and passes it two hash strings, then lets the configured factory produce the
    // actual helper.
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The RoomOpenHelper constructor below takes the delegate plus an identity hash and a
        // legacy hash. The identity hash must equal the value written into room_master_table in
        // createAllTables, or an existing file will not match this schema.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context)
                .name(databaseConfiguration.name)
                .callback(new androidx.room.RoomOpenHelper(databaseConfiguration, new androidx.room.RoomOpenHelper.Delegate(1) {
                    // Runs when the database file has no tables yet, and again after dropAllTables
                    // on a destructive migration. IF NOT EXISTS makes each statement a no-op for
                    // tables that already exist.
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // Rows are keyed by an auto-increment ID, but the unique index on the next
                        // line also allows only one row per KEY_INFO and ENVIRONMENT pair.
                        // Inserting a second row with key "a" and environment "x" violates that
                        // index.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `KEY_VALUE_TABLE` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `KEY_INFO` TEXT NOT NULL, `VALUE` TEXT NOT NULL, `VERSION` TEXT NOT NULL, `UPDATE_TIME` TEXT NOT NULL, `ENVIRONMENT` TEXT NOT NULL, `create_time` TEXT NOT NULL)");
                        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_KEY_VALUE_TABLE_KEY_INFO_ENVIRONMENT` ON `KEY_VALUE_TABLE` (`KEY_INFO`, `ENVIRONMENT`)");
                        // The unique index on the next line makes the combination EXPRESS_ID,
                        // EXPRESS_CODE and ENVIRONMENT the logical key, while ID stays the
                        // auto-increment row id.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `EXPRESS_SEARCH_HISTORY` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `EXPRESS_CODE` TEXT NOT NULL, `EXPRESS_ID` TEXT NOT NULL, `EXPRESS_NAME` TEXT, `EXPRESS_COM` TEXT, `EXPRESS_IMG` TEXT, `STATUS` TEXT, `LAST_EXPRESS_INFO` TEXT, `UPDATE_DT` TEXT, `ENVIRONMENT` TEXT NOT NULL)");
                        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EXPRESS_SEARCH_HISTORY_EXPRESS_ID_EXPRESS_CODE_ENVIRONMENT` ON `EXPRESS_SEARCH_HISTORY` (`EXPRESS_ID`, `EXPRESS_CODE`, `ENVIRONMENT`)");
                        // UPDATE_TIME here is INTEGER, unlike the TEXT time columns in the other
                        // tables. The schema check below expects exactly this type. The index on
                        // ENVIRONMENT is not unique, so many rows may share one environment.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `PRICE_HISTORY` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PRODUCT_ID` INTEGER NOT NULL, `BARCODE` TEXT NOT NULL, `GOODS_ICON_URL` TEXT, `COUNTRY_ICON_URL` TEXT NOT NULL, `BRAND` TEXT, `GOODS_NAME` TEXT NOT NULL, `PRICE` TEXT NOT NULL, `STORE` TEXT NOT NULL, `ACT` TEXT NOT NULL, `UPDATE_TIME` INTEGER NOT NULL, `ENVIRONMENT` TEXT NOT NULL)");
                        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_PRICE_HISTORY_ENVIRONMENT` ON `PRICE_HISTORY` (`ENVIRONMENT`)");
                        // ID is the primary key without AUTOINCREMENT, so rows carry their own ID
                        // values, and a second row with an existing ID conflicts with the first.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `NOTICE_HISTORY` (`ID` INTEGER NOT NULL, `IMAGE` TEXT NOT NULL, `TITLE` TEXT NOT NULL, `DESCRIPTION` TEXT NOT NULL, `PAGE_ID` INTEGER NOT NULL, `JUMP_TYPE` INTEGER NOT NULL, `LINK` TEXT, `IS_READ` INTEGER NOT NULL, `DELETE_STATUS` INTEGER NOT NULL, `USER_ID` INTEGER NOT NULL, `ENVIRONMENT` TEXT NOT NULL, `CREATE_TIME` TEXT NOT NULL, PRIMARY KEY(`ID`))");

                        // Composite primary key: the same EXPRESS_ID may appear once per
                        // ENVIRONMENT. For example, ("e1","x") and ("e1","y") can both exist, but
                        // a second ("e1","x") conflicts.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `COMMON_USE_EXPRESS` (`EXPRESS_ID` TEXT NOT NULL, `EXPRESS_NAME` TEXT NOT NULL, `EXPRESS_COM` TEXT, `EXPRESS_IMG` TEXT, `EXPRESS_PHONE` TEXT, `SORT_KEY` TEXT, `UPDATE_DT` TEXT NOT NULL, `URL` TEXT, `ENVIRONMENT` TEXT NOT NULL, PRIMARY KEY(`EXPRESS_ID`, `ENVIRONMENT`))");

                        // Lower-case column names, unlike the other tables. The schema check looks
                        // these names up exactly as written, so renaming a column in either place
                        // breaks validation.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `STATISTICS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version_id` INTEGER NOT NULL, `config_id` INTEGER NOT NULL, `device_id` INTEGER NOT NULL, `user_id` INTEGER, `location_id` INTEGER NOT NULL, `page_id` INTEGER NOT NULL, `component_id` INTEGER, `element_id` INTEGER, `behavior` TEXT NOT NULL, `object_type` TEXT, `object_id` TEXT, `count` INTEGER NOT NULL, `spm` TEXT NOT NULL, `trace_id` TEXT NOT NULL, `msg` TEXT, `client_time` INTEGER NOT NULL, `reporting` INTEGER NOT NULL, `environment` TEXT NOT NULL)");
                        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_STATISTICS_environment` ON `STATISTICS` (`environment`)");


                        // The bookkeeping table that the open helper reads on later opens to
                        // compare the stored identity hash with the expected one.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Row id 42 is the fixed slot the helper reads back. INSERT OR REPLACE
                        // keeps exactly one row there even if this statement runs again.
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01c78e3973e3385822a737d5225336e0')");
                    }

                    // Called on a destructive migration before createAllTables. It removes all six
                    // tables, including COMMON_USE_EXPRESS, which has no DAO getter here, and then
                    // notifies every registered callback of the destructive migration.
                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        _db.execSQL("DROP TABLE IF EXISTS `KEY_VALUE_TABLE`");
                        _db.execSQL("DROP TABLE IF EXISTS `EXPRESS_SEARCH_HISTORY`");
                        _db.execSQL("DROP TABLE IF EXISTS `PRICE_HISTORY`");
                        _db.execSQL("DROP TABLE IF EXISTS `NOTICE_HISTORY`");
                        _db.execSQL("DROP TABLE IF EXISTS `COMMON_USE_EXPRESS`");
                        _db.execSQL("DROP TABLE IF EXISTS `STATISTICS`");
                        // mCallbacks may be null when no callbacks were registered, so it is
                        // checked before looping. Callbacks run in list order.
                        if (BaseAppData_Impl.this.mCallbacks != null) {
                            for (int _i = 0; _i < BaseAppData_Impl.this.mCallbacks.size(); _i++) {
                                ((RoomDatabase.Callback) BaseAppData_Impl.this.mCallbacks
                                        .get(_i)).onDestructiveMigration(_db);
                            }
                        }
                    }

                    // Runs after the tables are first created. It only forwards to the registered
                    // callbacks' onCreate, in list order.
                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                        if (BaseAppData_Impl.this.mCallbacks != null) {
                            for (int _i = 0; _i < BaseAppData_Impl.this.mCallbacks.size(); _i++) {
                                ((RoomDatabase.Callback) BaseAppData_Impl.this.mCallbacks
                                        .get(_i)).onCreate(_db);
                            }
                        }
                    }

                    // Runs on every open after creation or validation has succeeded.
                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // Stores the open connection on the database instance before anything
                        // else, so that tracking setup and callbacks see the live connection.
                        BaseAppData_Impl.this.mDatabase = _db;
                        // Sets up change tracking on this connection before user callbacks run, so
                        // writes made by those callbacks take part in invalidation tracking.
                        BaseAppData_Impl.this.internalInitInvalidationTracker(_db);
                        if (BaseAppData_Impl.this.mCallbacks != null) {
                            for (int _i = 0; _i < BaseAppData_Impl.this.mCallbacks.size(); _i++) {
                                ((RoomDatabase.Callback) BaseAppData_Impl.this.mCallbacks
                                        .get(_i)).onOpen(_db);
                            }
                        }
                    }

                    // Before any migration runs, sync triggers that the library keeps for
                    // full-text search tables are removed. None of the six tables here is a
                    // full-text table.
                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    // Intentionally empty: no work is needed after a migration completes.
                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                    }

                    // Builds the expected TableInfo for each table, reads the actual one from the
                    // file and compares them in a fixed order. The first mismatch returns a failed
                    // result whose message shows both the expected and the found definitions.
                    // Success is returned only if all six tables match.
                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        // Initial capacity 7 equals the number of columns put below. Each Column
                        // argument list is name, declared type, not-null flag, primary-key
                        // position (0 means not part of the key), default value and created-from
                        // marker.
                        HashMap<String, TableInfo.Column> _columnsKeyValueTable = new HashMap(7);
                        // Primary-key position 1 marks ID as the sole key column. Every other
                        // column of this table has position 0.
                        _columnsKeyValueTable.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
                        _columnsKeyValueTable.put("KEY_INFO", new TableInfo.Column("KEY_INFO", "TEXT", true, 0, null, 1));
                        _columnsKeyValueTable.put("VALUE", new TableInfo.Column("VALUE", "TEXT", true, 0, null, 1));
                        _columnsKeyValueTable.put("VERSION", new TableInfo.Column("VERSION", "TEXT", true, 0, null, 1));
                        _columnsKeyValueTable.put("UPDATE_TIME", new TableInfo.Column("UPDATE_TIME", "TEXT", true, 0, null, 1));
                        _columnsKeyValueTable.put("ENVIRONMENT", new TableInfo.Column("ENVIRONMENT", "TEXT", true, 0, null, 1));
                        _columnsKeyValueTable.put("create_time", new TableInfo.Column("create_time", "TEXT", true, 0, null, 1));
                        // No foreign keys are declared, so the expected set is empty and the
                        // existing table must have none either for equals to hold.
                        HashSet<TableInfo.ForeignKey> _foreignKeysKeyValueTable = new HashSet(0);
                        HashSet<TableInfo.Index> _indicesKeyValueTable = new HashSet(1);
                        // The index name, its uniqueness flag and its column order must all match
                        // what createAllTables made, including KEY_INFO before ENVIRONMENT.
                        _indicesKeyValueTable.add(new TableInfo.Index("index_KEY_VALUE_TABLE_KEY_INFO_ENVIRONMENT", true, Arrays.asList("KEY_INFO", "ENVIRONMENT")));
                        TableInfo _infoKeyValueTable = new TableInfo("KEY_VALUE_TABLE", _columnsKeyValueTable, _foreignKeysKeyValueTable, _indicesKeyValueTable);
                        // Reads the live table definition from the open connection.
                        TableInfo _existingKeyValueTable = TableInfo.read(_db, "KEY_VALUE_TABLE");
                        // Any difference in columns, foreign keys or indices fails validation
                        // here, and the later tables are never checked.
                        if (!_infoKeyValueTable.equals(_existingKeyValueTable)) {
                            return new RoomOpenHelper.ValidationResult(false, "KEY_VALUE_TABLE(com.cydalia.database.table.KeyValueTable).\n Expected:\n" + _infoKeyValueTable + "\n Found:\n" + _existingKeyValueTable);
                        } else {
                            // Reached only if KEY_VALUE_TABLE matched. The same build, read and
                            // compare pattern is repeated for EXPRESS_SEARCH_HISTORY with its 10
                            // columns.
                            HashMap<String, TableInfo.Column> _columnsExpressSearchHistoryTable = new HashMap(10);
                            _columnsExpressSearchHistoryTable.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
                            _columnsExpressSearchHistoryTable.put("EXPRESS_CODE", new TableInfo.Column("EXPRESS_CODE", "TEXT", true, 0, null, 1));
                            _columnsExpressSearchHistoryTable.put("EXPRESS_ID", new TableInfo.Column("EXPRESS_ID", "TEXT", true, 0, null, 1));
                            // Not-null flag false matches the nullable EXPRESS_NAME in the CREATE
                            // statement. The same holds for the other optional text columns of
                            // this table.
                            _columnsExpressSearchHistoryTable.put("EXPRESS_NAME", new TableInfo.Column("EXPRESS_NAME", "TEXT", false, 0, null, 1));
                            _columnsExpressSearchHistoryTable.put("EXPRESS_COM", new TableInfo.Column("EXPRESS_COM", "TEXT", false, 0, null, 1));
                            _columnsExpressSearchHistoryTable.put("EXPRESS_IMG", new TableInfo.Column("EXPRESS_IMG", "TEXT", false, 0, null, 1));
                            _columnsExpressSearchHistoryTable.put("STATUS", new TableInfo.Column("STATUS", "TEXT", false, 0, null, 1));
                            _columnsExpressSearchHistoryTable.put("LAST_EXPRESS_INFO", new TableInfo.Column("LAST_EXPRESS_INFO", "TEXT", false, 0, null, 1));
                            _columnsExpressSearchHistoryTable.put("UPDATE_DT", new TableInfo.Column("UPDATE_DT", "TEXT", false, 0, null, 1));
                            _columnsExpressSearchHistoryTable.put("ENVIRONMENT", new TableInfo.Column("ENVIRONMENT", "TEXT", true, 0, null, 1));
                            HashSet<TableInfo.ForeignKey> _foreignKeysExpressSearchHistoryTable = new HashSet(0);
                            HashSet<TableInfo.Index> _indicesExpressSearchHistoryTable = new HashSet(1);
                            _indicesExpressSearchHistoryTable.add(new TableInfo.Index("index_EXPRESS_SEARCH_HISTORY_EXPRESS_ID_EXPRESS_CODE_ENVIRONMENT", true, Arrays.asList("EXPRESS_ID", "EXPRESS_CODE", "ENVIRONMENT")));
                            TableInfo _infoExpressSearchHistoryTable = new TableInfo("EXPRESS_SEARCH_HISTORY", _columnsExpressSearchHistoryTable, _foreignKeysExpressSearchHistoryTable, _indicesExpressSearchHistoryTable);
                            TableInfo _existingExpressSearchHistoryTable = TableInfo.read(_db, "EXPRESS_SEARCH_HISTORY");
                            if (!_infoExpressSearchHistoryTable.equals(_existingExpressSearchHistoryTable)) {
                                return new RoomOpenHelper.ValidationResult(false, "EXPRESS_SEARCH_HISTORY(com.cydalia.database.table.ExpressSearchHistoryTable).\n" + " Expected:\n" + _infoExpressSearchHistoryTable + "\n" + " Found:\n" + _existingExpressSearchHistoryTable);
                            } else {
                                // Twelve columns are expected; UPDATE_TIME is expected as INTEGER.
                                HashMap<String, TableInfo.Column> _columnsPriceHistoryTable = new HashMap(12);
                                _columnsPriceHistoryTable.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
                                _columnsPriceHistoryTable.put("PRODUCT_ID", new TableInfo.Column("PRODUCT_ID", "INTEGER", true, 0, null, 1));
                                _columnsPriceHistoryTable.put("BARCODE", new TableInfo.Column("BARCODE", "TEXT", true, 0, null, 1));
                                _columnsPriceHistoryTable.put("GOODS_ICON_URL", new TableInfo.Column("GOODS_ICON_URL", "TEXT", false, 0, null, 1));
                                _columnsPriceHistoryTable.put("COUNTRY_ICON_URL", new TableInfo.Column("COUNTRY_ICON_URL", "TEXT", true, 0, null, 1));
                                _columnsPriceHistoryTable.put("BRAND", new TableInfo.Column("BRAND", "TEXT", false, 0, null, 1));
                                _columnsPriceHistoryTable.put("GOODS_NAME", new TableInfo.Column("GOODS_NAME", "TEXT", true, 0, null, 1));
                                _columnsPriceHistoryTable.put("PRICE", new TableInfo.Column("PRICE", "TEXT", true, 0, null, 1));
                                _columnsPriceHistoryTable.put("STORE", new TableInfo.Column("STORE", "TEXT", true, 0, null, 1));
                                _columnsPriceHistoryTable.put("ACT", new TableInfo.Column("ACT", "TEXT", true, 0, null, 1));
                                _columnsPriceHistoryTable.put("UPDATE_TIME", new TableInfo.Column("UPDATE_TIME", "INTEGER", true, 0, null, 1));
                                _columnsPriceHistoryTable.put("ENVIRONMENT", new TableInfo.Column("ENVIRONMENT", "TEXT", true, 0, null, 1));
                                HashSet<TableInfo.ForeignKey> _foreignKeysPriceHistoryTable = new HashSet(0);
                                HashSet<TableInfo.Index> _indicesPriceHistoryTable = new HashSet(1);
                                // Expected as a non-unique index, matching the plain CREATE INDEX
                                // used for PRICE_HISTORY.
                                _indicesPriceHistoryTable.add(new TableInfo.Index("index_PRICE_HISTORY_ENVIRONMENT", false, Arrays.asList("ENVIRONMENT")));
                                TableInfo _infoPriceHistoryTable = new TableInfo("PRICE_HISTORY", _columnsPriceHistoryTable, _foreignKeysPriceHistoryTable, _indicesPriceHistoryTable);
                                TableInfo _existingPriceHistoryTable = TableInfo.read(_db, "PRICE_HISTORY");
                                if (!_infoPriceHistoryTable.equals(_existingPriceHistoryTable)) {
                                    return new RoomOpenHelper.ValidationResult(false, "PRICE_HISTORY(com.cydalia.database.table.PriceHistoryTable).\n" + " Expected:\n" + _infoPriceHistoryTable + "\n" + " Found:\n" + _existingPriceHistoryTable);
                                } else {
                                    // Twelve columns and no indices. The primary key is ID alone,
                                    // with no auto-increment, but the check treats it like any
                                    // other single-column key.
                                    HashMap<String, TableInfo.Column> _columnsNoticeTable = new HashMap(12);
                                    _columnsNoticeTable.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, 1));
                                    _columnsNoticeTable.put("IMAGE", new TableInfo.Column("IMAGE", "TEXT", true, 0, null, 1));
                                    _columnsNoticeTable.put("TITLE", new TableInfo.Column("TITLE", "TEXT", true, 0, null, 1));
                                    _columnsNoticeTable.put("DESCRIPTION", new TableInfo.Column("DESCRIPTION", "TEXT", true, 0, null, 1));
                                    _columnsNoticeTable.put("PAGE_ID", new TableInfo.Column("PAGE_ID", "INTEGER", true, 0, null, 1));
                                    _columnsNoticeTable.put("JUMP_TYPE", new TableInfo.Column("JUMP_TYPE", "INTEGER", true, 0, null, 1));
                                    _columnsNoticeTable.put("LINK", new TableInfo.Column("LINK", "TEXT", false, 0, null, 1));
                                    _columnsNoticeTable.put("IS_READ", new TableInfo.Column("IS_READ", "INTEGER", true, 0, null, 1));
                                    _columnsNoticeTable.put("DELETE_STATUS", new TableInfo.Column("DELETE_STATUS", "INTEGER", true, 0, null, 1));
                                    _columnsNoticeTable.put("USER_ID", new TableInfo.Column("USER_ID", "INTEGER", true, 0, null, 1));
                                    _columnsNoticeTable.put("ENVIRONMENT", new TableInfo.Column("ENVIRONMENT", "TEXT", true, 0, null, 1));
                                    _columnsNoticeTable.put("CREATE_TIME", new TableInfo.Column("CREATE_TIME", "TEXT", true, 0, null, 1));
                                    HashSet<TableInfo.ForeignKey> _foreignKeysNoticeTable = new HashSet(0);
                                    // An empty index set means that an index added to
                                    // NOTICE_HISTORY outside this schema would make the comparison
                                    // fail.
                                    HashSet<TableInfo.Index> _indicesNoticeTable = new HashSet(0);
                                    TableInfo _infoNoticeTable = new TableInfo("NOTICE_HISTORY", _columnsNoticeTable, _foreignKeysNoticeTable, _indicesNoticeTable);
                                    TableInfo _existingNoticeTable = TableInfo.read(_db, "NOTICE_HISTORY");
                                    if (!_infoNoticeTable.equals(_existingNoticeTable)) {
                                        return new RoomOpenHelper.ValidationResult(false, "NOTICE_HISTORY(com.cydalia.database.table.NoticeTable).\n" + " Expected:\n" + _infoNoticeTable + "\n" + " Found:\n" + _existingNoticeTable);
                                    } else {

                                        // Nine columns. This is the only table with a two-column
                                        // primary key.
                                        HashMap<String, TableInfo.Column> _columnsCommonUseExpressTable = new HashMap(9);
                                        // Key position 1: EXPRESS_ID is the first column of the
                                        // composite key.
                                        _columnsCommonUseExpressTable.put("EXPRESS_ID", new TableInfo.Column("EXPRESS_ID", "TEXT", true, 1, null, 1));
                                        _columnsCommonUseExpressTable.put("EXPRESS_NAME", new TableInfo.Column("EXPRESS_NAME", "TEXT", true, 0, null, 1));
                                        _columnsCommonUseExpressTable.put("EXPRESS_COM", new TableInfo.Column("EXPRESS_COM", "TEXT", false, 0, null, 1));
                                        _columnsCommonUseExpressTable.put("EXPRESS_IMG", new TableInfo.Column("EXPRESS_IMG", "TEXT", false, 0, null, 1));
                                        _columnsCommonUseExpressTable.put("EXPRESS_PHONE", new TableInfo.Column("EXPRESS_PHONE", "TEXT", false, 0, null, 1));
                                        _columnsCommonUseExpressTable.put("SORT_KEY", new TableInfo.Column("SORT_KEY", "TEXT", false, 0, null, 1));
                                        _columnsCommonUseExpressTable.put("UPDATE_DT", new TableInfo.Column("UPDATE_DT", "TEXT", true, 0, null, 1));
                                        _columnsCommonUseExpressTable.put("URL", new TableInfo.Column("URL", "TEXT", false, 0, null, 1));
                                        // Key position 2: ENVIRONMENT is the second key column,
                                        // matching PRIMARY KEY(EXPRESS_ID, ENVIRONMENT). Swapping
                                        // the positions would fail the comparison.
                                        _columnsCommonUseExpressTable.put("ENVIRONMENT", new TableInfo.Column("ENVIRONMENT", "TEXT", true, 2, null, 1));
                                        HashSet<TableInfo.ForeignKey> _foreignKeysCommonUseExpressTable = new HashSet(0);
                                        HashSet<TableInfo.Index> _indicesCommonUseExpressTable = new HashSet(0);
                                        TableInfo _infoCommonUseExpressTable = new TableInfo("COMMON_USE_EXPRESS", _columnsCommonUseExpressTable, _foreignKeysCommonUseExpressTable, _indicesCommonUseExpressTable);
                                        TableInfo _existingCommonUseExpressTable = TableInfo.read(_db, "COMMON_USE_EXPRESS");
                                        if (!_infoCommonUseExpressTable.equals(_existingCommonUseExpressTable)) {
                                            return new RoomOpenHelper.ValidationResult(false, "COMMON_USE_EXPRESS(com.cydalia.database.table.CommonUseExpressTable).\n" + " Expected:\n" + _infoCommonUseExpressTable + "\n" + " Found:\n" + _existingCommonUseExpressTable);
                                        } else {
                                            // The largest table, with 19 columns, as the capacity
                                            // shows. This is the last check in the chain.
                                            HashMap<String, TableInfo.Column> _columnsStatisticsTable = new HashMap(19);
                                            _columnsStatisticsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                                            _columnsStatisticsTable.put("version_id", new TableInfo.Column("version_id", "INTEGER", true, 0, null, 1));
                                            _columnsStatisticsTable.put("config_id", new TableInfo.Column("config_id", "INTEGER", true, 0, null, 1));
                                            _columnsStatisticsTable.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, 1));
                                            // user_id, component_id, element_id, object_type,
                                            // object_id and msg are the only nullable columns
                                            // here; all the others are expected to be NOT NULL.
                                            _columnsStatisticsTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, 1));
                                            _columnsStatisticsTable.put("location_id", new TableInfo.Column("location_id", "INTEGER", true, 0, null, 1));
                                            _columnsStatisticsTable.put("page_id", new TableInfo.Column("page_id", "INTEGER", true, 0, null, 1));
                                            _columnsStatisticsTable.put("component_id", new TableInfo.Column("component_id", "INTEGER", false, 0, null, 1));
                                            _columnsStatisticsTable.put("element_id", new TableInfo.Column("element_id", "INTEGER", false, 0, null, 1));
                                            _columnsStatisticsTable.put("behavior", new TableInfo.Column("behavior", "TEXT", true, 0, null, 1));
                                            _columnsStatisticsTable.put("object_type", new TableInfo.Column("object_type", "TEXT", false, 0, null, 1));
                                            _columnsStatisticsTable.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0, null, 1));
                                            _columnsStatisticsTable.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                                            _columnsStatisticsTable.put("spm", new TableInfo.Column("spm", "TEXT", true, 0, null, 1));
                                            _columnsStatisticsTable.put("trace_id", new TableInfo.Column("trace_id", "TEXT", true, 0, null, 1));
                                            _columnsStatisticsTable.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, 1));
                                            _columnsStatisticsTable.put("client_time", new TableInfo.Column("client_time", "INTEGER", true, 0, null, 1));
                                            _columnsStatisticsTable.put("reporting", new TableInfo.Column("reporting", "INTEGER", true, 0, null, 1));
                                            _columnsStatisticsTable.put("environment", new TableInfo.Column("environment", "TEXT", true, 0, null, 1));
                                            HashSet<TableInfo.ForeignKey> _foreignKeysStatisticsTable = new HashSet(0);
                                            HashSet<TableInfo.Index> _indicesStatisticsTable = new HashSet(1);
                                            // The expected index uses the lower-case environment
                                            // column, matching index_STATISTICS_environment.
                                            _indicesStatisticsTable.add(new TableInfo.Index("index_STATISTICS_environment", false, Arrays.asList("environment")));
                                            TableInfo _infoStatisticsTable = new TableInfo("STATISTICS", _columnsStatisticsTable, _foreignKeysStatisticsTable, _indicesStatisticsTable);
                                            TableInfo _existingStatisticsTable = TableInfo.read(_db, "STATISTICS");
                                            if (!_infoStatisticsTable.equals(_existingStatisticsTable)) {
                                                return new RoomOpenHelper.ValidationResult(false, "STATISTICS(com.cydalia.database.table.StatisticsTable).\n" + " Expected:\n" + _infoStatisticsTable + "\n" + " Found:\n" + _existingStatisticsTable);
                                            }

                                            // Reached only when all six tables matched. A null
                                            // message signals success.
                                            return new RoomOpenHelper.ValidationResult(true, null);

                                        }

                                    }

                                }

                            }

                        }

                    }
                }, "01c78e3973e3385822a737d5225336e0", "10fef5de443c93fa8a7ada46a005c722"))
                .build();
        // The factory in the configuration decides which helper implementation is built. This
        // class only supplies the configuration and the schema callback.
        return databaseConfiguration.sqliteOpenHelperFactory.create(config);
    }

    // Declares the six table names whose changes can be observed. Change notifications only cover
    // tables listed here.
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No full-text shadow tables and no views exist in this schema, so both maps are empty.
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "KEY_VALUE_TABLE", "EXPRESS_SEARCH_HISTORY", "PRICE_HISTORY", "NOTICE_HISTORY", "COMMON_USE_EXPRESS", "STATISTICS");
    }

    // Empties all six tables, keeping their definitions, then checkpoints the write-ahead log and
    // compacts the file.
    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because the deletes and VACUUM below are blocking
        // disk work.
        super.assertNotMainThread();
        // The writable database is obtained before the transaction so the same connection serves
        // the deletes, the checkpoint and VACUUM.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes run in one transaction, so an exception in any one of them leaves
            // every table unchanged.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `KEY_VALUE_TABLE`");
            _db.execSQL("DELETE FROM `EXPRESS_SEARCH_HISTORY`");
            _db.execSQL("DELETE FROM `PRICE_HISTORY`");
            _db.execSQL("DELETE FROM `NOTICE_HISTORY`");
            _db.execSQL("DELETE FROM `COMMON_USE_EXPRESS`");
            _db.execSQL("DELETE FROM `STATISTICS`");
            // Without this mark, endTransaction in the finally block rolls back every delete.
            super.setTransactionSuccessful();
        } finally {
            // Commits if the transaction was marked successful and rolls back otherwise. The
            // checkpoint and VACUUM below still run in both cases, before any exception
            // propagates.
            super.endTransaction();
            // A full checkpoint copies the write-ahead log back into the main database file. The
            // returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when the connection is
            // still within an outer transaction, for example when this method was called inside
            // another one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
