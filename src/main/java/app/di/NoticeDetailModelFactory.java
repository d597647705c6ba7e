/*
 * Produces NoticeDetailModel instances: invoke resolves a NoticeDetailRepository from the supplied
 * Koin scope by class alone and passes it to a newly constructed model.
 */
package app.di;

import app.notice.repository.NoticeDetailRepository;

import com.cydalia.page.notice.model.NoticeDetailModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class NoticeDetailModelFactory extends Lambda<NoticeDetailModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, NoticeDetailModel> {
    /**
     * This is the single shared factory, and it keeps no per-call state.
     */
    public static final NoticeDetailModelFactory INSTANCE = new NoticeDetailModelFactory();

    public NoticeDetailModelFactory() {
        super(2);
    }

    @Override
    public final NoticeDetailModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // The string arguments are only the names shown in the error thrown for a null argument.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new NoticeDetailModel((NoticeDetailRepository) scope.get(Reflection.getOrCreateKotlinClass(NoticeDetailRepository.class), null, null));
    }
}
