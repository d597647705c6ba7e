/*
 * Gives Koin a definition that builds a MineRepository through its no-argument constructor; invoke
 * null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.image.config.MineRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the MineRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class MineRepositoryFactory extends Lambda<MineRepository> implements Function2<Scope, DefinitionParameters, MineRepository> {
    public static final MineRepositoryFactory INSTANCE = new MineRepositoryFactory();

    public MineRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final MineRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new MineRepository();
    }
}
