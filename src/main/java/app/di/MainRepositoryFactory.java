/*
 * Gives Koin a definition that builds a MainRepository through its no-argument constructor; invoke
 * null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.image.config.MainRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the MainRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class MainRepositoryFactory extends Lambda<MainRepository> implements Function2<Scope, DefinitionParameters, MainRepository> {
    public static final MainRepositoryFactory INSTANCE = new MainRepositoryFactory();

    public MainRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final MainRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new MainRepository();
    }
}
