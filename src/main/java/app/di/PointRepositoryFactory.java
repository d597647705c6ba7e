/*
 * Gives Koin a definition that builds a PointRepository through its no-argument constructor;
 * invoke null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.page.point.PointRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the PointRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class PointRepositoryFactory extends Lambda<PointRepository> implements Function2<Scope, DefinitionParameters, PointRepository> {
    public static final PointRepositoryFactory INSTANCE = new PointRepositoryFactory();

    public PointRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final PointRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new PointRepository();
    }
}
