/*
 * Stores, lists and deletes price history entries in PRICE_HISTORY through Room. The constructor
 * builds an insert adapter and a delete adapter once against the shared database. insert and
 * delete each wrap their adapter call in a transaction. getPrices binds one environment argument
 * to a pooled query and maps each cursor row to a new PriceHistory. Rows are filtered by
 * environment only, with no user column involved.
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

import app.cache.entity.PriceHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PriceHistoryDaoImpl implements PriceHistoryDao {
  public final RoomDatabase __db;

  // Writes entries with INSERT OR REPLACE, so a nonzero id that already exists overwrites that
  // row.
  public final EntityInsertionAdapter<PriceHistory> __insertionAdapterOfPriceHistory;

  public final EntityDeletionOrUpdateAdapter<PriceHistory> __deletionAdapterOfPriceHistory;

  public PriceHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPriceHistory = new EntityInsertionAdapter<PriceHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the key instead of writing 0.
        return "INSERT OR REPLACE INTO `PRICE_HISTORY` (`ID`,`PRODUCT_ID`,`BARCODE`,`GOODS_ICON_URL`,`COUNTRY_ICON_URL`,`BRAND`,`GOODS_NAME`,`PRICE`,`STORE`,`ACT`,`UPDATE_TIME`,`ENVIRONMENT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceHistory value) {
        // The raw id is bound here, and the SQL turns 0 into NULL. For example, a new entry with
        // id 0 gets a fresh key, while an entry read from getPrices keeps its id and replaces its
        // own row.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProductId());
        // Nullable strings become explicit NULLs. PRICE is kept as text, not as a number.
        if (value.getBarcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBarcode());
        }
        if (value.getGoodsIconUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGoodsIconUrl());
        }
        if (value.getCountryIconUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCountryIconUrl());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBrand());
        }
        if (value.getGoodsName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGoodsName());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrice());
        }
        if (value.getStore() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStore());
        }
        if (value.getAct() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAct());
        }
        // UPDATE_TIME is bound as a long, so getPrices sorts it numerically.
        stmt.bindLong(11, value.getUpdateTime());
        if (value.getEnvironment() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEnvironment());
        }
      }
    };
    this.__deletionAdapterOfPriceHistory = new EntityDeletionOrUpdateAdapter<PriceHistory>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on ID alone, so the other fields of the passed entity play no part, and an
        // id absent from the table removes nothing.
        return "DELETE FROM `PRICE_HISTORY` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PriceHistory value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void delete(final List<PriceHistory> delList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One DELETE runs per list element inside a single transaction, so a failure leaves every
      // row in place. An empty list commits nothing.
      __deletionAdapterOfPriceHistory.handleMultiple(delList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PriceHistory priceHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single insert is still wrapped in a transaction, so a failed statement leaves the table
      // unchanged.
      __insertionAdapterOfPriceHistory.insert(priceHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PriceHistory> getPrices(final String environment) {
    // A null environment is bound as NULL, and since ENVIRONMENT = NULL is never true, the result
    // is an empty list.
    final String _sql = "SELECT `PRICE_HISTORY`.`ID` AS `ID`, `PRICE_HISTORY`.`PRODUCT_ID` AS `PRODUCT_ID`, `PRICE_HISTORY`.`BARCODE` AS `BARCODE`, `PRICE_HISTORY`.`GOODS_ICON_URL` AS `GOODS_ICON_URL`, `PRICE_HISTORY`.`COUNTRY_ICON_URL` AS `COUNTRY_ICON_URL`, `PRICE_HISTORY`.`BRAND` AS `BRAND`, `PRICE_HISTORY`.`GOODS_NAME` AS `GOODS_NAME`, `PRICE_HISTORY`.`PRICE` AS `PRICE`, `PRICE_HISTORY`.`STORE` AS `STORE`, `PRICE_HISTORY`.`ACT` AS `ACT`, `PRICE_HISTORY`.`UPDATE_TIME` AS `UPDATE_TIME`, `PRICE_HISTORY`.`ENVIRONMENT` AS `ENVIRONMENT` FROM PRICE_HISTORY WHERE ENVIRONMENT=? ORDER BY UPDATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (environment == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, environment);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once per call, and the lookup throws if a named column is
      // missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "PRODUCT_ID");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "BARCODE");
      final int _cursorIndexOfGoodsIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "GOODS_ICON_URL");
      final int _cursorIndexOfCountryIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "COUNTRY_ICON_URL");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "BRAND");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "GOODS_NAME");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "PRICE");
      final int _cursorIndexOfStore = CursorUtil.getColumnIndexOrThrow(_cursor, "STORE");
      final int _cursorIndexOfAct = CursorUtil.getColumnIndexOrThrow(_cursor, "ACT");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "UPDATE_TIME");
      final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "ENVIRONMENT");
      final List<PriceHistory> _result = new ArrayList<PriceHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PriceHistory _item;
        _item = new PriceHistory();
        // ID is read as an int, while PRODUCT_ID and UPDATE_TIME are read as longs to match their
        // setters.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setProductId(_cursor.getLong(_cursorIndexOfProductId));
        _item.setBarcode(_cursor.getString(_cursorIndexOfBarcode));
        _item.setGoodsIconUrl(_cursor.getString(_cursorIndexOfGoodsIconUrl));
        _item.setCountryIconUrl(_cursor.getString(_cursorIndexOfCountryIconUrl));
        _item.setBrand(_cursor.getString(_cursorIndexOfBrand));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
        _item.setStore(_cursor.getString(_cursorIndexOfStore));
        _item.setAct(_cursor.getString(_cursorIndexOfAct));
        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
        _item.setEnvironment(_cursor.getString(_cursorIndexOfEnvironment));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, closing the cursor and returning the statement to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}
