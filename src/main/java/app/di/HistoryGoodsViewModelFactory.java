/*
 * Hands out a new HistoryGoodsViewModel on every invoke using its no-argument constructor, so
 * nothing is resolved from the Koin scope.
 */
package app.di;

import com.cydalia.page.main.model.HistoryGoodsViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HistoryGoodsViewModelFactory extends Lambda<HistoryGoodsViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, HistoryGoodsViewModel> {
    public static final HistoryGoodsViewModelFactory INSTANCE = new HistoryGoodsViewModelFactory();

    public HistoryGoodsViewModelFactory() {
        super(2);
    }

    @Override
    public final HistoryGoodsViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // Both arguments are still required to be non-null, even though the view model is built
        // without them.
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new HistoryGoodsViewModel();
    }
}
