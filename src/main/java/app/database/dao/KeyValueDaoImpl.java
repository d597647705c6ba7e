/*
 * Room-backed implementation of KeyValueDao over a RoomDatabase. Inserts go through an adapter
 * that binds seven columns into an INSERT OR REPLACE and runs inside a transaction. The lookup
 * binds key and environment, maps only the first result row into a new KeyValueRecord, and returns
 * null when there is no row. Both operations first check that they are not running inside a
 * suspending transaction.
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

import app.cache.entity.KeyValueRecord;

public final class KeyValueDaoImpl implements KeyValueDao {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor, so its compiled insert statement is reused by every
     * insertKeyValue call.
     */
    private final EntityInsertionAdapter<KeyValueRecord> __insertionAdapterOfKeyValueRecord;

    public KeyValueDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfKeyValueRecord = new EntityInsertionAdapter<KeyValueRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a record id of 0 into NULL, so a record not yet given an id
                // is inserted with a NULL ID. OR REPLACE overwrites a row that conflicts on a
                // unique column.
                return "INSERT OR REPLACE INTO `KEY_VALUE_TABLE` (`ID`,`KEY_INFO`,`VALUE`,`VERSION`,`UPDATE_TIME`,`ENVIRONMENT`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, KeyValueRecord entity) {
                // Bind indexes are 1-based and follow the column order in the INSERT.
                statement.bindLong(1, entity.getRecordId());
                // Nullable strings are bound with bindNull because the Android statement API
                // rejects a null passed to bindString.
                if (entity.getKeyInfo() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getKeyInfo());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getValue());
                }
                if (entity.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getVersion());
                }
                if (entity.getUpdateTime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUpdateTime());
                }
                if (entity.getEnvironment() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEnvironment());
                }
                if (entity.getCreateTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCreateTime());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<KeyValueRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `KEY_VALUE_TABLE` SET `ID` = ?,`KEY_INFO` = ?,`VALUE` = ?,`VERSION` = ?,`UPDATE_TIME` = ?,`ENVIRONMENT` = ?,`create_time` = ? WHERE `ID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, KeyValueRecord entity) {
                statement.bindLong(1, entity.getRecordId());
                if (entity.getKeyInfo() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getKeyInfo());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getValue());
                }
                if (entity.getVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getVersion());
                }
                if (entity.getUpdateTime() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUpdateTime());
                }
                if (entity.getEnvironment() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEnvironment());
                }
                if (entity.getCreateTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCreateTime());
                }
                statement.bindLong(8, entity.getRecordId());
            }
        };
    }

    @Override
    public void insertKeyValue(KeyValueRecord keyValueRecord) {
        // Room's guard against running this blocking call inside a coroutine-based transaction.
        this.__db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
        // block rolls the insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfKeyValueRecord.insert(keyValueRecord);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public KeyValueRecord queryKeyValueInfoByKeyName(String key, String environment) {
        // The statement is taken from Room's pool sized for 2 arguments and returned to it by
        // release in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `KEY_VALUE_TABLE`.`ID` AS `ID`, `KEY_VALUE_TABLE`.`KEY_INFO` AS `KEY_INFO`, `KEY_VALUE_TABLE`.`VALUE` AS `VALUE`, `KEY_VALUE_TABLE`.`VERSION` AS `VERSION`, `KEY_VALUE_TABLE`.`UPDATE_TIME` AS `UPDATE_TIME`, `KEY_VALUE_TABLE`.`ENVIRONMENT` AS `ENVIRONMENT`, `KEY_VALUE_TABLE`.`create_time` AS `create_time` FROM KEY_VALUE_TABLE WHERE KEY_INFO=? and ENVIRONMENT=?", 2);
        // A null key binds NULL. KEY_INFO = NULL is never true in SQL, so a null key (or a null
        // environment) always yields null.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        if (environment == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, environment);
        }
        this.__db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null means no cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Throws if the result lacks a column, so a schema mismatch fails here instead of
            // reading the wrong column.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            int _cursorIndexOfKeyInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "KEY_INFO");
            int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "VALUE");
            int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "VERSION");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
            int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "ENVIRONMENT");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            KeyValueRecord valueRecord = null;
            // Only the first row is read. With no ORDER BY, which of several rows sharing a key
            // and environment is returned is up to SQLite.
            if (_cursor.moveToFirst()) {
                KeyValueRecord _tmpResult = new KeyValueRecord();
                _tmpResult.setRecordId(_cursor.getInt(_cursorIndexOfId));
                _tmpResult.setKeyInfo(_cursor.getString(_cursorIndexOfKeyInfo));
                _tmpResult.setValue(_cursor.getString(_cursorIndexOfValue));
                _tmpResult.setVersion(_cursor.getString(_cursorIndexOfVersion));
                _tmpResult.setUpdateTime(_cursor.getString(_cursorIndexOfUpdateTime));
                _tmpResult.setEnvironment(_cursor.getString(_cursorIndexOfEnvironment));
                _tmpResult.setCreateTime(_cursor.getString(_cursorIndexOfCreateTime));
                valueRecord = _tmpResult;
            }
            return valueRecord;
        } finally {
            // The cursor is closed and the statement released even when reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }
}
