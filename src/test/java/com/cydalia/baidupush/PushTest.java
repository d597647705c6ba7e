/*
 * Sends a push message by broadcasting PushManager.ACTION_MESSAGE with a JSON payload to the app's
 * own package, then checks what the NotificationManager's shadow holds. One test follows the
 * posted notification's content intent into MainActivity and expects LYGMainActivity to start
 * next. The other sends an unreadable payload, then a valid one with notifications turned off
 * through WccConfigure, and expects nothing posted.
 */
package com.cydalia.baidupush;

import static com.cydalia.LaunchApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.cydalia.AppTestRunner;
import com.cydalia.MainActivity;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.lyg.LYGMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message that the device receives: its notification, and the screen that tapping it opens. */
@RunWith(AppTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void receive(String message) {
        // setPackage limits the broadcast to this app, so only its own receivers get the message.
        app.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra(PushManager.EXTRA_MESSAGE, message));
    }

    @Test
    public void aMessageIsNotifiedAndOpensItsScreen() throws Exception {
        receive("{\"title\":\"本周活动\",\"content\":\"乐易购新一期活动开始了\",\"ID\":\"57\"}");
        await("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("乐易购新一期活动开始了", shadowOf(n).getContentText().toString());
        // The saved intent of the content PendingIntent is what a tap on the notification would
        // send.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LYGMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messagesAreDroppedWhenPushIsOffOrUnreadable() throws Exception {
        receive("not a message");
        WccConfigure.setNotificationEnable(app, false);
        receive("{\"title\":\"本周活动\",\"content\":\"乐易购新一期活动开始了\",\"ID\":\"57\"}");
        // An absence cannot be awaited, so the main looper is idled to run the queued broadcast
        // work before the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
