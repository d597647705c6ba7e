/*
 * Stores, counts, reads back and deletes rows of the STATISTICS table through Room, mapping each
 * StatisticsTable entity to nineteen columns. The constructor builds an insertion adapter and a
 * deletion adapter on the shared RoomDatabase. insert and delete run those adapters inside a
 * transaction. count and query bind their arguments to a pooled RoomSQLiteQuery, read the
 * resulting Cursor, and close and release both in finally. Rows are filtered by environment and by
 * the reporting flag, which is stored as 1 or 0. Every method blocks the calling thread and first
 * calls assertNotSuspendingTransaction.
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

import com.cydalia.database.table.StatisticsTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StatisticsDao directly on Room's low-level API, so column order, bind positions and
 * cursor reads must all stay in step with the STATISTICS schema by hand.
 */
public final class StatisticsDaoImpl implements StatisticsDao {
  /**
   * All statements and transactions in this class run on this one database instance.
   */
  public final RoomDatabase __db;

  /**
   * Holds the prepared INSERT so repeated insert calls can reuse the same statement text rather
   * than building it again.
   */
  public final EntityInsertionAdapter<StatisticsTable> __insertionAdapterOfStatisticsTable;

  public final EntityDeletionOrUpdateAdapter<StatisticsTable> __deletionAdapterOfStatisticsTable;

