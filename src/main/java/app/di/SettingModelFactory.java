package app.di;

import com.cydalia.page.setting.model.SettingModel;

import app.setting.repository.SettingRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a SettingModel from the SettingRepository value. The factory is stateless, so one
 * INSTANCE serves every call.
 */
public final class SettingModelFactory extends Lambda<SettingModel> implements Function2<j.b.c.m.a, j.b.c.j.a, SettingModel> {
    public static final SettingModelFactory INSTANCE = new SettingModelFactory();

    public SettingModelFactory() {
        super(2);
    }

    @Override
    public final SettingModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // parameters is never read, and the cast fails on a value of another type.
        Object repository = scope.e(Reflection.b(SettingRepository.class), null, null);
        return new SettingModel((SettingRepository) repository);
    }
}
