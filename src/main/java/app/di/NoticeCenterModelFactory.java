/*
 * Builds a new NoticeCenterModel from the NoticeCenterRepository held in the Koin scope passed to
 * invoke, after checking both arguments for null.
 */
package app.di;

import app.notice.repository.NoticeCenterRepository;

import com.cydalia.page.notice.model.NoticeCenterModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class NoticeCenterModelFactory extends Lambda<NoticeCenterModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, NoticeCenterModel> {
    /**
     * The class has no fields, so this instance is reused for every call.
     */
    public static final NoticeCenterModelFactory INSTANCE = new NoticeCenterModelFactory();

    public NoticeCenterModelFactory() {
        super(2);
    }

    @Override
    public final NoticeCenterModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // If the scope has no NoticeCenterRepository definition, the lookup below throws.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new NoticeCenterModel((NoticeCenterRepository) scope.get(Reflection.getOrCreateKotlinClass(NoticeCenterRepository.class), null, null));
    }
}
