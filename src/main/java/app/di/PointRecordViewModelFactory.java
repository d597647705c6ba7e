package app.di;

import com.cydalia.page.account.model.PointRecordViewModel;

import app.page.point.PointRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a PointRecordViewModel from the PointRepository value. The factory holds no state, so one
 * INSTANCE serves every call.
 */
public final class PointRecordViewModelFactory extends Lambda<PointRecordViewModel> implements Function2<j.b.c.m.a, j.b.c.j.a, PointRecordViewModel> {
    public static final PointRecordViewModelFactory INSTANCE = new PointRecordViewModelFactory();

    public PointRecordViewModelFactory() {
        super(2);
    }

    @Override
    public final PointRecordViewModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // parameters is never read. Only this lookup feeds the constructor, and the cast fails if
        // the value has another type.
        Object repository = scope.e(Reflection.b(PointRepository.class), null, null);
        return new PointRecordViewModel((PointRepository) repository);
    }
}
