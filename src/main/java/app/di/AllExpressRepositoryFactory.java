/*
 * Koin definition callback for AllExpressRepository. It takes a scope and definition parameters,
 * ignores both, and returns a repository.
 */
package app.di;

import app.express.repository.AllExpressRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the AllExpressRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class AllExpressRepositoryFactory extends Lambda<AllExpressRepository> implements Function2<Scope, DefinitionParameters, AllExpressRepository> {
    /**
     * Shared instance for registering the definition. The class holds no fields.
     */
    public static final AllExpressRepositoryFactory INSTANCE = new AllExpressRepositoryFactory();

    public AllExpressRepositoryFactory() {
        // The arity passed to Lambda is two, matching the Function2 signature.
        super(2);
    }

    @Override
    public final AllExpressRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null scope or null parameters fails here, before any repository is made.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each call builds a fresh repository with its no-argument constructor.
        return new AllExpressRepository();
    }
}
