/*
 * Builds a NormalProductViewModel from two objects resolved from the Koin scope,
 * ComparePriceRepository first and then FollowStoreListRepository, passed to the constructor in
 * that order.
 */
package app.di;

import com.cydalia.page.price.viewmodel.NormalProductViewModel;

import app.follow.repository.FollowStoreListRepository;
import app.price.repository.ComparePriceRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class NormalProductViewModelFactory extends Lambda<NormalProductViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, NormalProductViewModel> {
    public static final NormalProductViewModelFactory INSTANCE = new NormalProductViewModelFactory();

    public NormalProductViewModelFactory() {
        // Arity 2 mirrors the Function2 type that invoke implements.
        super(2);
    }

    @Override
    public final NormalProductViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // This is the same single that ComparePriceViewModelFactory receives. If this lookup
        // throws, the store repository is never requested.
        Object priceRepository = scope.get(Reflection.getOrCreateKotlinClass(ComparePriceRepository.class), null, null);
        Object storeRepository = scope.get(Reflection.getOrCreateKotlinClass(FollowStoreListRepository.class), null, null);
        // Each cast matches the class its variable was looked up by; a new view model is built per
        // call around the two shared singles.
        return new NormalProductViewModel((ComparePriceRepository) priceRepository, (FollowStoreListRepository) storeRepository);
    }
}
