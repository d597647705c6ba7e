/*
 * Supplies the KeyValueDao for KeyValueCache's lazy field from the BaseAppData instance for the
 * application context.
 */
package app.cache.facade;

import android.content.Context;

import com.cydalia.common.base.BaseApplication;
import com.cydalia.database.BaseAppData;

import app.database.dao.KeyValueDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class KeyValueDaoProvider extends Lambda<KeyValueDao> implements Function0<KeyValueDao> {

    public static final KeyValueDaoProvider INSTANCE = new KeyValueDaoProvider();

    public KeyValueDaoProvider() {
        super(0);
    }

    /**
     * Runs when KeyValueCache first calls getDao, and the Lazy keeps the result for later calls.
     */
    @Override
    public final KeyValueDao invoke() {
        BaseAppData.Companion companion = BaseAppData.Companion;
        Context context = BaseApplication.Companion.getInstance().getApplicationContext();
        // Throws on a null application context rather than passing null on to BaseAppData.
        Intrinsics.checkNotNullExpressionValue(context, "BaseApplication.instance.applicationContext");
        // Returns getKeyValueDao from the shared BaseAppData for the application context.
        return companion.getInstance(context).getKeyValueDao();
    }
}
