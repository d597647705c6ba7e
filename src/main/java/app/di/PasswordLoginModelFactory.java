/*
 * Builds a PasswordLoginModel from the PasswordLoginRepository held in the Koin scope.
 */
package app.di;

import com.cydalia.page.account.model.PasswordLoginModel;

import app.account.repository.PasswordLoginRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class PasswordLoginModelFactory extends Lambda<PasswordLoginModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PasswordLoginModel> {
    /**
     * One stateless object, reused for every call.
     */
    public static final PasswordLoginModelFactory INSTANCE = new PasswordLoginModelFactory();

    public PasswordLoginModelFactory() {
        super(2);
    }

    @Override
    public final PasswordLoginModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // A null scope throws here, and the lookup below never runs.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The class is declared Kind.Single in AppModule, so the first lookup creates the
        // repository and later ones return that same object.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(PasswordLoginRepository.class), null, null);
        return new PasswordLoginModel((PasswordLoginRepository) repository);
    }
}
