/*
 * Builds a CpsViewModel around the CpsRepository resolved from the Koin scope.
 */
package app.di;

import com.cydalia.page.search.CpsViewModel;

import app.search.repository2.CpsRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CpsViewModelFactory extends Lambda<CpsViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CpsViewModel> {
    /**
     * The class holds no fields, so this one instance serves every call Koin makes.
     */
    public static final CpsViewModelFactory INSTANCE = new CpsViewModelFactory();

    public CpsViewModelFactory() {
        super(2);
    }

    @Override
    public final CpsViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Koin throws if no CpsRepository definition is loaded; AppModule declares one as
        // Kind.Single.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(CpsRepository.class), null, null);
        // The cast is to the same class used for the lookup.
        return new CpsViewModel((CpsRepository) repository);
    }
}
