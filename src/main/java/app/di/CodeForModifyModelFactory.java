package app.di;

import app.account.repository.CodeForModifyRepository;

import com.cydalia.page.account.model.CodeForModifyModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

/**
 * Keeps no state, so the shared INSTANCE serves all callers; each invoke returns a separate
 * CodeForModifyModel instance.
 */
public final class CodeForModifyModelFactory extends m<CodeForModifyModel> implements p<j.b.c.m.a, j.b.c.j.a, CodeForModifyModel> {
    public static final CodeForModifyModelFactory INSTANCE = new CodeForModifyModelFactory();

    public CodeForModifyModelFactory() {
        super(2);
    }

    @Override
    public final CodeForModifyModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new CodeForModifyModel((CodeForModifyRepository) receiver.e(y.b(CodeForModifyRepository.class), null, null));
    }
}
