/*
 * Supplies the PriceHistoryDao for ProductCache's lazy field from the BaseAppData instance.
 */
package app.cache.facade;

import com.cydalia.common.base.BaseApplication;
import com.cydalia.database.BaseAppData;

import app.database.dao.PriceHistoryDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductDaoProvider extends Lambda<PriceHistoryDao> implements Function0<PriceHistoryDao> {

    public static final ProductDaoProvider INSTANCE = new ProductDaoProvider();

    public ProductDaoProvider() {
        super(0);
    }

    /**
     * The Lazy calls this on ProductCache's first getDao and reuses the returned DAO after that.
     */
    @Override
    public final PriceHistoryDao invoke() {
        // Passes the BaseApplication instance itself as the Context and returns getPriceHistoryDao.
        return BaseAppData.Companion.getInstance(BaseApplication.Companion.getInstance()).getPriceHistoryDao();
    }
}
