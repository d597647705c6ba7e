package app.di;

import com.cydalia.page.main.model.HomeModel;

import app.image.config.HomeRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a HomeModel from the value scope.get returns for HomeRepository. The factory is stateless,
 * so the shared INSTANCE serves every call.
 */
public final class HomeModelFactory extends Lambda<HomeModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, HomeModel> {
    public static final HomeModelFactory INSTANCE = new HomeModelFactory();

    public HomeModelFactory() {
        super(2);
    }

    @Override
    public final HomeModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The cast throws ClassCastException if this value is not a HomeRepository.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(HomeRepository.class), null, null);
        return new HomeModel((HomeRepository) repository);
    }
}
