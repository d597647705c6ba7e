// Stand-in for the Baidu push SDK: the app's receiver of the push service's answers and messages.
// onReceive hands each answer of the PushManager stand-in to its callback, and a message that the
// device receives (the broadcast ACTION_MESSAGE, as the push service sends one, with the message's
// text and custom content) to onMessage.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE), intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
            return;
        }
        String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
        int error = intent.getIntExtra(PushManager.EXTRA_ERROR, 0);
        List<String> tags = intent.getStringArrayListExtra(PushManager.EXTRA_TAGS);
        List<String> failed = intent.getStringArrayListExtra(PushManager.EXTRA_FAILED_TAGS);
        if ("bind".equals(method)) {
            onBind(context, error, context.getPackageName(), intent.getStringExtra(PushManager.EXTRA_USER_ID),
                    intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID), "");
        } else if ("unbind".equals(method)) {
            onUnbind(context, error, "");
        } else if ("set_tags".equals(method)) {
            onSetTags(context, error, tags, failed, "");
        } else if ("del_tags".equals(method)) {
            onDelTags(context, error, tags, failed, "");
        } else if ("list_tags".equals(method)) {
            onListTags(context, error, tags, "");
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContent);
}
