/*
 * Builds a PointRecordViewModel around the PointRepository resolved from the Koin scope.
 */
package app.di;

import com.cydalia.page.account.model.PointRecordViewModel;

import app.page.point.PointRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class PointRecordViewModelFactory extends Lambda<PointRecordViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PointRecordViewModel> {
    public static final PointRecordViewModelFactory INSTANCE = new PointRecordViewModelFactory();

    public PointRecordViewModelFactory() {
        // Arity 2, matching invoke's two arguments.
        super(2);
    }

    @Override
    public final PointRecordViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // parameters is checked and otherwise ignored.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The same PointRepository single is also handed to the models from
        // CodeFastLoginModelFactory and ComparePriceViewModelFactory.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(PointRepository.class), null, null);
        // A fresh view model is built each call; only the repository is shared.
        return new PointRecordViewModel((PointRepository) repository);
    }
}
