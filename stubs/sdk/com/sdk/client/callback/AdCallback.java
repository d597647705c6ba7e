// Stand-in for the missing marketing-automation SDK (client side): events of a pop-up ad.
package com.sdk.client.callback;

import android.content.Context;

public interface AdCallback {
    void onAdShown();

    void onAdReady();

    void onAdLoadFailed(String error);

    void onAdAction(Context context, String actionType, String value, String channel, String message, String extra);

    boolean shouldHandleByApp();

    void onAdRedirect(String url);

    boolean onAdClick(Context context, String url);

    void onAdClosed();

    void onAdDismissed();
}
