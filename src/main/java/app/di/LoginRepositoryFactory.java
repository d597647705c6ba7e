/*
 * Gives Koin a definition that builds a LoginRepository through its no-argument constructor;
 * invoke null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.account.repository.LoginRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the LoginRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class LoginRepositoryFactory extends Lambda<LoginRepository> implements Function2<Scope, DefinitionParameters, LoginRepository> {
    public static final LoginRepositoryFactory INSTANCE = new LoginRepositoryFactory();

    public LoginRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final LoginRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new LoginRepository();
    }
}
