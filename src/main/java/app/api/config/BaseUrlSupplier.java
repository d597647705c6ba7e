/*
 * Zero-argument function handed to ApiConfig's lazy; each invoke returns the current static
 * baseUrl, and the lazy keeps the first result.
 */
package app.api.config;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BaseUrlSupplier extends Lambda<String> implements Function0<String> {
    public static final BaseUrlSupplier INSTANCE = new BaseUrlSupplier();

    public BaseUrlSupplier() {
        super(0);
    }

    @Override
    public final String invoke() {
        return ApiConfig.readBaseUrl(ApiConfig.INSTANCE);
    }
}
