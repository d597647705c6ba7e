package app.di;

import app.image.config.CooperationRepository;

import com.cydalia.page.main.model.CooperationModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class CooperationModelFactory extends m<CooperationModel> implements p<j.b.c.m.a, j.b.c.j.a, CooperationModel> {
    public static final CooperationModelFactory INSTANCE = new CooperationModelFactory();

    public CooperationModelFactory() {
        super(2);
    }

    /**
     * Returns a new CooperationModel each call; the cast throws ClassCastException if the resolved
     * object is not a CooperationRepository.
     */
    @Override
    public final CooperationModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new CooperationModel((CooperationRepository) receiver.e(y.b(CooperationRepository.class), null, null));
    }
}
