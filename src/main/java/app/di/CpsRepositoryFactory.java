/*
 * Gives Koin a definition that builds a CpsRepository through its no-argument constructor; invoke
 * null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.search.repository2.CpsRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the CpsRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class CpsRepositoryFactory extends Lambda<CpsRepository> implements Function2<Scope, DefinitionParameters, CpsRepository> {
    public static final CpsRepositoryFactory INSTANCE = new CpsRepositoryFactory();

    public CpsRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final CpsRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new CpsRepository();
    }
}
