/*
 * Provides FollowStoreListViewModel objects: invoke fetches the FollowStoreListRepository from the
 * given Koin scope and passes it into a newly created view model.
 */
package app.di;

import app.follow.repository.FollowStoreListRepository;

import com.cydalia.page.follow.vm.FollowStoreListViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class FollowStoreListViewModelFactory extends Lambda<FollowStoreListViewModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FollowStoreListViewModel> {
    /**
     * It is shared because the class has no fields to vary between calls.
     */
    public static final FollowStoreListViewModelFactory INSTANCE = new FollowStoreListViewModelFactory();

    public FollowStoreListViewModelFactory() {
        super(2);
    }

    @Override
    public final FollowStoreListViewModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // A null for either argument throws here, while a missing repository definition throws
        // from the scope lookup below.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new FollowStoreListViewModel((FollowStoreListRepository) scope.get(Reflection.getOrCreateKotlinClass(FollowStoreListRepository.class), null, null));
    }
}
