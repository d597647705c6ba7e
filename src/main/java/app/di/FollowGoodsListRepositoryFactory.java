/*
 * Gives Koin a definition that builds a FollowGoodsListRepository through its no-argument
 * constructor; invoke null-checks the scope and parameters Koin hands it and otherwise ignores
 * them.
 */
package app.di;

import app.follow.repository.FollowGoodsListRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the FollowGoodsListRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class FollowGoodsListRepositoryFactory extends Lambda<FollowGoodsListRepository> implements Function2<Scope, DefinitionParameters, FollowGoodsListRepository> {
    public static final FollowGoodsListRepositoryFactory INSTANCE = new FollowGoodsListRepositoryFactory();

    public FollowGoodsListRepositoryFactory() {
        // Lambda takes the arity, 2 here to match the two arguments of invoke.
        super(2);
    }

    @Override
    public final FollowGoodsListRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new FollowGoodsListRepository();
    }
}
