/*
 * Builds an ExpressResultViewModel from two scope lookups, an ExpressResultRepository followed by
 * a PointRepository, passed to the constructor in that order; INSTANCE is the single stateless
 * factory.
 */
package app.di;

import app.express.repository.ExpressResultRepository;
import app.page.point.PointRepository;

import com.cydalia.page.express.model.ExpressResultViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ExpressResultViewModelFactory extends Lambda<ExpressResultViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ExpressResultViewModel> {
    public static final ExpressResultViewModelFactory INSTANCE = new ExpressResultViewModelFactory();

    public ExpressResultViewModelFactory() {
        // Arity 2 matches the two parameters of invoke.
        super(2);
    }

    @Override
    public final ExpressResultViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // Arguments are evaluated left to right, so a missing ExpressResultRepository definition
        // makes Koin throw before PointRepository is looked up.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves both repositories from the scope
        return new ExpressResultViewModel((ExpressResultRepository) scope.get(Reflection.getOrCreateKotlinClass(ExpressResultRepository.class), null, null), (PointRepository) scope.get(Reflection.getOrCreateKotlinClass(PointRepository.class), null, null));
    }
}
