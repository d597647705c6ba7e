package app.di;

import app.image.config.CitySelectRepository;

import com.cydalia.page.main.model.CitySelectModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

/**
 * Holds no fields, so the shared INSTANCE can serve every caller; each invoke builds a new
 * CitySelectModel.
 */
public final class CitySelectModelFactory extends m<CitySelectModel> implements p<j.b.c.m.a, j.b.c.j.a, CitySelectModel> {
    public static final CitySelectModelFactory INSTANCE = new CitySelectModelFactory();

    public CitySelectModelFactory() {
        super(2);
    }

    @Override
    public final CitySelectModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new CitySelectModel((CitySelectRepository) receiver.e(y.b(CitySelectRepository.class), null, null));
    }
}
