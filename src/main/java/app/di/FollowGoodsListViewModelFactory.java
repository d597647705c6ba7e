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

    /**
     * Each call yields a new FollowGoodsListViewModel. Arguments evaluate left to right, so
     * FollowGoodsListRepository is resolved before ComparePriceRepository, matching the
     * constructor's parameter order.
     */
    @Override
    public final FollowGoodsListViewModel invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // Resolves both repositories from the scope
        return new FollowGoodsListViewModel((FollowGoodsListRepository) receiver.get(Reflection.getOrCreateKotlinClass(FollowGoodsListRepository.class), null, null), (ComparePriceRepository) receiver.get(Reflection.getOrCreateKotlinClass(ComparePriceRepository.class), null, null));
    }
}
