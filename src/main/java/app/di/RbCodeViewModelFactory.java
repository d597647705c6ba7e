/*
 * Builds an RbCodeViewModel around the RbCodeRepository resolved from the Koin scope.
 */
package app.di;

import com.cydalia.page.price.viewmodel.RbCodeViewModel;

import app.price.repository.RbCodeRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class RbCodeViewModelFactory extends Lambda<RbCodeViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, RbCodeViewModel> {
    public static final RbCodeViewModelFactory INSTANCE = new RbCodeViewModelFactory();

    public RbCodeViewModelFactory() {
        // Arity 2, for the scope and parameters arguments.
        super(2);
    }

    @Override
    public final RbCodeViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // A null scope throws before any lookup, and the message names "$receiver".
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // This unqualified lookup matches AppModule's Kind.Single declaration with a null
        // qualifier, so every RbCodeViewModel shares this repository.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(RbCodeRepository.class), null, null);
        // A new view model is built on each call.
        return new RbCodeViewModel((RbCodeRepository) repository);
    }
}
