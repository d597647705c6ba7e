package app.di;

import com.cydalia.page.price.viewmodel.RbCodeViewModel;

import app.price.repository.RbCodeRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds an RbCodeViewModel from the RbCodeRepository value. The factory is stateless, so one
 * INSTANCE serves every call.
 */
public final class RbCodeViewModelFactory extends Lambda<RbCodeViewModel> implements Function2<j.b.c.m.a, j.b.c.j.a, RbCodeViewModel> {
    public static final RbCodeViewModelFactory INSTANCE = new RbCodeViewModelFactory();

    public RbCodeViewModelFactory() {
        super(2);
    }

    @Override
    public final RbCodeViewModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // parameters is never read, and the cast fails on a value of another type.
        Object repository = scope.e(Reflection.b(RbCodeRepository.class), null, null);
        return new RbCodeViewModel((RbCodeRepository) repository);
    }
}
