package app.di;

import app.express.repository.AllExpressRepository;

import com.cydalia.page.express.model.AllExpressModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class AllExpressModelFactory extends m<AllExpressModel> implements p<j.b.c.m.a, j.b.c.j.a, AllExpressModel> {
    public static final AllExpressModelFactory INSTANCE = new AllExpressModelFactory();

    public AllExpressModelFactory() {
        super(2);
    }

    /**
     * Returns a new AllExpressModel on every call; the cast throws ClassCastException if the
     * lookup yields anything but an AllExpressRepository.
     */
    @Override
    public final AllExpressModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new AllExpressModel((AllExpressRepository) receiver.e(y.b(AllExpressRepository.class), null, null));
    }
}
