package app.di;

import app.express.repository.ExpressResultRepository;
import app.page.point.PointRepository;

import com.cydalia.page.express.model.ExpressResultViewModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class ExpressResultViewModelFactory extends m<ExpressResultViewModel> implements p<j.b.c.m.a, j.b.c.j.a, ExpressResultViewModel> {
    public static final ExpressResultViewModelFactory INSTANCE = new ExpressResultViewModelFactory();

    public ExpressResultViewModelFactory() {
        super(2);
    }

    /**
     * Builds a new ExpressResultViewModel per call. Java evaluates arguments left to right, so
     * ExpressResultRepository is looked up before PointRepository, in constructor parameter order.
     */
    @Override
    public final ExpressResultViewModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves both repositories from the scope
        return new ExpressResultViewModel((ExpressResultRepository) receiver.e(y.b(ExpressResultRepository.class), null, null), (PointRepository) receiver.e(y.b(PointRepository.class), null, null));
    }
}
