// Stand-in for the missing marketing-automation SDK: its key/value cache (shared preferences).
package sdk.automation.core.util;

import android.content.Context;

public final class CacheStore {
    private CacheStore() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("automation_sdk_cache", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
