/*
 * Supplies the ExpressHistoryDao for ExpressCache's lazy field, reading it from the BaseAppData
 * instance built for the application context.
 */
package app.cache.facade;

import android.content.Context;

import com.cydalia.common.base.BaseApplication;
import com.cydalia.database.BaseAppData;

import app.database.dao.ExpressHistoryDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExpressDaoProvider extends Lambda<ExpressHistoryDao> implements Function0<ExpressHistoryDao> {

    public static final ExpressDaoProvider INSTANCE = new ExpressDaoProvider();

    public ExpressDaoProvider() {
        super(0);
    }

    /**
     * The Lazy calls this on the first getDao and keeps the DAO it returns.
     */
    @Override
    public final ExpressHistoryDao invoke() {
        BaseAppData.Companion companion = BaseAppData.Companion;
        Context context = BaseApplication.Companion.getInstance().getApplicationContext();
        // Throws if the application context is null, before BaseAppData is asked for an instance.
        Intrinsics.checkNotNullExpressionValue(context, "BaseApplication.instance.applicationContext");
        // Takes the DAO from getExpressHistoryDao on the shared BaseAppData.
        return companion.getInstance(context).getExpressHistoryDao();
    }
}
