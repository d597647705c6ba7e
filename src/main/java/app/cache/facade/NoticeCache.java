/*
 * Wraps NoticeDao so callers can save, replace and query NOTICE_HISTORY rows without reaching the
 * database directly. Each query method passes a user ID to a DAO default helper. NoticeDaoProvider
 * supplies the DAO on first use. The static block creates the one shared instance through
 * NoticeHolder.
 */
package app.cache.facade;

import app.database.dao.NoticeDao;
import app.cache.entity.NoticeHistory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NoticeCache {
    public static final NoticeCache instance;
    public final Lazy<NoticeDao> dao;

    public static final NoticeCompanion Companion = new NoticeCompanion(null);

    public static final NoticeCache getInstance() {
        return NoticeCache.instance;
    }

    public NoticeCache() {
        this.dao = LazyKt.lazy(NoticeDaoProvider.INSTANCE);
    }

    /**
     * Inserts the whole list in one DAO call. An empty list is passed on unchanged.
     */
    public final void saveNotices(List<NoticeHistory> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        getDao().insertNotices(dataList);
    }

    public final void replaceNotices(List<NoticeHistory> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        getDao().updateNotices(dataList);
    }

    /**
     * Sends the single record to updateNotice rather than to the insert that saveNotices uses.
     */
    public final void saveNotice(NoticeHistory noticeHistory) {
        Intrinsics.checkNotNullParameter(noticeHistory, "noticeTable");
        getDao().updateNotice(noticeHistory);
    }

    public final List<NoticeHistory> getNotices(int userId) {
        return NoticeDao.DefaultImpls.queryAllNoticeList$default(getDao(), null, userId, 1, null);
    }

    /**
     * Each of these three counters forwards userId with mask 1, so the DAO's default fills the
     * first argument. The number returned is whatever the called query yields, here
     * queryIsHaveDeleteData, then queryMaxMsgId and queryMinMsgId below.
     */
    public final int countUnread(int userId) {
        return NoticeDao.DefaultImpls.queryIsHaveDeleteData$default(getDao(), null, userId, 1, null);
    }

    public final int countRead(int userId) {
        return NoticeDao.DefaultImpls.queryMaxMsgId$default(getDao(), null, userId, 1, null);
    }

    public final int countDeleted(int userId) {
        return NoticeDao.DefaultImpls.queryMinMsgId$default(getDao(), null, userId, 1, null);
    }

    public final int countUnreadPage(int userId) {
        // Mask 11 is 1 + 2 + 8, so the first, second and fourth arguments take the DAO's defaults.
        // Only userId is used as given, and the false and 0 here stand in for the defaulted slots.
        return NoticeDao.DefaultImpls.queryUnreadCount$default(getDao(), null, false, userId, 0, 11, null);
    }

    public final NoticeDao getDao() {
        return this.dao.getValue();
    }

    public static final class NoticeCompanion {
        public NoticeCompanion() {
        }

        public final NoticeCache getInstance() {
            return NoticeCache.getInstance();
        }

        public NoticeCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // Runs after Companion is set. Reading NoticeHolder constructs the shared NoticeCache.
        instance = NoticeHolder.INSTANCE.getCache();
    }

    public static final class NoticeHolder {
        public static final NoticeHolder INSTANCE = new NoticeHolder();
        public static final NoticeCache cache = new NoticeCache();

        public NoticeHolder() {
        }

        public final NoticeCache getCache() {
            return NoticeHolder.cache;
        }

    }

}
