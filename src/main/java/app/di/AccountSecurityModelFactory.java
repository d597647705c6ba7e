/*
 * Builds an AccountSecurityModel on demand by looking up an AccountSecurityRepository in the Koin
 * scope it is given and passing it to the model's constructor. One shared INSTANCE serves every
 * call because the class keeps no state of its own.
 */
package app.di;

import app.setting.repository.AccountSecurityRepository;

import com.cydalia.page.setting.model.AccountSecurityModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AccountSecurityModelFactory extends Lambda<AccountSecurityModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AccountSecurityModel> {
    public static final AccountSecurityModelFactory INSTANCE = new AccountSecurityModelFactory();

    public AccountSecurityModelFactory() {
        super(2);
    }

    @Override
    public final AccountSecurityModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Both arguments must be non-null, and a null makes the Kotlin runtime throw before any
        // lookup is tried.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new AccountSecurityModel((AccountSecurityRepository) scope.get(Reflection.getOrCreateKotlinClass(AccountSecurityRepository.class), null, null));
    }
}
