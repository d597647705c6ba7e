/*
 * Creates an OldAccountBindModel around the OldAccountBindRepository that the Koin scope resolves.
 */
package app.di;

import com.cydalia.page.account.model.OldAccountBindModel;

import app.account.repository.OldAccountBindRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class OldAccountBindModelFactory extends Lambda<OldAccountBindModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, OldAccountBindModel> {
    public static final OldAccountBindModelFactory INSTANCE = new OldAccountBindModelFactory();

    public OldAccountBindModelFactory() {
        // Arity 2: the scope and the definition parameters.
        super(2);
    }

    @Override
    public final OldAccountBindModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // parameters must be non-null, but its contents go unused; "it" is the name the check
        // reports.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // This resolves the unqualified Kind.Single definition from AppModule, so all
        // OldAccountBindModel objects share one repository.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(OldAccountBindRepository.class), null, null);
        return new OldAccountBindModel((OldAccountBindRepository) repository);
    }
}
