/*
 * Produces a new HistoryExpressModel each time invoke runs, giving it the ImageLoaderConfig
 * resolved from the supplied Koin scope by class, with no qualifier or parameters.
 */
package app.di;

import app.image.config.ImageLoaderConfig;

import com.cydalia.page.main.model.HistoryExpressModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class HistoryExpressModelFactory extends Lambda<HistoryExpressModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, HistoryExpressModel> {
    public static final HistoryExpressModelFactory INSTANCE = new HistoryExpressModelFactory();

    public HistoryExpressModelFactory() {
        super(2);
    }

    @Override
    public final HistoryExpressModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // These checks run before the lookup, so a null scope fails with the name "$receiver" and
        // a null parameter holder fails with "it".
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves the dependency from the scope
        return new HistoryExpressModel((ImageLoaderConfig) scope.get(Reflection.getOrCreateKotlinClass(ImageLoaderConfig.class), null, null));
    }
}
