// Stand-in for the missing marketing-automation SDK: pop-up state; pop-ups are disabled in this build, and the
// reported size is the screen's.
package sdk.popup;

import android.content.Context;
import android.util.DisplayMetrics;

public class PopupManager {
    private static PopupManager instance;
    private final DisplayMetrics metrics;

    private PopupManager(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static synchronized PopupManager getInstance(Context context) {
        if (instance == null) instance = new PopupManager(context);
        return instance;
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    public boolean isEnabled() {
        return false;
    }
}
