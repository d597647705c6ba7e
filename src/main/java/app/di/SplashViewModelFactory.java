package app.di;

import app.di.data.privacy.PrivacyRepository;

import com.cydalia.page.splash.SplashViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * No state is held, so INSTANCE is shared; each invoke creates a SplashViewModel from the
 * PrivacyRepository found through the scope.
 */
public final class SplashViewModelFactory extends Lambda<SplashViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SplashViewModel> {
    public static final SplashViewModelFactory INSTANCE = new SplashViewModelFactory();

    public SplashViewModelFactory() {
        super(2);
    }

    @Override
    public final SplashViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new SplashViewModel((PrivacyRepository) scope.get(Reflection.getOrCreateKotlinClass(PrivacyRepository.class), null, null));
    }
}
