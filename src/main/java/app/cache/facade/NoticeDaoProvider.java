/*
 * Supplies the NoticeDao for NoticeCache's lazy field, taken from BaseAppData for the application
 * context.
 */
package app.cache.facade;

import android.content.Context;

import com.cydalia.common.base.BaseApplication;
import com.cydalia.database.BaseAppData;

import app.database.dao.NoticeDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoticeDaoProvider extends Lambda<NoticeDao> implements Function0<NoticeDao> {

    public static final NoticeDaoProvider INSTANCE = new NoticeDaoProvider();

    public NoticeDaoProvider() {
        super(0);
    }

    /**
     * The Lazy invokes this on NoticeCache's first getDao and reuses the result afterwards.
     */
    @Override
    public final NoticeDao invoke() {
        BaseAppData.Companion companion = BaseAppData.Companion;
        Context context = BaseApplication.Companion.getInstance().getApplicationContext();
        // Throws on a null application context, so BaseAppData never receives null from here.
        Intrinsics.checkNotNullExpressionValue(context, "BaseApplication.instance.applicationContext");
        // Uses getNoticeDao from BaseAppData for the application context.
        return companion.getInstance(context).getNoticeDao();
    }
}
