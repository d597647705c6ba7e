/*
 * Turns a Koin scope into a new CooperationModel by resolving the CooperationRepository registered
 * there and passing it as the model's only constructor argument.
 */
package app.di;

import app.image.config.CooperationRepository;

import com.cydalia.page.main.model.CooperationModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CooperationModelFactory extends Lambda<CooperationModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CooperationModel> {
    /**
     * One stateless instance answers every call.
     */
    public static final CooperationModelFactory INSTANCE = new CooperationModelFactory();

    public CooperationModelFactory() {
        super(2);
    }

    @Override
    public final CooperationModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // The strings are the argument names reported when a null reaches these checks, which
        // throw before the repository lookup.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new CooperationModel((CooperationRepository) scope.get(Reflection.getOrCreateKotlinClass(CooperationRepository.class), null, null));
    }
}
