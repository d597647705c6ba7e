/*
 * Declares the Room operations on PRICE_HISTORY: a replacing insert of one entry, a list of one
 * environment's entries with the newest UPDATE_TIME first, and deletion of a list by key.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.cache.entity.PriceHistory;

import java.util.List;

@Dao
public interface PriceHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PriceHistory priceHistory);

    @Query("SELECT * FROM PRICE_HISTORY WHERE ENVIRONMENT=:environment ORDER BY UPDATE_TIME DESC")
    List<PriceHistory> getPrices(String environment);

    @Delete
    void delete(List<PriceHistory> delList);
}
