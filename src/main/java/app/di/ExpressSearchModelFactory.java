package app.di;

import com.cydalia.page.express.model.ExpressSearchModel;

import app.express.repository.ExpressSearchRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds an ExpressSearchModel from the ExpressSearchRepository value. The factory holds no state,
 * so one INSTANCE serves every call.
 */
public final class ExpressSearchModelFactory extends Lambda<ExpressSearchModel> implements Function2<j.b.c.m.a, j.b.c.j.a, ExpressSearchModel> {
    public static final ExpressSearchModelFactory INSTANCE = new ExpressSearchModelFactory();

    public ExpressSearchModelFactory() {
        super(2);
    }

    @Override
    public final ExpressSearchModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // parameters is never read, and the cast throws ClassCastException if this value has
        // another type.
        Object repository = scope.e(Reflection.b(ExpressSearchRepository.class), null, null);
        return new ExpressSearchModel((ExpressSearchRepository) repository);
    }
}
