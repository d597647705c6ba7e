/*
 * Gives shared access to price records through PriceHistoryDao, which ProductDaoProvider supplies
 * lazily. savePrice inserts one record, while saveProducts hands a list to the DAO's delete. Reads
 * always ask for the release environment. The static block builds the single instance through
 * ProductHolder.
 */
package app.cache.facade;

import app.database.dao.PriceHistoryDao;
import app.cache.entity.PriceHistory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProductCache {
    public static final ProductCache INSTANCE;
    public final Lazy<PriceHistoryDao> dao;

    public static final ProductCompanion Companion = new ProductCompanion(null);

    public ProductCache() {
        this.dao = LazyKt.lazy(ProductDaoProvider.INSTANCE);
    }

    public final void saveProducts(List<PriceHistory> productList) {
        Intrinsics.checkNotNullParameter(productList, "productList");
        getDao().delete(productList);
    }

    /**
     * priceInfo is the name reported when the argument is null.
     */
    public final void savePrice(PriceHistory priceHistory) {
        Intrinsics.checkNotNullParameter(priceHistory, "priceInfo");
        getDao().insert(priceHistory);
    }

    public final List<PriceHistory> getProducts() {
        // getPrices is always called with release, so no other environment can be requested
        // through this class.
        return getDao().getPrices("release");
    }

    public final PriceHistoryDao getDao() {
        return this.dao.getValue();
    }

    public static final ProductCache getInstance() {
        return ProductCache.INSTANCE;
    }

    public static final class ProductCompanion {
        public ProductCompanion() {
        }

        public final ProductCache getInstance() {
            return ProductCache.getInstance();
        }

        public ProductCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class ProductHolder {
        public static final ProductHolder INSTANCE = new ProductHolder();
        public static final ProductCache cache = new ProductCache();

        public ProductHolder() {
        }

        public final ProductCache getCache() {
            return ProductHolder.cache;
        }

    }

    static {
        // Runs after Companion is set. Initialising ProductHolder constructs the cache that
        // getInstance returns.
        INSTANCE = ProductHolder.INSTANCE.getCache();
    }
}
