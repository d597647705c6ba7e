/*
 * Builds a SearchGoodsResultViewModel from the SearchGoodsRepository resolved in the Koin scope.
 */
package app.di;

import com.cydalia.page.search.result.SearchGoodsResultViewModel;

import app.search.repository.SearchGoodsRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class SearchGoodsResultViewModelFactory extends Lambda<SearchGoodsResultViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SearchGoodsResultViewModel> {
    /**
     * A shared, stateless instance.
     */
    public static final SearchGoodsResultViewModelFactory INSTANCE = new SearchGoodsResultViewModelFactory();

    public SearchGoodsResultViewModelFactory() {
        super(2);
    }

    @Override
    public final SearchGoodsResultViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // A null parameters argument throws here; a non-null one is otherwise unused.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // SearchGoodsViewModelFactory looks up the same class. Because the definition is
        // Kind.Single, both view models receive one repository instance.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(SearchGoodsRepository.class), null, null);
        // The view model is new on each call.
        return new SearchGoodsResultViewModel((SearchGoodsRepository) repository);
    }
}
