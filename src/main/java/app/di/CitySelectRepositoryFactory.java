/*
 * Koin definition callback for CitySelectRepository. It ignores the scope and definition
 * parameters and returns a repository.
 */
package app.di;

import app.image.config.CitySelectRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the CitySelectRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class CitySelectRepositoryFactory extends Lambda<CitySelectRepository> implements Function2<Scope, DefinitionParameters, CitySelectRepository> {
    /**
     * Shared instance used for the definition. It carries no state.
     */
    public static final CitySelectRepositoryFactory INSTANCE = new CitySelectRepositoryFactory();

    public CitySelectRepositoryFactory() {
        // Declares an arity of two to Lambda, matching Function2.
        super(2);
    }

    @Override
    public final CitySelectRepository invoke(Scope scope, DefinitionParameters parameters) {
        // Throws on a null scope or null parameters, before construction, although both values go
        // unused.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Every invoke call yields a separate new repository.
        return new CitySelectRepository();
    }
}
