// Stand-in for the UnionPay payment SDK's (obfuscated) plugin entry a(context, tradeNumber, mode): the
// payment plugin is never installed in this build, so it answers -1 (plugin missing) and pays nothing.
package com.unionpay;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static int a(Context context, String tradeNumber, String mode) {
        return -1;
    }
}
