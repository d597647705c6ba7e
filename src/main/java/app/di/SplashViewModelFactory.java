package app.di;

import app.di.data.privacy.PrivacyRepository;

import com.cydalia.page.splash.SplashViewModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

/**
 * No state is held, so INSTANCE is shared; each invoke creates a SplashViewModel from the
 * PrivacyRepository found through the receiver.
 */
public final class SplashViewModelFactory extends m<SplashViewModel> implements p<j.b.c.m.a, j.b.c.j.a, SplashViewModel> {
    public static final SplashViewModelFactory INSTANCE = new SplashViewModelFactory();

    public SplashViewModelFactory() {
        super(2);
    }

    @Override
    public final SplashViewModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new SplashViewModel((PrivacyRepository) receiver.e(y.b(PrivacyRepository.class), null, null));
    }
}
