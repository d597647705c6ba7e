// Stand-in for the Baidu push service, kept on the device: startWork binds at once with ids made here
// (no push server exists: a message arrives only as the broadcast ACTION_MESSAGE), and the service's tags are kept in this app's
// preferences. Each call answers by a broadcast to the app's own PushMessageReceiver (declared in the
// manifest for ACTION_RECEIVE); tag calls before a bind fail with ERROR_NOT_BOUND.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** A message that the push service delivers to the device. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String EXTRA_MESSAGE = "message_string", EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final int ERROR_NOT_BOUND = 1;
    static final String EXTRA_METHOD = "method", EXTRA_ERROR = "error", EXTRA_USER_ID = "user_id",
            EXTRA_CHANNEL_ID = "channel_id", EXTRA_TAGS = "tags", EXTRA_FAILED_TAGS = "failed_tags";
    private static final String PREFS = "baidu_push_stand_in";

    private PushManager() {
    }

    public static void startWork(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("user_id")) {
            Random random = new Random();
            prefs.edit().putString("user_id", String.valueOf(random.nextLong() & Long.MAX_VALUE))
                    .putString("channel_id", String.valueOf(random.nextLong() & Long.MAX_VALUE)).apply();
        }
        prefs.edit().putBoolean("bound", true).apply();
        send(context, answer("bind", 0).putExtra(EXTRA_USER_ID, prefs.getString("user_id", ""))
                .putExtra(EXTRA_CHANNEL_ID, prefs.getString("channel_id", "")));
    }

    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean("bound", false).apply();
        send(context, answer("unbind", 0));
    }

    public static void listTags(Context context) {
        boolean bound = prefs(context).getBoolean("bound", false);
        send(context, answer("list_tags", bound ? 0 : ERROR_NOT_BOUND)
                .putStringArrayListExtra(EXTRA_TAGS, bound ? new ArrayList<>(tags(context)) : null));
    }

    public static void setTags(Context context, List<String> tags) {
        changeTags(context, "set_tags", tags, true);
    }

    public static void delTags(Context context, List<String> tags) {
        changeTags(context, "del_tags", tags, false);
    }

    private static void changeTags(Context context, String method, List<String> tags, boolean add) {
        boolean bound = prefs(context).getBoolean("bound", false);
        if (bound) {
            Set<String> kept = tags(context);
            if (add) kept.addAll(tags); else kept.removeAll(tags);
            prefs(context).edit().putStringSet("tags", kept).apply();
        }
        ArrayList<String> none = new ArrayList<>();
        send(context, answer(method, bound ? 0 : ERROR_NOT_BOUND)
                .putStringArrayListExtra(EXTRA_TAGS, bound ? new ArrayList<>(tags) : none)
                .putStringArrayListExtra(EXTRA_FAILED_TAGS, bound ? none : new ArrayList<>(tags)));
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(prefs(context).getStringSet("tags", new HashSet<>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Intent answer(String method, int error) {
        return new Intent(ACTION_RECEIVE).putExtra(EXTRA_METHOD, method).putExtra(EXTRA_ERROR, error);
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
