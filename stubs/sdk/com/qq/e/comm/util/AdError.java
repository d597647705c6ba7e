// Stand-in for the missing Tencent GDT ads SDK: the error every ad load reports ("no ad").
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The stand-in's "no ad" answer, delivered later on the main looper. */
    public static void postNoAd(java.util.function.Consumer<AdError> onNoAD) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> onNoAD.accept(new AdError(204, "no ad: ads SDK not present in this build")));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
