// Stand-in for the missing marketing-automation SDK: its floating pop-up window. Pop-ups are disabled in this
// build, so nothing is ever added to the window manager.
package automation.sdk.core.window;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {
    private static FloatWindow instance;
    public final WindowManager windowManager;
    private boolean dismissed;

    private FloatWindow(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized FloatWindow getInstance(Context context) {
        if (instance == null) instance = new FloatWindow(context);
        return instance;
    }

    public void show(Context context, View view, int x, int y) {
    }

    public void attach(Context context, View view, int x, int y) {
    }

    public void updatePosition(int x, int y) {
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }
}
