package app.di;

import app.notice.repository.NoticeCenterRepository;

import com.cydalia.page.notice.model.NoticeCenterModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class NoticeCenterModelFactory extends m<NoticeCenterModel> implements p<j.b.c.m.a, j.b.c.j.a, NoticeCenterModel> {
    public static final NoticeCenterModelFactory INSTANCE = new NoticeCenterModelFactory();

    public NoticeCenterModelFactory() {
        super(2);
    }

    /**
     * Every call creates its own NoticeCenterModel; a lookup result that is not a
     * NoticeCenterRepository makes the cast throw ClassCastException.
     */
    @Override
    public final NoticeCenterModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new NoticeCenterModel((NoticeCenterRepository) receiver.e(y.b(NoticeCenterRepository.class), null, null));
    }
}
