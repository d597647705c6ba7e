/*
 * Data access for two tables, express search history and commonly used express entries, each
 * filtered by an environment string. The constructor builds three statement adapters over the
 * shared RoomDatabase: an upsert for each table and a delete by ID for history rows. The write
 * methods run those adapters inside a transaction that they begin and end on that database. The
 * two query methods bind the environment, read the cursor into entity lists with the greatest
 * UPDATE_DT first, and close the cursor and release the pooled statement even when mapping fails.
 * Every method first asserts that it is not running inside a suspending transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.entity.CommonUseExpress;
import app.cache.entity.ExpressSearchHistory;

import java.util.ArrayList;
import java.util.List;

public final class ExpressDaoImpl implements ExpressHistoryDao {
  /**
   * Shared database handle; every query and transaction here runs against it, and all three
   * adapters are bound to the same instance.
   */
  public final RoomDatabase db;

  /**
   * Upsert for search history rows; its bind step fills ten placeholders in the column order
   * written in the INSERT text.
   */
  public final EntityInsertionAdapter<ExpressSearchHistory> historyInsertAdapter;

  /**
   * Upsert for commonly used express rows, with nine placeholders and no ID column.
   */
  public final EntityInsertionAdapter<CommonUseExpress> commonInsertAdapter;

  /**
   * Deletes one history row per entity, matched only on its record id.
   */
  public final EntityDeletionOrUpdateAdapter<ExpressSearchHistory> historyDeleteAdapter;

  /**
   * Takes the database that owns both tables; each adapter keeps this reference to obtain its
   * reusable statement.
   */
  public ExpressDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.historyInsertAdapter = new EntityInsertionAdapter<ExpressSearchHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a record id of 0 into NULL, so 0 means "no id" and is not written as
        // a literal key. An id such as 7 is bound as is, and OR REPLACE then overwrites the
        // existing row with ID 7 instead of failing.
        return "INSERT OR REPLACE INTO `EXPRESS_SEARCH_HISTORY` (`ID`,`EXPRESS_CODE`,`EXPRESS_ID`,`EXPRESS_NAME`,`EXPRESS_COM`,`EXPRESS_IMG`,`STATUS`,`LAST_EXPRESS_INFO`,`UPDATE_DT`,`ENVIRONMENT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ExpressSearchHistory value) {
        // The record id is bound without a null check; every other field is a nullable string that
        // becomes SQL NULL when absent.
        statement.bindLong(1, value.getRecordId());
        // Placeholders 2 to 10 must follow the column order in createQuery; reordering one side
        // without the other shifts every value into the wrong column.
        if (value.getExpressCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getExpressCode());
        }
        if (value.getExpressId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getExpressId());
        }
        if (value.getExpressName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getExpressName());
        }
        if (value.getExpressCom() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getExpressCom());
        }
        if (value.getExpressImg() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getExpressImg());
        }
        if (value.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStatus());
        }
        if (value.getLastExpressInfo() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getLastExpressInfo());
        }
        if (value.getUpdateDt() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getUpdateDt());
        }
        if (value.getEnvironment() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getEnvironment());
        }
      }
    };
    this.commonInsertAdapter = new EntityInsertionAdapter<CommonUseExpress>(__db) {
      @Override
      public String createQuery() {
        // Every value, EXPRESS_ID included, is bound as given; OR REPLACE overwrites a row that
        // clashes with a unique key instead of throwing.
        return "INSERT OR REPLACE INTO `COMMON_USE_EXPRESS` (`EXPRESS_ID`,`EXPRESS_NAME`,`EXPRESS_COM`,`EXPRESS_IMG`,`EXPRESS_PHONE`,`SORT_KEY`,`UPDATE_DT`,`URL`,`ENVIRONMENT`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CommonUseExpress value) {
        // Same null-to-NULL pattern; placeholder i takes the i-th column listed in the INSERT.
        if (value.getExpressId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getExpressId());
        }
        if (value.getExpressName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getExpressName());
        }
        if (value.getExpressCom() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getExpressCom());
        }
        if (value.getExpressImg() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getExpressImg());
        }
        if (value.getExpressPhone() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getExpressPhone());
        }
        if (value.getSortKey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSortKey());
        }
        if (value.getUpdateDt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getUpdateDt());
        }
        if (value.getUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getUrl());
        }
        if (value.getEnvironment() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getEnvironment());
        }
      }
    };
    this.historyDeleteAdapter = new EntityDeletionOrUpdateAdapter<ExpressSearchHistory>(__db) {
      @Override
      public String createQuery() {
        // Only the ID matters for deletion, so an entity needs just a correct record id and its
        // other fields are ignored.
        return "DELETE FROM `EXPRESS_SEARCH_HISTORY` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ExpressSearchHistory value) {
        // An entity whose record id is 0 matches only a row actually stored with ID 0.
        statement.bindLong(1, value.getRecordId());
      }
    };
  }

  @Override
  public List<ExpressSearchHistory> queryExpressSearchHistory(String environment) {
    final String _sql = "SELECT `EXPRESS_SEARCH_HISTORY`.`ID` AS `ID`, `EXPRESS_SEARCH_HISTORY`.`EXPRESS_CODE` AS `EXPRESS_CODE`, `EXPRESS_SEARCH_HISTORY`.`EXPRESS_ID` AS `EXPRESS_ID`, `EXPRESS_SEARCH_HISTORY`.`EXPRESS_NAME` AS `EXPRESS_NAME`, `EXPRESS_SEARCH_HISTORY`.`EXPRESS_COM` AS `EXPRESS_COM`, `EXPRESS_SEARCH_HISTORY`.`EXPRESS_IMG` AS `EXPRESS_IMG`, `EXPRESS_SEARCH_HISTORY`.`STATUS` AS `STATUS`, `EXPRESS_SEARCH_HISTORY`.`LAST_EXPRESS_INFO` AS `LAST_EXPRESS_INFO`, `EXPRESS_SEARCH_HISTORY`.`UPDATE_DT` AS `UPDATE_DT`, `EXPRESS_SEARCH_HISTORY`.`ENVIRONMENT` AS `ENVIRONMENT` FROM EXPRESS_SEARCH_HISTORY WHERE ENVIRONMENT=? ORDER BY UPDATE_DT DESC";
    // Borrows a pooled statement sized for one argument; the finally block below must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null environment binds NULL, and because ENVIRONMENT=NULL is never true in SQL, the result
    // is then an empty list.
    if (environment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, environment);
    }
    // Room throws here, before any cursor is opened, if the call happens inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    // false asks for the live cursor rather than a copied one, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are resolved once, by alias, before the loop; a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfExpressCode = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_CODE");
      final int _cursorIndexOfExpressId = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_ID");
      final int _cursorIndexOfExpressName = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_NAME");
      final int _cursorIndexOfExpressCom = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_COM");
      final int _cursorIndexOfExpressImg = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_IMG");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfLastExpressInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "LAST_EXPRESS_INFO");
      final int _cursorIndexOfUpdateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_DT");
      final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "ENVIRONMENT");
      // The row count presizes the list so it does not grow while filling; zero rows give an empty
      // list, never null.
      final List<ExpressSearchHistory> _result = new ArrayList<ExpressSearchHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExpressSearchHistory _item;
        _item = new ExpressSearchHistory();
        _item.setRecordId(_cursor.getInt(_cursorIndexOfRecordId));
        _item.setExpressCode(_cursor.getString(_cursorIndexOfExpressCode));
        _item.setExpressId(_cursor.getString(_cursorIndexOfExpressId));
        _item.setExpressName(_cursor.getString(_cursorIndexOfExpressName));
        _item.setExpressCom(_cursor.getString(_cursorIndexOfExpressCom));
        _item.setExpressImg(_cursor.getString(_cursorIndexOfExpressImg));
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setLastExpressInfo(_cursor.getString(_cursorIndexOfLastExpressInfo));
        _item.setUpdateDt(_cursor.getString(_cursorIndexOfUpdateDt));
        _item.setEnvironment(_cursor.getString(_cursorIndexOfEnvironment));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping throws; the statement
      // returns to Room's pool and must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertExpressSearch(ExpressSearchHistory exHistory) {
    db.assertNotSuspendingTransaction();
    // endTransaction commits only if setTransactionSuccessful was reached, so if the insert
    // throws, the write is rolled back.
    db.beginTransaction();
    try {
      historyInsertAdapter.insert(exHistory);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<CommonUseExpress> queryLastCommonUseExpressList(String environment) {
    // LIMIT 5 caps the list at the five rows with the greatest UPDATE_DT for the environment; SQL
    // gives no defined order among ties.
    final String _sql = "SELECT `COMMON_USE_EXPRESS`.`EXPRESS_ID` AS `EXPRESS_ID`, `COMMON_USE_EXPRESS`.`EXPRESS_NAME` AS `EXPRESS_NAME`, `COMMON_USE_EXPRESS`.`EXPRESS_COM` AS `EXPRESS_COM`, `COMMON_USE_EXPRESS`.`EXPRESS_IMG` AS `EXPRESS_IMG`, `COMMON_USE_EXPRESS`.`EXPRESS_PHONE` AS `EXPRESS_PHONE`, `COMMON_USE_EXPRESS`.`SORT_KEY` AS `SORT_KEY`, `COMMON_USE_EXPRESS`.`UPDATE_DT` AS `UPDATE_DT`, `COMMON_USE_EXPRESS`.`URL` AS `URL`, `COMMON_USE_EXPRESS`.`ENVIRONMENT` AS `ENVIRONMENT` FROM COMMON_USE_EXPRESS WHERE ENVIRONMENT=? ORDER BY UPDATE_DT DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the history query, a null environment matches no rows and yields an empty list.
    if (environment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, environment);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfExpressId = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_ID");
      final int _cursorIndexOfExpressName = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_NAME");
      final int _cursorIndexOfExpressCom = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_COM");
      final int _cursorIndexOfExpressImg = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_IMG");
      final int _cursorIndexOfExpressPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPRESS_PHONE");
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "SORT_KEY");
      final int _cursorIndexOfUpdateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_DT");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "URL");
      final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "ENVIRONMENT");
      // Presized from the row count; an empty result gives an empty list.
      final List<CommonUseExpress> _result = new ArrayList<CommonUseExpress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommonUseExpress _item;
        final String _tmpExpressId;
        _tmpExpressId = _cursor.getString(_cursorIndexOfExpressId);
        final String _tmpExpressName;
        _tmpExpressName = _cursor.getString(_cursorIndexOfExpressName);
        final String _tmpExpressCom;
        _tmpExpressCom = _cursor.getString(_cursorIndexOfExpressCom);
        final String _tmpExpressImg;
        _tmpExpressImg = _cursor.getString(_cursorIndexOfExpressImg);
        final String _tmpExpressPhone;
        _tmpExpressPhone = _cursor.getString(_cursorIndexOfExpressPhone);
        final String _tmpSortKey;
        _tmpSortKey = _cursor.getString(_cursorIndexOfSortKey);
        final String _tmpUpdateDt;
        _tmpUpdateDt = _cursor.getString(_cursorIndexOfUpdateDt);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpEnvironment;
        _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
        // Unlike history rows, these entities are built through the nine-argument constructor. All
        // arguments are strings, so passing them in the wrong order would still compile and
        // silently mix fields.
        _item = new CommonUseExpress(_tmpExpressId,_tmpExpressName,_tmpExpressCom,_tmpExpressImg,_tmpExpressPhone,_tmpSortKey,_tmpUpdateDt,_tmpUrl,_tmpEnvironment);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteExpressSearch(List<ExpressSearchHistory> exHistory) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity in list order inside this single
      // transaction. A failure partway rolls back the earlier deletes too, and an empty list
      // deletes nothing.
      historyDeleteAdapter.handleMultiple(exHistory);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertCommonUseExpress(CommonUseExpress commonUseExpress) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // A row clashing on a unique key is replaced; if the insert throws, the transaction ends
      // without success and nothing is kept.
      commonInsertAdapter.insert(commonUseExpress);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