  public StatisticsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions below are 1-based and follow the column list in createQuery exactly, so
    // adding or reordering a column means changing both together.
    this.__insertionAdapterOfStatisticsTable = new EntityInsertionAdapter<StatisticsTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id was never set is
        // inserted without an explicit id of 0. Any other id is written as given, and a clash
        // fails under OR ABORT.
        return "INSERT OR ABORT INTO `STATISTICS` (`id`,`version_id`,`config_id`,`device_id`,`user_id`,`location_id`,`page_id`,`component_id`,`element_id`,`behavior`,`object_type`,`object_id`,`count`,`spm`,`trace_id`,`msg`,`client_time`,`reporting`,`environment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatisticsTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVersionId());
        stmt.bindLong(3, value.getConfigId());
        stmt.bindLong(4, value.getDeviceId());
        // Nullable Integer and String fields are checked before binding, because unboxing a null
        // Integer into bindLong would throw a NullPointerException.
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getLocationId());
        stmt.bindLong(7, value.getPageId());
        if (value.getComponentId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getComponentId());
        }
        if (value.getElementId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getElementId());
        }
        if (value.getBehavior() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBehavior());
        }
        if (value.getObjectType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getObjectType());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getObjectId());
        }
        stmt.bindLong(13, value.getCount());
        if (value.getSpm() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSpm());
        }
        if (value.getTraceId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTraceId());
        }
        if (value.getMsg() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMsg());
        }
        // clientTime and deviceId are bound as longs; the remaining numeric ids use the same call
        // with an int widened to long.
        stmt.bindLong(17, value.getClientTime());
        final int _tmp;
        // The boolean is stored as 1 or 0, the same encoding that count and query bind for their
        // reporting filter and that query decodes with != 0.
        _tmp = value.getReporting() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        if (value.getEnvironment() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getEnvironment());
        }
      }
    };
    // Deletes match on id alone, so only getId of each entity matters here; the other fields are
    // ignored.
    this.__deletionAdapterOfStatisticsTable = new EntityDeletionOrUpdateAdapter<StatisticsTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `STATISTICS` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatisticsTable value) {
        // An id with no matching row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter is built but never kept or used.
    new EntityDeletionOrUpdateAdapter<StatisticsTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `STATISTICS` SET `id` = ?,`version_id` = ?,`config_id` = ?,`device_id` = ?,`user_id` = ?,`location_id` = ?,`page_id` = ?,`component_id` = ?,`element_id` = ?,`behavior` = ?,`object_type` = ?,`object_id` = ?,`count` = ?,`spm` = ?,`trace_id` = ?,`msg` = ?,`client_time` = ?,`reporting` = ?,`environment` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatisticsTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVersionId());
        stmt.bindLong(3, value.getConfigId());
        stmt.bindLong(4, value.getDeviceId());
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getLocationId());
        stmt.bindLong(7, value.getPageId());
        if (value.getComponentId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getComponentId());
        }
        if (value.getElementId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getElementId());
        }
        if (value.getBehavior() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBehavior());
        }
        if (value.getObjectType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getObjectType());
        }
        if (value.getObjectId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getObjectId());
        }
        stmt.bindLong(13, value.getCount());
        if (value.getSpm() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSpm());
        }
        if (value.getTraceId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTraceId());
        }
        if (value.getMsg() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMsg());
        }
        stmt.bindLong(17, value.getClientTime());
        final int _tmp;
        _tmp = value.getReporting() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        if (value.getEnvironment() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getEnvironment());
        }
        stmt.bindLong(20, value.getId());
      }
    };
  }

  @Override
  public void delete(final List<StatisticsTable> statistics) {
    // Rejects a call made from inside a suspending transaction, which this blocking code cannot
    // join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once per list element, binding each id in turn. An empty list deletes
      // nothing but still opens and commits an empty transaction.
      __deletionAdapterOfStatisticsTable.handleMultiple(statistics);
      // Marking success must come after every delete. If any delete throws, this line is skipped
      // and endTransaction rolls back the whole batch, so the list is removed all or nothing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count(final String environment, final boolean reporting) {
    // The filter uses environment=?, so a null environment is bound as NULL. In SQL, NULL never
    // equals anything, so that call counts zero rows.
    final String _sql = "SELECT COUNT(id) FROM STATISTICS WHERE environment=? and reporting=?";
    // The second argument to acquire is the number of placeholders (two here); the object comes
    // from a pool and must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (environment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, environment);
    }
    _argIndex = 2;
    // true becomes 1 and false becomes 0, matching how insert stores the flag. For example,
    // count("prod", false) counts rows with environment 'prod' and reporting 0.
    final int _tmp = reporting ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always yields exactly one row, so the 0 fallback only covers a cursor that
      // unexpectedly has no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even if
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final StatisticsTable statistics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // OR ABORT makes a constraint clash, such as a repeated non-zero id, throw.
      // setTransactionSuccessful is then skipped and the insert is rolled back.
      __insertionAdapterOfStatisticsTable.insert(statistics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<StatisticsTable> query(final int limit, final String environment,
      final boolean reporting) {
    // Every column is aliased to its bare name so that the getColumnIndexOrThrow lookups below
    // find them.
    final String _sql = "SELECT `STATISTICS`.`id` AS `id`, `STATISTICS`.`version_id` AS `version_id`, `STATISTICS`.`config_id` AS `config_id`, `STATISTICS`.`device_id` AS `device_id`, `STATISTICS`.`user_id` AS `user_id`, `STATISTICS`.`location_id` AS `location_id`, `STATISTICS`.`page_id` AS `page_id`, `STATISTICS`.`component_id` AS `component_id`, `STATISTICS`.`element_id` AS `element_id`, `STATISTICS`.`behavior` AS `behavior`, `STATISTICS`.`object_type` AS `object_type`, `STATISTICS`.`object_id` AS `object_id`, `STATISTICS`.`count` AS `count`, `STATISTICS`.`spm` AS `spm`, `STATISTICS`.`trace_id` AS `trace_id`, `STATISTICS`.`msg` AS `msg`, `STATISTICS`.`client_time` AS `client_time`, `STATISTICS`.`reporting` AS `reporting`, `STATISTICS`.`environment` AS `environment` FROM STATISTICS WHERE environment=? and reporting=? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (environment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, environment);
    }
    _argIndex = 2;
    final int _tmp = reporting ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    // limit is bound last, as the third placeholder. Under SQLite rules, 0 returns no rows and a
    // negative value removes the cap, so query(-1, env, flag) returns every matching row.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop, and a missing column throws here
      // instead of producing wrong data silently.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersionId = CursorUtil.getColumnIndexOrThrow(_cursor, "version_id");
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "config_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "location_id");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
      final int _cursorIndexOfComponentId = CursorUtil.getColumnIndexOrThrow(_cursor, "component_id");
      final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "element_id");
      final int _cursorIndexOfBehavior = CursorUtil.getColumnIndexOrThrow(_cursor, "behavior");
      final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "object_type");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfSpm = CursorUtil.getColumnIndexOrThrow(_cursor, "spm");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "trace_id");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final int _cursorIndexOfClientTime = CursorUtil.getColumnIndexOrThrow(_cursor, "client_time");
      final int _cursorIndexOfReporting = CursorUtil.getColumnIndexOrThrow(_cursor, "reporting");
      final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
      // The list is presized to the cursor's row count, which is already capped by LIMIT.
      final List<StatisticsTable> _result = new ArrayList<StatisticsTable>(_cursor.getCount());
      // A cursor with no rows skips the loop and returns an empty list, never null.
      while (_cursor.moveToNext()) {
        final StatisticsTable _item;
        _item = new StatisticsTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpVersionId;
        _tmpVersionId = _cursor.getInt(_cursorIndexOfVersionId);
        _item.setVersionId(_tmpVersionId);
        final int _tmpConfigId;
        _tmpConfigId = _cursor.getInt(_cursorIndexOfConfigId);
        _item.setConfigId(_tmpConfigId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmpDeviceId);
        final Integer _tmpUserId;
        // isNull must be checked first, because getInt returns 0 for a NULL cell and a missing
        // user id would otherwise read back as 0.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final int _tmpLocationId;
        _tmpLocationId = _cursor.getInt(_cursorIndexOfLocationId);
        _item.setLocationId(_tmpLocationId);
        final int _tmpPageId;
        _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
        _item.setPageId(_tmpPageId);
        final Integer _tmpComponentId;
        if (_cursor.isNull(_cursorIndexOfComponentId)) {
          _tmpComponentId = null;
        } else {
          _tmpComponentId = _cursor.getInt(_cursorIndexOfComponentId);
        }
        _item.setComponentId(_tmpComponentId);
        final Integer _tmpElementId;
        if (_cursor.isNull(_cursorIndexOfElementId)) {
          _tmpElementId = null;
        } else {
          _tmpElementId = _cursor.getInt(_cursorIndexOfElementId);
        }
        _item.setElementId(_tmpElementId);
        final String _tmpBehavior;
        // getString returns null for a NULL cell, so the String columns need no separate null
        // check.
        _tmpBehavior = _cursor.getString(_cursorIndexOfBehavior);
        _item.setBehavior(_tmpBehavior);
        final String _tmpObjectType;
        _tmpObjectType = _cursor.getString(_cursorIndexOfObjectType);
        _item.setObjectType(_tmpObjectType);
        final String _tmpObjectId;
        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
        _item.setObjectId(_tmpObjectId);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final String _tmpSpm;
        _tmpSpm = _cursor.getString(_cursorIndexOfSpm);
        _item.setSpm(_tmpSpm);
        final String _tmpTraceId;
        _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        _item.setTraceId(_tmpTraceId);
        final String _tmpMsg;
        _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        _item.setMsg(_tmpMsg);
        final long _tmpClientTime;
        _tmpClientTime = _cursor.getLong(_cursorIndexOfClientTime);
        _item.setClientTime(_tmpClientTime);
        final boolean _tmpReporting;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReporting);
        // Any non-zero stored value reads back as true, not just 1.
        _tmpReporting = _tmp_1 != 0;
        _item.setReporting(_tmpReporting);
        final String _tmpEnvironment;
        _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
        _item.setEnvironment(_tmpEnvironment);
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in count, the cursor is closed and the pooled query released on every exit path,
      // including a throw from a setter.
      _cursor.close();
      _statement.release();
    }
  }
}
