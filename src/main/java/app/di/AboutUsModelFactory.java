/*
 * Supplies Koin with a new AboutUsModel wrapped around the ShareExtra that the calling scope
 * resolves.
 */
package app.di;

import com.cydalia.page.setting.model.AboutUsModel;

import app.setting.repository.ShareExtra;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AboutUsModelFactory extends Lambda<AboutUsModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AboutUsModel> {
    public static final AboutUsModelFactory INSTANCE = new AboutUsModelFactory();

    public AboutUsModelFactory() {
        // Arity 2 matches the scope and parameters arguments that invoke takes.
        super(2);
    }

    @Override
    public final AboutUsModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // parameters is only null-checked; nothing in it reaches the model.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // ShareExtra is declared Kind.Single in AppModule, so every AboutUsModel built here gets
        // the same object.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(ShareExtra.class), null, null);
        return new AboutUsModel((ShareExtra) repository);
    }
}
