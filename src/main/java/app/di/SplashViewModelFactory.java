package app.di;

import app.di.data.privacy.PrivacyRepository;

import com.cydalia.page.splash.SplashViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * No state is held, so INSTANCE is shared; each invoke creates a SplashViewModel from the
 * PrivacyRepository found through the receiver.
 */
public final class SplashViewModelFactory extends Lambda<SplashViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SplashViewModel> {
    public static final SplashViewModelFactory INSTANCE = new SplashViewModelFactory();

    public SplashViewModelFactory() {
        super(2);
    }

    @Override
    public final SplashViewModel invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // Resolves the repository from the scope
        return new SplashViewModel((PrivacyRepository) receiver.get(Reflection.getOrCreateKotlinClass(PrivacyRepository.class), null, null));
    }
}
