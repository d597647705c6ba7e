/*
 * Gives Koin a definition that builds a HomeRepository through its no-argument constructor; invoke
 * null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.image.config.HomeRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the HomeRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class HomeRepositoryFactory extends Lambda<HomeRepository> implements Function2<Scope, DefinitionParameters, HomeRepository> {
    public static final HomeRepositoryFactory INSTANCE = new HomeRepositoryFactory();

    public HomeRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final HomeRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new HomeRepository();
    }
}
