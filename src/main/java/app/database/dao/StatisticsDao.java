/*
 * Declares Room access to the STATISTICS table, where rows are selected by environment and a
 * reporting flag. Static helpers put false in place of an omitted reporting argument before
 * delegating to the dao.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.cydalia.database.table.StatisticsTable;

import java.util.List;

@Dao
public interface StatisticsDao {
    @Insert
    void insert(StatisticsTable table);

    /**
     * COUNT(id) counts only rows whose id is not NULL.
     */
    @Query("SELECT COUNT(id) FROM STATISTICS WHERE environment=:environment and reporting=:reporting")
    int count(String environment, boolean reporting);


    /**
     * limit comes first in the Java signature though it binds last in the SQL. With no ORDER BY,
     * the rows come back in no guaranteed order.
     */
    @Query("SELECT * FROM STATISTICS WHERE environment=:environment and reporting=:reporting LIMIT :limit")
    List<StatisticsTable> query(int limit, String environment, boolean reporting);

    @Delete
    void delete(List<StatisticsTable> delList);


    /**
     * Static helpers that fill in reporting when the caller omits it. Mask bit 0x2 in count and
     * 0x4 in query mark it as omitted, and a non-null superCall always throws.
     */
    public final static class StatisticsDaoDefaults {
        /**
         * 默认参数：mask 第 2 位置位时 reporting 取 false
         */
        public static int count(StatisticsDao dao, String environment, boolean reporting, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: count");
            }
            // Other mask bits are ignored, so environment is always passed through as given.
            if ((mask & 0x2)!= 0) {
                reporting = false;
            }

            return dao.count(environment, reporting);
        }


        public static List<StatisticsTable> query(StatisticsDao dao, int limit, String environment, boolean reporting, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: query");
            }
            // reporting is query's third parameter, hence 0x4. The bits for limit and environment
            // are not checked, so those values pass through unchanged.
            if ((mask & 0x4) != 0) {
                reporting = false;
            }

            return dao.query(limit, environment, reporting);
        }
    }
}
