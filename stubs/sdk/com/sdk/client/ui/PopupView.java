// Stand-in for the missing marketing-automation SDK (client side): a pop-up ad. Pop-ups are disabled in this
// build, so nothing is shown and a callback is told at once that no ad loaded.
package com.sdk.client.ui;

import com.sdk.client.callback.AdCallback;

public class PopupView {

    public void setCallback(AdCallback callback) {
        if (callback != null) callback.onAdLoadFailed("no ad");
    }

    public void dismiss() {
    }
}
