/*
 * Builds a SearchGoodsViewModel around the SearchGoodsRepository resolved from the Koin scope.
 */
package app.di;

import com.cydalia.page.search.SearchGoodsViewModel;

import app.search.repository.SearchGoodsRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class SearchGoodsViewModelFactory extends Lambda<SearchGoodsViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SearchGoodsViewModel> {
    public static final SearchGoodsViewModelFactory INSTANCE = new SearchGoodsViewModelFactory();

    public SearchGoodsViewModelFactory() {
        // Arity 2, the number of arguments invoke takes.
        super(2);
    }

    @Override
    public final SearchGoodsViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // This is the same single that SearchGoodsResultViewModelFactory resolves. A missing
        // definition makes scope.get throw before any view model exists.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(SearchGoodsRepository.class), null, null);
        // The cast is to the class requested just above.
        return new SearchGoodsViewModel((SearchGoodsRepository) repository);
    }
}
