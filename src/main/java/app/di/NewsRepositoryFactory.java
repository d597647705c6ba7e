/*
 * Gives Koin a definition that builds a NewsRepository through its no-argument constructor; invoke
 * null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.image.config.NewsRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the NewsRepository singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class NewsRepositoryFactory extends Lambda<NewsRepository> implements Function2<Scope, DefinitionParameters, NewsRepository> {
    public static final NewsRepositoryFactory INSTANCE = new NewsRepositoryFactory();

    public NewsRepositoryFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final NewsRepository invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new NewsRepository();
    }
}
