/*
 * Wires a new CodeForModifyModel to the CodeForModifyRepository resolved from the Koin scope on
 * each invoke; the factory itself is stateless and exposed as a single INSTANCE.
 */
package app.di;

import app.account.repository.CodeForModifyRepository;

import com.cydalia.page.account.model.CodeForModifyModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CodeForModifyModelFactory extends Lambda<CodeForModifyModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CodeForModifyModel> {
    public static final CodeForModifyModelFactory INSTANCE = new CodeForModifyModelFactory();

    public CodeForModifyModelFactory() {
        // Passes arity 2 to Lambda, matching the scope and parameters arguments of invoke.
        super(2);
    }

    @Override
    public final CodeForModifyModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // The lookup is keyed only by class, since qualifier and parameters are passed as null
        // below.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the repository from the scope
        return new CodeForModifyModel((CodeForModifyRepository) scope.get(Reflection.getOrCreateKotlinClass(CodeForModifyRepository.class), null, null));
    }
}
