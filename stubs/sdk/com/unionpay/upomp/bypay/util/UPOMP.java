// Stand-in for the UnionPay card-less (UPOMP) payment SDK: its pay screen (intent action
// "com.unionpay.upomp.bypay.paymainwcc") does not exist in this build, so no payment is ever made and
// getPayResult has no result to give (null).
package com.unionpay.upomp.bypay.util;

public final class UPOMP {
    private UPOMP() {
    }

    public static void init() {
    }

    public static String getPayResult() {
        return null;
    }
}
