/*
 * Gives Koin a definition that builds an ExpressResultRepository through its no-argument
 * constructor; invoke null-checks the scope and parameters Koin hands it and otherwise ignores
 * them.
 */
package app.di;

import app.express.repository.ExpressResultRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the ExpressResultRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class ExpressResultRepositoryFactory extends Lambda<ExpressResultRepository> implements Function2<Scope, DefinitionParameters, ExpressResultRepository> {
    public static final ExpressResultRepositoryFactory INSTANCE = new ExpressResultRepositoryFactory();

    public ExpressResultRepositoryFactory() {
        // Lambda takes the arity, 2 here to match the two arguments of invoke.
        super(2);
    }

    @Override
    public final ExpressResultRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new ExpressResultRepository();
    }
}
