/*
 * Builds a ComparePriceViewModel from the ComparePriceRepository and the PointRepository, resolved
 * in that order from the Koin scope.
 */
package app.di;

import com.cydalia.page.price.viewmodel.ComparePriceViewModel;

import app.page.point.PointRepository;
import app.price.repository.ComparePriceRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ComparePriceViewModelFactory extends Lambda<ComparePriceViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ComparePriceViewModel> {
    public static final ComparePriceViewModelFactory INSTANCE = new ComparePriceViewModelFactory();

    public ComparePriceViewModelFactory() {
        // Arity 2, for the scope and parameters arguments.
        super(2);
    }

    @Override
    public final ComparePriceViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // This lookup is by class with no qualifier, matching how AppModule declares the class.
        // The same single also feeds NormalProductViewModelFactory.
        Object priceRepository = scope.get(Reflection.getOrCreateKotlinClass(ComparePriceRepository.class), null, null);
        Object pointRepository = scope.get(Reflection.getOrCreateKotlinClass(PointRepository.class), null, null);
        // Each call creates a new view model, while both repositories it receives are the shared
        // singles.
        return new ComparePriceViewModel((ComparePriceRepository) priceRepository, (PointRepository) pointRepository);
    }
}
