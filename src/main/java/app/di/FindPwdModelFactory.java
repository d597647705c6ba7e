/*
 * Builds a FindPwdModel around the FindPwdRepository resolved from the Koin scope.
 */
package app.di;

import com.cydalia.page.account.model.FindPwdModel;

import app.account.repository.FindPwdRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class FindPwdModelFactory extends Lambda<FindPwdModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, FindPwdModel> {
    public static final FindPwdModelFactory INSTANCE = new FindPwdModelFactory();

    public FindPwdModelFactory() {
        super(2);
    }

    @Override
    public final FindPwdModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // A null scope fails here before the lookup, with "$receiver" named in the message.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // AppModule declares this class Kind.Single, so every FindPwdModel shares one repository.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(FindPwdRepository.class), null, null);
        // A new model is constructed on every call.
        return new FindPwdModel((FindPwdRepository) repository);
    }
}
