package app.di;

import com.cydalia.page.account.model.LoginModel;

import app.account.repository.LoginRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a LoginModel from the LoginRepository value. The factory is stateless, so the shared
 * INSTANCE is reused.
 */
public final class LoginModelFactory extends Lambda<LoginModel> implements Function2<j.b.c.m.a, j.b.c.j.a, LoginModel> {
    public static final LoginModelFactory INSTANCE = new LoginModelFactory();

    public LoginModelFactory() {
        super(2);
    }

    @Override
    public final LoginModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // parameters is never read, and the cast fails on a value of another type.
        Object repository = scope.e(Reflection.b(LoginRepository.class), null, null);
        return new LoginModel((LoginRepository) repository);
    }
}
