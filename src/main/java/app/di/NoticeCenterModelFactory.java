package app.di;

import app.notice.repository.NoticeCenterRepository;

import com.cydalia.page.notice.model.NoticeCenterModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class NoticeCenterModelFactory extends Lambda<NoticeCenterModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, NoticeCenterModel> {
    public static final NoticeCenterModelFactory INSTANCE = new NoticeCenterModelFactory();

    public NoticeCenterModelFactory() {
        super(2);
    }

    /**
     * Every call creates its own NoticeCenterModel; a lookup result that is not a
     * NoticeCenterRepository makes the cast throw ClassCastException.
     */
    @Override
    public final NoticeCenterModel invoke(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        Intrinsics.checkNotNullParameter(it, "it");
        // Resolves the repository from the scope
        return new NoticeCenterModel((NoticeCenterRepository) receiver.get(Reflection.getOrCreateKotlinClass(NoticeCenterRepository.class), null, null));
    }
}
