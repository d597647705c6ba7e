// Stand-in for the missing marketing-automation SDK: its logger (android.util.Log).
package sdk.automation.core.util;

import android.util.Log;

public class Logger {
    protected Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
