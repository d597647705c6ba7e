/*
 * Gives Koin a definition that builds a FollowStoreListRepository through its no-argument
 * constructor; invoke null-checks the scope and parameters Koin hands it and otherwise ignores
 * them.
 */
package app.di;

import app.follow.repository.FollowStoreListRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the FollowStoreListRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class FollowStoreListRepositoryFactory extends Lambda<FollowStoreListRepository> implements Function2<Scope, DefinitionParameters, FollowStoreListRepository> {
    public static final FollowStoreListRepositoryFactory INSTANCE = new FollowStoreListRepositoryFactory();

    public FollowStoreListRepositoryFactory() {
        // Lambda takes the arity, 2 here to match the two arguments of invoke.
        super(2);
    }

    @Override
    public final FollowStoreListRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new FollowStoreListRepository();
    }
}
