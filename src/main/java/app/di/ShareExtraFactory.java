/*
 * Gives Koin a definition that builds a ShareExtra through its no-argument constructor; invoke
 * null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.setting.repository.ShareExtra;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the ShareExtra singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class ShareExtraFactory extends Lambda<ShareExtra> implements Function2<Scope, DefinitionParameters, ShareExtra> {
    public static final ShareExtraFactory INSTANCE = new ShareExtraFactory();

    public ShareExtraFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final ShareExtra invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        return new ShareExtra();
    }
}
