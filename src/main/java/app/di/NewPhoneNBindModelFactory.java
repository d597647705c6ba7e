package app.di;

import app.account.repository.NewPhoneBindRepository;

import com.cydalia.page.account.repository.NewPhoneNBindModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class NewPhoneNBindModelFactory extends m<NewPhoneNBindModel> implements p<j.b.c.m.a, j.b.c.j.a, NewPhoneNBindModel> {
    public static final NewPhoneNBindModelFactory INSTANCE = new NewPhoneNBindModelFactory();

    public NewPhoneNBindModelFactory() {
        super(2);
    }

    /**
     * Creates a new NewPhoneNBindModel each call; the cast throws ClassCastException if the
     * resolved object is not a NewPhoneBindRepository.
     */
    @Override
    public final NewPhoneNBindModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new NewPhoneNBindModel((NewPhoneBindRepository) receiver.e(y.b(NewPhoneBindRepository.class), null, null));
    }
}
