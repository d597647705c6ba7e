package app.di;

import app.setting.repository.AccountSecurityRepository;

import com.cydalia.page.setting.model.AccountSecurityModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

/**
 * No fields, so INSTANCE can be shared; every invoke returns a fresh AccountSecurityModel backed
 * by the resolved AccountSecurityRepository.
 */
public final class AccountSecurityModelFactory extends m<AccountSecurityModel> implements p<j.b.c.m.a, j.b.c.j.a, AccountSecurityModel> {
    public static final AccountSecurityModelFactory INSTANCE = new AccountSecurityModelFactory();

    public AccountSecurityModelFactory() {
        super(2);
    }

    @Override
    public final AccountSecurityModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new AccountSecurityModel((AccountSecurityRepository) receiver.e(y.b(AccountSecurityRepository.class), null, null));
    }
}
