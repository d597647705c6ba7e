// Stand-in for the missing ByteDance ads SDK: entry point handing out the ad manager.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Nothing to set up: the stand-in serves no ads. */
    public static void init(android.content.Context context) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
