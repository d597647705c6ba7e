package app.di;

import com.cydalia.page.account.model.PasswordLoginModel;

import app.account.repository.PasswordLoginRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a PasswordLoginModel from the PasswordLoginRepository value. The factory holds no state,
 * so the shared INSTANCE serves every call.
 */
public final class PasswordLoginModelFactory extends Lambda<PasswordLoginModel> implements Function2<j.b.c.m.a, j.b.c.j.a, PasswordLoginModel> {
    public static final PasswordLoginModelFactory INSTANCE = new PasswordLoginModelFactory();

    public PasswordLoginModelFactory() {
        super(2);
    }

    @Override
    public final PasswordLoginModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // parameters is never read, and the cast throws ClassCastException if this value has
        // another type.
        Object repository = scope.e(Reflection.b(PasswordLoginRepository.class), null, null);
        return new PasswordLoginModel((PasswordLoginRepository) repository);
    }
}
