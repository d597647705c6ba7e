/*
 * Room DAO for express search history and commonly used express entries, with every query filtered
 * by an environment string. Both queries return the rows with the newest UPDATE_DT first. Inserts
 * replace a conflicting row, so saving an existing entry again updates it in place. DefaultImpls
 * supplies the default-argument form of the common-use query.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.cache.entity.CommonUseExpress;
import app.cache.entity.ExpressSearchHistory;

import java.util.List;

@Dao
public interface ExpressHistoryDao {
    @Query("SELECT * FROM EXPRESS_SEARCH_HISTORY WHERE ENVIRONMENT=:environment ORDER BY UPDATE_DT DESC")
    List<ExpressSearchHistory> queryExpressSearchHistory(String environment);

    /**
     * LIMIT caps the result; with 8 matching rows, only the 5 most recently updated are returned.
     */
    @Query("SELECT * FROM COMMON_USE_EXPRESS WHERE ENVIRONMENT=:environment ORDER BY UPDATE_DT DESC LIMIT 5")
    List<CommonUseExpress> queryLastCommonUseExpressList(String environment);

    @Delete
    void deleteExpressSearch(List<ExpressSearchHistory> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCommonUseExpress(CommonUseExpress commonUseExpress);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertExpressSearch(ExpressSearchHistory expressSearchHistory);

    final class DefaultImpls {
        // Falls back to the "release" environment when bit 1 of the mask is set.
        public static /* synthetic */ List queryLastCommonUseExpressList$default(ExpressHistoryDao expressHistoryDao, String environment, int mask, Object superCall) {
            // A non-null superCall is rejected, so this helper only supports the plain call form.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryLastCommonUseExpressList");
            }
            if ((mask & 1) != 0) {
                environment = "release";
            }
            return expressHistoryDao.queryLastCommonUseExpressList(environment);
        }
    }
}
