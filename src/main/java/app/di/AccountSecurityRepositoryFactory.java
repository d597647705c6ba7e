/*
 * Koin definition callback for AccountSecurityRepository. It is a two-argument Kotlin function
 * object that ignores its scope and parameters and returns a repository.
 */
package app.di;

import app.setting.repository.AccountSecurityRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the AccountSecurityRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class AccountSecurityRepositoryFactory extends Lambda<AccountSecurityRepository> implements Function2<Scope, DefinitionParameters, AccountSecurityRepository> {
    /**
     * Shared instance for registering the definition. It holds no fields.
     */
    public static final AccountSecurityRepositoryFactory INSTANCE = new AccountSecurityRepositoryFactory();

    public AccountSecurityRepositoryFactory() {
        // Lambda records the function's arity, which must be two to match Function2.
        super(2);
    }

    @Override
    public final AccountSecurityRepository invoke(Scope scope, DefinitionParameters parameters) {
        // Null for either argument throws here, before construction, even though neither value is
        // used later.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each invoke call constructs a new repository.
        return new AccountSecurityRepository();
    }
}
