/*
 * Creates a HomeNewsViewModel around the NewsRepository that the passed Koin scope resolves;
 * invoke runs the null checks, does one lookup by class and returns the new view model.
 */
package app.di;

import app.image.config.NewsRepository;

import com.cydalia.page.main.model.HomeNewsViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class HomeNewsViewModelFactory extends Lambda<HomeNewsViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, HomeNewsViewModel> {
    /**
     * It holds no state, so this one instance is reused.
     */
    public static final HomeNewsViewModelFactory INSTANCE = new HomeNewsViewModelFactory();

    public HomeNewsViewModelFactory() {
        super(2);
    }

    @Override
    public final HomeNewsViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // Koin throws from the lookup below if no NewsRepository definition is reachable from this
        // scope.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new HomeNewsViewModel((NewsRepository) scope.get(Reflection.getOrCreateKotlinClass(NewsRepository.class), null, null));
    }
}
