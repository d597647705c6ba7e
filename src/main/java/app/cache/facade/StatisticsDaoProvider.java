package app.cache.facade;

import com.cydalia.common.base.BaseApplication;
import com.cydalia.database.BaseAppData;

import app.database.dao.StatisticsDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StatisticsDaoProvider extends Lambda<StatisticsDao> implements Function0<StatisticsDao> {

    public static final StatisticsDaoProvider INSTANCE = new StatisticsDaoProvider();

    public StatisticsDaoProvider() {
        super(0);
    }

    @Override
    public final StatisticsDao invoke() {
        // Passes the BaseApplication instance as the Context and returns getStatisticsDao. This runs
        // once, on StatisticsCache's first DAO access.
        return BaseAppData.Companion.getInstance(BaseApplication.Companion.getInstance()).getStatisticsDao();
    }
}
