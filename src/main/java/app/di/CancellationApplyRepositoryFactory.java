/*
 * Koin definition callback for CancellationApplyRepository. This two-argument function object
 * accepts a scope and definition parameters, uses neither, and returns a repository.
 */
package app.di;

import app.setting.repository.CancellationApplyRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the CancellationApplyRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class CancellationApplyRepositoryFactory extends Lambda<CancellationApplyRepository> implements Function2<Scope, DefinitionParameters, CancellationApplyRepository> {
    /**
     * Single shared instance for the definition. There are no fields.
     */
    public static final CancellationApplyRepositoryFactory INSTANCE = new CancellationApplyRepositoryFactory();

    public CancellationApplyRepositoryFactory() {
        // Lambda stores the arity as two, the same count Function2 declares.
        super(2);
    }

    @Override
    public final CancellationApplyRepository invoke(Scope scope, DefinitionParameters parameters) {
        // Rejects a null scope or null parameters by throwing, even though neither value is read
        // afterwards.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // A new repository is constructed on every invoke call.
        return new CancellationApplyRepository();
    }
}
