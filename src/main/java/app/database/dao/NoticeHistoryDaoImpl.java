/*
 * Reads and writes notice records in the NOTICE_HISTORY table through Room, with every query
 * scoped by an environment string and a user id. Writes go through two adapters built once in the
 * constructor: one does INSERT OR REPLACE, the other does UPDATE OR REPLACE keyed on ID. Each
 * write call wraps its adapter in its own transaction, so a batch commits or rolls back as a
 * whole. Each read acquires a pooled RoomSQLiteQuery, binds its arguments and maps the cursor,
 * then closes the cursor and releases the query in a finally block. Only rows with DELETE_STATUS 0
 * reach the list query, while the minimum and maximum ID queries look at every delete status.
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

import app.cache.entity.NoticeHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoticeHistoryDaoImpl implements NoticeDao {
  // Shared database handle; every method checks and opens transactions on it, and both adapters
  // compile their statements against it.
  public final RoomDatabase __db;

  // On a conflict this adapter's SQL replaces the existing row with the same ID, so inserting a
  // notice that is already stored overwrites all twelve columns instead of failing.
  public final EntityInsertionAdapter<NoticeHistory> __insertionAdapterOfNoticeHistory;

  public final EntityDeletionOrUpdateAdapter<NoticeHistory> __updateAdapterOfNoticeHistory;

  public NoticeHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoticeHistory = new EntityInsertionAdapter<NoticeHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NOTICE_HISTORY` (`ID`,`IMAGE`,`TITLE`,`DESCRIPTION`,`PAGE_ID`,`JUMP_TYPE`,`LINK`,`IS_READ`,`DELETE_STATUS`,`USER_ID`,`ENVIRONMENT`,`CREATE_TIME`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoticeHistory value) {
        // ID is bound as it is, with no nullif, so a record id of 0 is stored as key 0 rather than
        // generated.
        stmt.bindLong(1, value.getRecordId());
        // Each nullable string column gets an explicit NULL when its getter returns null. The
        // binding positions must follow the column order written in createQuery.
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getPageId());
        stmt.bindLong(6, value.getJumpType());
        if (value.getLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLink());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; queryAllNoticeList reads it
        // back as true for any nonzero value.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getDeleteStatus());
        stmt.bindLong(10, value.getUserId());
        if (value.getEnvironment() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEnvironment());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreateTime());
        }
      }
    };
    // UPDATE OR REPLACE rewrites every column of the row whose ID equals the entity's record id. A
    // notice with no matching row changes nothing and is not inserted.
    this.__updateAdapterOfNoticeHistory = new EntityDeletionOrUpdateAdapter<NoticeHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `NOTICE_HISTORY` SET `ID` = ?,`IMAGE` = ?,`TITLE` = ?,`DESCRIPTION` = ?,`PAGE_ID` = ?,`JUMP_TYPE` = ?,`LINK` = ?,`IS_READ` = ?,`DELETE_STATUS` = ?,`USER_ID` = ?,`ENVIRONMENT` = ?,`CREATE_TIME` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoticeHistory value) {
        // Positions 1 to 12 mirror the insert binding, so the SET list receives the same values in
        // the same order.
        stmt.bindLong(1, value.getRecordId());
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getPageId());
        stmt.bindLong(6, value.getJumpType());
        if (value.getLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLink());
        }
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getDeleteStatus());
        stmt.bindLong(10, value.getUserId());
        if (value.getEnvironment() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEnvironment());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreateTime());
        }
        // The thirteenth argument fills WHERE ID = ?, again from the record id, so ID is set to
        // the value it already has.
        stmt.bindLong(13, value.getRecordId());
      }
    };
  }

  @Override
  public void insertNotices(final List<NoticeHistory> noticeList) {
    // This is Room's guard against running this blocking write inside a suspending transaction,
    // and it runs before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any insert in the list throws, setTransactionSuccessful is skipped and endTransaction
      // rolls back every row already written in this call. An empty list commits nothing.
      __insertionAdapterOfNoticeHistory.insert(noticeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int queryIsHaveDeleteData(final String enviroment, final int userId) {
    // Counts rows with DELETE_STATUS 1 for the environment and user pair. It returns the count
    // itself, so a yes-or-no answer is a result greater than zero.
    final String _sql = "SELECT COUNT(*) FROM NOTICE_HISTORY WHERE ENVIRONMENT =? and USER_ID=? AND DELETE_STATUS = 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null environment is bound as SQL NULL, and ENVIRONMENT = NULL is never true, so the query
    // then matches no rows.
    if (enviroment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, enviroment);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the zero fallback only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement returns the query object to Room's
      // shared pool. This runs even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryMinMsgId(final String enviroment, final int userId) {
    // This query looks at every delete status, unlike the list query. With no matching rows, MIN
    // yields one row holding NULL, so moveToFirst succeeds and the value comes from getInt on a
    // null column, not from the else branch.
    final String _sql = "SELECT MIN(ID) FROM NOTICE_HISTORY WHERE ENVIRONMENT =? and USER_ID=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (enviroment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, enviroment);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateNotices(final List<NoticeHistory> noticeList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per element inside this transaction, so a failure on
      // any element undoes the earlier ones.
      __updateAdapterOfNoticeHistory.handleMultiple(noticeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNotice(final NoticeHistory notice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNoticeHistory.handle(notice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int queryMaxMsgId(final String enviroment, final int userId) {
    // Binding and NULL handling match queryMinMsgId. For example, stored IDs 3, 7 and 12 for the
    // pair give 12, whatever their delete status.
    final String _sql = "SELECT MAX(ID) FROM NOTICE_HISTORY WHERE ENVIRONMENT =? and USER_ID=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (enviroment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, enviroment);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NoticeHistory> queryAllNoticeList(final String enviroment, final int userId) {
    // Lists only rows with DELETE_STATUS 0, newest CREATE_TIME first. CREATE_TIME is written as a
    // string, so the order is a text comparison of those values.
    final String _sql = "SELECT `NOTICE_HISTORY`.`ID` AS `ID`, `NOTICE_HISTORY`.`IMAGE` AS `IMAGE`, `NOTICE_HISTORY`.`TITLE` AS `TITLE`, `NOTICE_HISTORY`.`DESCRIPTION` AS `DESCRIPTION`, `NOTICE_HISTORY`.`PAGE_ID` AS `PAGE_ID`, `NOTICE_HISTORY`.`JUMP_TYPE` AS `JUMP_TYPE`, `NOTICE_HISTORY`.`LINK` AS `LINK`, `NOTICE_HISTORY`.`IS_READ` AS `IS_READ`, `NOTICE_HISTORY`.`DELETE_STATUS` AS `DELETE_STATUS`, `NOTICE_HISTORY`.`USER_ID` AS `USER_ID`, `NOTICE_HISTORY`.`ENVIRONMENT` AS `ENVIRONMENT`, `NOTICE_HISTORY`.`CREATE_TIME` AS `CREATE_TIME` FROM NOTICE_HISTORY WHERE ENVIRONMENT =? and USER_ID=? and DELETE_STATUS = 0  ORDER BY CREATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (enviroment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, enviroment);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop, and getColumnIndexOrThrow throws if
      // the result set lacks a named column.
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "IMAGE");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "TITLE");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "DESCRIPTION");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "PAGE_ID");
      final int _cursorIndexOfJumpType = CursorUtil.getColumnIndexOrThrow(_cursor, "JUMP_TYPE");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "LINK");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_READ");
      final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "DELETE_STATUS");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfEnviroment = CursorUtil.getColumnIndexOrThrow(_cursor, "ENVIRONMENT");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATE_TIME");
      // The list is sized from the row count; with no matching rows the method returns an empty
      // list, not null.
      final List<NoticeHistory> _result = new ArrayList<NoticeHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NoticeHistory _item;
        _item = new NoticeHistory();
        _item.setRecordId(_cursor.getInt(_cursorIndexOfRecordId));
        _item.setImage(_cursor.getString(_cursorIndexOfImage));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setPageId(_cursor.getInt(_cursorIndexOfPageId));
        _item.setJumpType(_cursor.getInt(_cursorIndexOfJumpType));
        _item.setLink(_cursor.getString(_cursorIndexOfLink));
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        // Any nonzero IS_READ becomes true, matching the 1 or 0 written by the adapters.
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        _item.setDeleteStatus(_cursor.getInt(_cursorIndexOfDeleteStatus));
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _item.setEnvironment(_cursor.getString(_cursorIndexOfEnviroment));
        _item.setCreateTime(_cursor.getString(_cursorIndexOfCreateTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryUnreadCount(final String envioment, final boolean reading, final int userId,
      final int deleteStatus) {
    // Counts rows whose read flag equals reading and whose delete status equals deleteStatus. For
    // example, reading false with deleteStatus 0 counts the unread notices still shown by
    // queryAllNoticeList.
    final String _sql = "SELECT COUNT(*) FROM NOTICE_HISTORY WHERE ENVIRONMENT = ? and USER_ID = ? and IS_READ = ? and DELETE_STATUS = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (envioment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envioment);
    }
    _argIndex = 2;
    // userId is bound second to match the SQL order, though it is the third Java parameter;
    // reading goes to position 3 as 1 or 0.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 3;
    final int _tmp;
    _tmp = reading ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    _statement.bindLong(_argIndex, deleteStatus);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
