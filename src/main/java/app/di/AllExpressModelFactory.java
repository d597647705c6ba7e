/*
 * Produces a new AllExpressModel on each invoke call, wired with the AllExpressRepository that the
 * passed Koin scope resolves; the stateless INSTANCE can be reused for every request.
 */
package app.di;

import app.express.repository.AllExpressRepository;

import com.cydalia.page.express.model.AllExpressModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AllExpressModelFactory extends Lambda<AllExpressModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AllExpressModel> {
    public static final AllExpressModelFactory INSTANCE = new AllExpressModelFactory();

    public AllExpressModelFactory() {
        // The arity 2 given to Lambda matches the two parameters of invoke.
        super(2);
    }

    @Override
    public final AllExpressModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // The null checks run first, so a null scope fails here rather than inside the lookup
        // below.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new AllExpressModel((AllExpressRepository) scope.get(Reflection.getOrCreateKotlinClass(AllExpressRepository.class), null, null));
    }
}
