/*
 * Creates an ExpressSearchModel from the ExpressSearchRepository found in the Koin scope.
 */
package app.di;

import com.cydalia.page.express.model.ExpressSearchModel;

import app.express.repository.ExpressSearchRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ExpressSearchModelFactory extends Lambda<ExpressSearchModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ExpressSearchModel> {
    public static final ExpressSearchModelFactory INSTANCE = new ExpressSearchModelFactory();

    public ExpressSearchModelFactory() {
        // Lambda arity 2, the count of invoke's arguments.
        super(2);
    }

    @Override
    public final ExpressSearchModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // parameters is checked for null only; no value in it is passed to the model.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // With a null qualifier and no parameters, Koin returns the unqualified single that
        // AppModule declares for this class.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(ExpressSearchRepository.class), null, null);
        return new ExpressSearchModel((ExpressSearchRepository) repository);
    }
}
