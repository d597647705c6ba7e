/*
 * Supplies CitySelectModel instances to Koin: each invoke asks the given scope for the
 * CitySelectRepository, with no qualifier and no extra parameters, and wraps it in a new model.
 */
package app.di;

import app.image.config.CitySelectRepository;

import com.cydalia.page.main.model.CitySelectModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CitySelectModelFactory extends Lambda<CitySelectModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CitySelectModel> {
    /**
     * The class holds no fields, so one shared instance can answer every call.
     */
    public static final CitySelectModelFactory INSTANCE = new CitySelectModelFactory();

    public CitySelectModelFactory() {
        super(2);
    }

    @Override
    public final CitySelectModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // A null for either argument throws from the runtime check before the scope is touched.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new CitySelectModel((CitySelectRepository) scope.get(Reflection.getOrCreateKotlinClass(CitySelectRepository.class), null, null));
    }
}
