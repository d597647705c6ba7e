/*
 * Gives Koin a definition that builds a FindPwdRepository through its no-argument constructor;
 * invoke null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.account.repository.FindPwdRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the FindPwdRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class FindPwdRepositoryFactory extends Lambda<FindPwdRepository> implements Function2<Scope, DefinitionParameters, FindPwdRepository> {
    public static final FindPwdRepositoryFactory INSTANCE = new FindPwdRepositoryFactory();

    public FindPwdRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final FindPwdRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each call returns a new object.
        return new FindPwdRepository();
    }
}
