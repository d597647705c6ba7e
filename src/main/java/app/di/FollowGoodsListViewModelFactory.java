/*
 * Creates a FollowGoodsListViewModel backed by a FollowGoodsListRepository and a
 * ComparePriceRepository, both resolved by class alone from the Koin scope handed to invoke. Each
 * call yields a new view model, while the factory itself stays a single stateless INSTANCE.
 */
package app.di;

import app.follow.repository.FollowGoodsListRepository;
import app.price.repository.ComparePriceRepository;

import com.cydalia.page.follow.vm.FollowGoodsListViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class FollowGoodsListViewModelFactory extends Lambda<FollowGoodsListViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FollowGoodsListViewModel> {
    public static final FollowGoodsListViewModelFactory INSTANCE = new FollowGoodsListViewModelFactory();

    public FollowGoodsListViewModelFactory() {
        super(2);
    }

    @Override
    public final FollowGoodsListViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // Both lookups pass a null qualifier and null parameters, and the first is resolved before
        // the second, so the cast order here must match the view model's constructor.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves both repositories from the scope
        return new FollowGoodsListViewModel((FollowGoodsListRepository) scope.get(Reflection.getOrCreateKotlinClass(FollowGoodsListRepository.class), null, null), (ComparePriceRepository) scope.get(Reflection.getOrCreateKotlinClass(ComparePriceRepository.class), null, null));
    }
}
