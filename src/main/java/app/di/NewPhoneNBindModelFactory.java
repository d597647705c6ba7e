/*
 * Creates a NewPhoneNBindModel on each invoke, wiring in the NewPhoneBindRepository that the given
 * Koin scope resolves by class, without a qualifier or parameters.
 */
package app.di;

import app.account.repository.NewPhoneBindRepository;

import com.cydalia.page.account.repository.NewPhoneNBindModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class NewPhoneNBindModelFactory extends Lambda<NewPhoneNBindModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, NewPhoneNBindModel> {
    /**
     * The class is stateless, so one shared instance serves all requests.
     */
    public static final NewPhoneNBindModelFactory INSTANCE = new NewPhoneNBindModelFactory();

    public NewPhoneNBindModelFactory() {
        // Arity 2 matches the scope and parameters arguments of invoke.
        super(2);
    }

    @Override
    public final NewPhoneNBindModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // A null for either argument throws from this check before the scope lookup.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new NewPhoneNBindModel((NewPhoneBindRepository) scope.get(Reflection.getOrCreateKotlinClass(NewPhoneBindRepository.class), null, null));
    }
}
