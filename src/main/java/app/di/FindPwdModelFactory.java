package app.di;

import com.cydalia.page.account.model.FindPwdModel;

import app.account.repository.FindPwdRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds a FindPwdModel from the FindPwdRepository value. The factory is stateless, so one
 * INSTANCE serves every call.
 */
public final class FindPwdModelFactory extends Lambda<FindPwdModel> implements Function2<j.b.c.m.a, j.b.c.j.a, FindPwdModel> {
    public static final FindPwdModelFactory INSTANCE = new FindPwdModelFactory();

    public FindPwdModelFactory() {
        super(2);
    }

    @Override
    public final FindPwdModel invoke(j.b.c.m.a scope, j.b.c.j.a parameters) {
        Intrinsics.e(scope, "$receiver");
        Intrinsics.e(parameters, "it");
        // parameters is never read, and the cast fails on a value of another type.
        Object repository = scope.e(Reflection.b(FindPwdRepository.class), null, null);
        return new FindPwdModel((FindPwdRepository) repository);
    }
}
