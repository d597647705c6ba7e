/*
 * Room DAO for NOTICE_HISTORY rows scoped by environment and user id: bulk insert with replace,
 * updates, a filtered row count, the list of rows not marked deleted (newest first), the ID range,
 * and a count of rows marked deleted. DefaultImpls provides default-argument entry points that
 * substitute fixed values for parameters flagged in a bit mask, then delegate to the interface
 * methods.
 */
package app.database.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import app.cache.entity.NoticeHistory;

import java.util.List;

@Dao
public interface NoticeDao {

    /**
     * A notice whose key already exists replaces the stored row instead of failing the batch.
     */
    @Insert(onConflict = REPLACE)
    void insertNotices(List<NoticeHistory> entities);

    /**
     * Updates match rows by primary key; REPLACE resolves a unique-constraint clash by dropping
     * the conflicting row.
     */
    @Update(onConflict = REPLACE)
    void updateNotice(NoticeHistory entity);

    @Update(onConflict = REPLACE)
    void updateNotices(List<NoticeHistory> entities);

    /**
     * Counts rows matching all four filters, so with isRead true it counts read rows despite the
     * method name; the boolean is bound as 1 or 0.
     */
    @Query("SELECT COUNT(*) FROM NOTICE_HISTORY WHERE ENVIRONMENT = :environment and USER_ID = :userId and IS_READ = :isRead and DELETE_STATUS = :deleteStatus ")
    int queryUnreadCount(String environment, boolean isRead, int userId, int deleteStatus);

    /**
     * Only rows with DELETE_STATUS 0 are returned; here that filter is fixed, unlike the parameter
     * in queryUnreadCount.
     */
    @Query("SELECT * FROM NOTICE_HISTORY WHERE ENVIRONMENT =:environment and USER_ID=:userId and DELETE_STATUS = 0  ORDER BY CREATE_TIME DESC")
    List<NoticeHistory> queryAllNoticeList(String environment, int userId);

    /**
     * The ID range covers every row for the user, whether or not it is marked deleted.
     */
    @Query("SELECT MAX(ID) FROM NOTICE_HISTORY WHERE ENVIRONMENT =:environment and USER_ID=:userId ")
    int queryMaxMsgId(String environment, int userId);

    @Query("SELECT MIN(ID) FROM NOTICE_HISTORY WHERE ENVIRONMENT =:environment and USER_ID=:userId ")
    int queryMinMsgId(String environment, int userId);

    /**
     * Returns a count rather than a boolean; a value above zero means at least one row has
     * DELETE_STATUS 1.
     */
    @Query("SELECT COUNT(*) FROM NOTICE_HISTORY WHERE ENVIRONMENT =:environment and USER_ID=:userId AND DELETE_STATUS = 1 ")
    int queryIsHaveDeleteData(String environment, int userId);

    // Helpers applying default arguments; bits in mask mark parameters that take their default value.
    final class DefaultImpls {
        /**
         * A non-null superCall always throws. Bit 1 of mask swaps the environment for "release",
         * so mask 1 queries that environment and mask 0 uses the argument.
         */
        public static List queryAllNoticeList$default(NoticeDao dao, String environment, int userId, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryAllNoticeList");
            }
            return dao.queryAllNoticeList((mask & 1) != 0 ? "release" : environment, userId);
        }

        public static int queryIsHaveDeleteData$default(NoticeDao dao, String environment, int userId, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryIsHaveDeleteData");
            }
            return dao.queryIsHaveDeleteData((mask & 1) != 0 ? "release" : environment, userId);
        }

        public static int queryMaxMsgId$default(NoticeDao dao, String environment, int userId, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryMaxMsgId");
            }
            return dao.queryMaxMsgId((mask & 1) != 0 ? "release" : environment, userId);
        }

        public static int queryMinMsgId$default(NoticeDao dao, String environment, int userId, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryMinMsgId");
            }
            return dao.queryMinMsgId((mask & 1) != 0 ? "release" : environment, userId);
        }

        /**
         * Bit 1 defaults environment to "release", bit 2 defaults isRead to false, and bit 8
         * defaults deleteStatus to 0. Bit 4 is never tested, so userId always passes through. For
         * example, mask 11 (1+2+8) counts unread, undeleted "release" rows for the given user.
         */
        public static int queryUnreadCount$default(NoticeDao dao, String environment, boolean isRead, int userId, int deleteStatus, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryUnreadCount");
            }
            return dao.queryUnreadCount((mask & 1) != 0 ? "release" : environment, (mask & 2) != 0 ? false : isRead, userId, (mask & 8) != 0 ? 0 : deleteStatus);
        }
    }
}
