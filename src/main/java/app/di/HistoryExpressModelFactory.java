package app.di;

import app.image.config.ImageLoaderConfig;

import com.cydalia.page.main.model.HistoryExpressModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class HistoryExpressModelFactory extends m<HistoryExpressModel> implements p<j.b.c.m.a, j.b.c.j.a, HistoryExpressModel> {
    public static final HistoryExpressModelFactory INSTANCE = new HistoryExpressModelFactory();

    public HistoryExpressModelFactory() {
        super(2);
    }

    /**
     * Unlike its neighbours, this model takes an ImageLoaderConfig, not a repository; a lookup of
     * another type fails the cast with ClassCastException.
     */
    @Override
    public final HistoryExpressModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the dependency from the scope
        return new HistoryExpressModel((ImageLoaderConfig) receiver.e(y.b(ImageLoaderConfig.class), null, null));
    }
}
