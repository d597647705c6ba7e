// Stand-in for the UnionPay card-less (UPOMP) payment SDK: the calling app's package name, which the
// SDK's pay screen would answer to.
package com.unionpay.upomp.bypay.util;

public final class Utils {
    private static String packageName;

    private Utils() {
    }

    public static void setPackageName(String name) {
        packageName = name;
    }
}
