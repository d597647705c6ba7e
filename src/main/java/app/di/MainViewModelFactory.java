/*
 * Supplies MainViewModel instances whose single dependency, a MainRepository, is fetched from the
 * Koin scope given to invoke.
 */
package app.di;

import app.image.config.MainRepository;

import com.cydalia.page.main.model.MainViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class MainViewModelFactory extends Lambda<MainViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, MainViewModel> {
    public static final MainViewModelFactory INSTANCE = new MainViewModelFactory();

    public MainViewModelFactory() {
        // The 2 passed to Lambda is the arity: one argument for the scope and one for the
        // parameter holder.
        super(2);
    }

    @Override
    public final MainViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // A null argument throws here, before any repository lookup.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new MainViewModel((MainRepository) scope.get(Reflection.getOrCreateKotlinClass(MainRepository.class), null, null));
    }
}
