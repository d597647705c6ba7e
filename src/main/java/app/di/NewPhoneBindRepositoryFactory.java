/*
 * Gives Koin a definition that builds a NewPhoneBindRepository through its no-argument
 * constructor; invoke null-checks the scope and parameters Koin hands it and otherwise ignores
 * them.
 */
package app.di;

import app.account.repository.NewPhoneBindRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the NewPhoneBindRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class NewPhoneBindRepositoryFactory extends Lambda<NewPhoneBindRepository> implements Function2<Scope, DefinitionParameters, NewPhoneBindRepository> {
    public static final NewPhoneBindRepositoryFactory INSTANCE = new NewPhoneBindRepositoryFactory();

    public NewPhoneBindRepositoryFactory() {
        // Lambda takes the arity, 2 here to match the two arguments of invoke.
        super(2);
    }

    @Override
    public final NewPhoneBindRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new NewPhoneBindRepository();
    }
}
