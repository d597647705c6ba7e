/*
 * Koin definition callback for CodeFastLoginRepository. This two-argument function object
 * disregards its scope and parameters and returns a repository.
 */
package app.di;

import app.account.repository.CodeFastLoginRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the CodeFastLoginRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class CodeFastLoginRepositoryFactory extends Lambda<CodeFastLoginRepository> implements Function2<Scope, DefinitionParameters, CodeFastLoginRepository> {
    /**
     * One shared instance for registering the definition. The class has no fields.
     */
    public static final CodeFastLoginRepositoryFactory INSTANCE = new CodeFastLoginRepositoryFactory();

    public CodeFastLoginRepositoryFactory() {
        // Lambda keeps the arity, which is two here to agree with Function2.
        super(2);
    }

    @Override
    public final CodeFastLoginRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws at these checks. Neither value is used once they pass.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Invoking the function always builds another new repository.
        return new CodeFastLoginRepository();
    }
}
