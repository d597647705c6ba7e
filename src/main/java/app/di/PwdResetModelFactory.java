/*
 * Builds a PwdResetModel from the PwdResetRepository resolved in the Koin scope.
 */
package app.di;

import com.cydalia.page.account.model.PwdResetModel;

import app.account.repository.PwdResetRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class PwdResetModelFactory extends Lambda<PwdResetModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PwdResetModel> {
    /**
     * The class holds no state, so this shared instance serves all calls.
     */
    public static final PwdResetModelFactory INSTANCE = new PwdResetModelFactory();

    public PwdResetModelFactory() {
        super(2);
    }

    @Override
    public final PwdResetModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // parameters is only null-checked; its contents do not reach the model.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Koin fails here if no PwdResetRepository definition is loaded; AppModule supplies a
        // single one.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(PwdResetRepository.class), null, null);
        return new PwdResetModel((PwdResetRepository) repository);
    }
}
