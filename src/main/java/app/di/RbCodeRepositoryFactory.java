/*
 * Gives Koin a definition that builds an RbCodeRepository through its no-argument constructor;
 * invoke null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.price.repository.RbCodeRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the RbCodeRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class RbCodeRepositoryFactory extends Lambda<RbCodeRepository> implements Function2<Scope, DefinitionParameters, RbCodeRepository> {
    public static final RbCodeRepositoryFactory INSTANCE = new RbCodeRepositoryFactory();

    public RbCodeRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final RbCodeRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each call returns a new object.
        return new RbCodeRepository();
    }
}
