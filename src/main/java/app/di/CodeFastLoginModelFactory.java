/*
 * Builds a CodeFastLoginModel from two objects looked up in the Koin scope,
 * CodeFastLoginRepository and then PointRepository, passed to the constructor in that order.
 */
package app.di;

import com.cydalia.page.account.model.CodeFastLoginModel;

import app.account.repository.CodeFastLoginRepository;
import app.page.point.PointRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CodeFastLoginModelFactory extends Lambda<CodeFastLoginModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CodeFastLoginModel> {
    public static final CodeFastLoginModelFactory INSTANCE = new CodeFastLoginModelFactory();

    public CodeFastLoginModelFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final CodeFastLoginModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // A null scope or parameters throws here, before either lookup; the messages name
        // "$receiver" and "it".
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        Object loginRepository = scope.get(Reflection.getOrCreateKotlinClass(CodeFastLoginRepository.class), null, null);
        // This runs only if the first lookup succeeded. The PointRepository single is shared with
        // ComparePriceViewModelFactory and PointRecordViewModelFactory.
        Object pointRepository = scope.get(Reflection.getOrCreateKotlinClass(PointRepository.class), null, null);
        // A fresh model is built on each call, around the two shared singles.
        return new CodeFastLoginModel((CodeFastLoginRepository) loginRepository, (PointRepository) pointRepository);
    }
}
