// Stand-in for the Baidu Frontia framework: its init call. The push stand-in it would set up
// (com.baidu.android.pushservice) needs no setup.
package com.baidu.frontia;

import android.content.Context;

public final class FrontiaApplication {
    private FrontiaApplication() {
    }

    public static void initFrontiaApplication(Context context) {
    }
}
