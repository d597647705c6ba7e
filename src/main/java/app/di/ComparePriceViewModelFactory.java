package app.di;

import com.cydalia.page.price.viewmodel.ComparePriceViewModel;

import app.page.point.PointRepository;
import app.price.repository.ComparePriceRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a ComparePriceViewModel from two values: ComparePriceRepository, then PointRepository.
 * The factory is stateless.
 */
public final class ComparePriceViewModelFactory extends Lambda<ComparePriceViewModel> implements Function2<j.b.c.m.a, j.b.c.j.a, ComparePriceViewModel> {
    public static final ComparePriceViewModelFactory INSTANCE = new ComparePriceViewModelFactory();

    public ComparePriceViewModelFactory() {
        super(2);
    }

    @Override
    public final ComparePriceViewModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // The lookups run in constructor-argument order. If the first throws, the second is never
        // attempted.
        Object priceRepository = scope.e(Reflection.b(ComparePriceRepository.class), null, null);
        Object pointRepository = scope.e(Reflection.b(PointRepository.class), null, null);
        // Each cast throws ClassCastException if its value has another type.
        return new ComparePriceViewModel((ComparePriceRepository) priceRepository, (PointRepository) pointRepository);
    }
}
