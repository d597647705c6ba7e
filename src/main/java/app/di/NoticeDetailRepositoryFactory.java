/*
 * Gives Koin a definition that builds a NoticeDetailRepository through its no-argument
 * constructor; invoke null-checks the scope and parameters Koin hands it and otherwise ignores
 * them.
 */
package app.di;

import app.notice.repository.NoticeDetailRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the NoticeDetailRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class NoticeDetailRepositoryFactory extends Lambda<NoticeDetailRepository> implements Function2<Scope, DefinitionParameters, NoticeDetailRepository> {
    public static final NoticeDetailRepositoryFactory INSTANCE = new NoticeDetailRepositoryFactory();

    public NoticeDetailRepositoryFactory() {
        // Lambda takes the arity, 2 here to match the two arguments of invoke.
        super(2);
    }

    @Override
    public final NoticeDetailRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new NoticeDetailRepository();
    }
}
