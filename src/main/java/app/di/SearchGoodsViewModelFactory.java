package app.di;

import com.cydalia.page.search.SearchGoodsViewModel;

import app.search.repository.SearchGoodsRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a SearchGoodsViewModel from the SearchGoodsRepository value.
 * SearchGoodsResultViewModelFactory asks for the same class.
 */
public final class SearchGoodsViewModelFactory extends Lambda<SearchGoodsViewModel> implements Function2<j.b.c.m.a, j.b.c.j.a, SearchGoodsViewModel> {
    public static final SearchGoodsViewModelFactory INSTANCE = new SearchGoodsViewModelFactory();

    public SearchGoodsViewModelFactory() {
        super(2);
    }

    @Override
    public final SearchGoodsViewModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // parameters is never read, and the cast throws ClassCastException if this value has
        // another type.
        Object repository = scope.e(Reflection.b(SearchGoodsRepository.class), null, null);
        return new SearchGoodsViewModel((SearchGoodsRepository) repository);
    }
}
