// Stand-in for the UnionPay payment SDK: the payment plugin is never installed in this build, so
// startPay answers PLUGIN_NOT_INSTALLED; startPayByJAR opens the SDK's own pay screen, which closes
// at once without paying.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {
    public static final int PLUGIN_NOT_INSTALLED = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tradeNumber, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tradeNumber, String mode) {
        activity.startActivity(new Intent(activity, payActivity).putExtra("tn", tradeNumber).putExtra("mode", mode));
    }
}
