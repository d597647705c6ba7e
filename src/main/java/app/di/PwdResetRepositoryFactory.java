/*
 * Gives Koin a definition that builds a PwdResetRepository through its no-argument constructor;
 * invoke null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.account.repository.PwdResetRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the PwdResetRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class PwdResetRepositoryFactory extends Lambda<PwdResetRepository> implements Function2<Scope, DefinitionParameters, PwdResetRepository> {
    public static final PwdResetRepositoryFactory INSTANCE = new PwdResetRepositoryFactory();

    public PwdResetRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final PwdResetRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each call returns a new object.
        return new PwdResetRepository();
    }
}
