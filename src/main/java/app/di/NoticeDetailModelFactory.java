package app.di;

import app.notice.repository.NoticeDetailRepository;

import com.cydalia.page.notice.model.NoticeDetailModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

/**
 * Holds no fields, so a single shared INSTANCE suffices; each invoke returns a new
 * NoticeDetailModel rather than a cached one.
 */
public final class NoticeDetailModelFactory extends m<NoticeDetailModel> implements p<j.b.c.m.a, j.b.c.j.a, NoticeDetailModel> {
    public static final NoticeDetailModelFactory INSTANCE = new NoticeDetailModelFactory();

    public NoticeDetailModelFactory() {
        super(2);
    }

    @Override
    public final NoticeDetailModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new NoticeDetailModel((NoticeDetailRepository) receiver.e(y.b(NoticeDetailRepository.class), null, null));
    }
}
