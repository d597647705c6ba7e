/*
 * Gives Koin a definition that builds an ImageLoaderConfig through its no-argument constructor;
 * invoke null-checks the scope and parameters Koin hands it and otherwise ignores them.
 */
package app.di;

import app.image.config.ImageLoaderConfig;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds the ImageLoaderConfig singleton. The factory is stateless, so one INSTANCE serves every call.
 */
public final class ImageLoaderConfigFactory extends Lambda<ImageLoaderConfig> implements Function2<Scope, DefinitionParameters, ImageLoaderConfig> {
    public static final ImageLoaderConfigFactory INSTANCE = new ImageLoaderConfigFactory();

    public ImageLoaderConfigFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final ImageLoaderConfig invoke(Scope scope, DefinitionParameters parameters) {
        // A null argument throws here before anything is built.
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each call returns a new object.
        return new ImageLoaderConfig();
    }
}
