// Stand-in for the missing marketing-automation SDK: its dp-to-pixel helper.
package sdk.automation.core.util;

import android.content.res.Resources;

public class Hashing {
    protected Hashing() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
