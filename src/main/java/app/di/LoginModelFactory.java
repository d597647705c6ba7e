/*
 * Builds a LoginModel from the LoginRepository resolved in the Koin scope.
 */
package app.di;

import com.cydalia.page.account.model.LoginModel;

import app.account.repository.LoginRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class LoginModelFactory extends Lambda<LoginModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LoginModel> {
    /**
     * The class is stateless, so the one shared instance can back every lookup.
     */
    public static final LoginModelFactory INSTANCE = new LoginModelFactory();

    public LoginModelFactory() {
        super(2);
    }

    @Override
    public final LoginModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The lookup is by class alone; a missing definition makes scope.get throw, and no model
        // is built.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(LoginRepository.class), null, null);
        // The cast is to the class just requested.
        return new LoginModel((LoginRepository) repository);
    }
}
