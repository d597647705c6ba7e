/*
 * Wraps StatisticsDao to count, read, insert and delete statistics rows, always in the release
 * environment. StatisticsDaoProvider supplies the DAO on first use. The static block creates the
 * one instance directly.
 */
package app.cache.facade;

import com.cydalia.database.table.StatisticsTable;

import app.database.dao.StatisticsDao;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StatisticsCache {
    public static final StatisticsCache instance;
    public final Lazy<StatisticsDao> dao;

    public static final StatisticsCompanion Companion = new StatisticsCompanion(null);

    public final int getCount() {
        // Counts in the release environment. Mask 2 makes the DAO helper use its own default for
        // the boolean, so the false here is not used.
        return StatisticsDao.StatisticsDaoDefaults.count(getDao(), "release", false, 2, null);
    }

    public final void saveStatistics(List<StatisticsTable> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Passes the whole list to the DAO's delete.
        getDao().delete(list);
    }

    public final void saveStatistic(StatisticsTable statisticsTable) {
        Intrinsics.checkNotNullParameter(statisticsTable, "statisticsTable");
        getDao().insert(statisticsTable);
    }

    public final List<StatisticsTable> getStatistics(int limit) {
        // Mask 4 leaves the boolean to the helper's default, so only limit and the release
        // environment are taken as given.
        return StatisticsDao.StatisticsDaoDefaults.query(getDao(), limit, "release", false, 4, null);
    }

    public final StatisticsDao getDao() {
        return this.dao.getValue();
    }

    public static final StatisticsCache getInstance() {
        return StatisticsCache.instance;
    }

    public static final class StatisticsCompanion {
        public StatisticsCompanion() {
        }

        public final StatisticsCache getInstance() {
            return StatisticsCache.getInstance();
        }

        public StatisticsCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // No holder class is involved here: the instance is built directly, after Companion has
        // been set.
        instance = new StatisticsCache();
    }

    public StatisticsCache() {
        this.dao = LazyKt.lazy(StatisticsDaoProvider.INSTANCE);
    }
}
