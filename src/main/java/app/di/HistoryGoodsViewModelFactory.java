package app.di;

import com.cydalia.page.main.model.HistoryGoodsViewModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;

public final class HistoryGoodsViewModelFactory extends m<HistoryGoodsViewModel> implements p<j.b.c.m.a, j.b.c.j.a, HistoryGoodsViewModel> {
    public static final HistoryGoodsViewModelFactory INSTANCE = new HistoryGoodsViewModelFactory();

    public HistoryGoodsViewModelFactory() {
        super(2);
    }

    @Override
    public final HistoryGoodsViewModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Nothing is resolved here: the model has a no-argument constructor, so neither parameter
        // is used past the two calls above.
        return new HistoryGoodsViewModel();
    }
}
