/*
 * Reads the versionName of the caller's own package from PackageManager; a failed lookup such as
 * NameNotFoundException propagates through the throws clause.
 */
package app.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

public final class PackageInfoUtil {

    public static final PackageInfoUtil instance = new PackageInfoUtil();

    public String getVersionName(Context context) throws Exception {
        Intrinsics.checkNotNullParameter(context, "context");
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        return info.versionName;
    }
}
