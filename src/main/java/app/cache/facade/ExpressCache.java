/*
 * Gives the rest of the app one shared entry point to the express tables, passing each save and
 * query on to ExpressHistoryDao. ExpressDaoProvider looks up the DAO on the first getDao call, and
 * the same DAO is reused after that. The single instance is created through ExpressHolder while
 * the class initialises, and both getInstance and the Companion return it.
 */
package app.cache.facade;

import app.database.dao.ExpressHistoryDao;
import app.cache.entity.CommonUseExpress;
import app.cache.entity.ExpressSearchHistory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ExpressCache {
    /**
     * Resolved on the first getValue, after which every call returns the same DAO.
     */
    public final Lazy<ExpressHistoryDao> dao;

    public static final ExpressCompanion Companion = new ExpressCompanion(null);
    /**
     * Reading ExpressHolder here initialises it, which constructs the one ExpressCache that every
     * getInstance returns.
     */
    public static final ExpressCache instance = ExpressHolder.INSTANCE.getCache();

    public static final class ExpressHolder {
        public static final ExpressHolder INSTANCE = new ExpressHolder();
        public static final ExpressCache cache = new ExpressCache();

        public ExpressHolder() {
        }

        public final ExpressCache getCache() {
            return cache;
        }
    }

    public static final class ExpressCompanion {
        public ExpressCompanion() {
        }

        public final ExpressCache getInstance() {
            return ExpressCache.getInstance();
        }

        public ExpressCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final ExpressCache getInstance() {
        return instance;
    }

    public ExpressCache() {
        this.dao = LazyKt.lazy(ExpressDaoProvider.INSTANCE);
    }

    /**
     * Passes every given record to deleteExpressSearch.
     */
    public final void saveIds(List<ExpressSearchHistory> idList) {
        Intrinsics.checkNotNullParameter(idList, "idList");
        getDao().deleteExpressSearch(idList);
    }

    public final List<CommonUseExpress> getCommonUseExpresses() {
        // Passes null with mask 1, so the DAO helper uses its own default for its first argument.
        return ExpressHistoryDao.DefaultImpls.queryLastCommonUseExpressList$default(getDao(), null, 1, null);
    }

    public final void saveCommonUseExpress(CommonUseExpress commonUseExpressTable) {
        Intrinsics.checkNotNullParameter(commonUseExpressTable, "commonUseExpressTable");
        getDao().insertCommonUseExpress(commonUseExpressTable);
    }

    public final void saveSearchHistory(ExpressSearchHistory expressSearchHistoryTable) {
        Intrinsics.checkNotNullParameter(expressSearchHistoryTable, "expressSearchHistoryTable");
        getDao().insertExpressSearch(expressSearchHistoryTable);
    }

    /**
     * Bit 1 of mask replaces environment with release. With mask 1 the query reads release history
     * whatever was passed in. With mask 0 it uses the given environment, which must then be
     * non-null.
     */
    public static List getSearchHistoryDefault(ExpressCache expressCache, String environment, int mask, Object unused) {
        if ((mask & 1) != 0) {
            environment = "release";
        }
        return expressCache.getSearchHistory(environment);
    }

    public final List<ExpressSearchHistory> getSearchHistory(String environment) {
        Intrinsics.checkNotNullParameter(environment, "environment");
        return getDao().queryExpressSearchHistory(environment);
    }

    public final ExpressHistoryDao getDao() {
        return this.dao.getValue();
    }
}
