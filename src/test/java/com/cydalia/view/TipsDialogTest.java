/*
 * Shows two tips dialogs over a bare host activity and sends their choices to a handler on the
 * main looper. The handler records the URL of each message whose what is 3. Only the accepted
 * dialog must produce such a message, and both dialogs must close.
 */
package com.cydalia.view;

import static com.cydalia.LaunchApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydalia.AppTestRunner;
import com.cydalia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The tips dialog that offers a download. */
@RunWith(AppTestRunner.class)
public class TipsDialogTest {
    /**
     * JUnit builds a new test instance for each test, so each gets its own set-up host activity.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theTipsDialogHandsItsDownloadOnOnlyWhenAccepted() {
        List<String> asked = new ArrayList<>();
        Handler screenHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message kind is ignored, so only download requests end up in the list.
                if (msg.what == 3) asked.add(msg.getData().getString("url"));
            }
        };
        TipsDialog declined = new TipsDialog(screen, "购物车", "http://shop.example/cart.apk", screenHandler);
        declined.show();
        declined.findViewById(R.id.tips_cancel).performClick();
        TipsDialog accepted = new TipsDialog(screen, "购物车", "http://shop.example/cart.apk", screenHandler);
        accepted.show();
        assertTrue(texts(accepted.getWindow().getDecorView()).contains("购物车"));
        accepted.findViewById(R.id.tips_ok).performClick();
        // Idling the main looper delivers any messages the dialogs posted before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(declined.isShowing() || accepted.isShowing());
        // Exactly one URL is expected, and it comes from the accepted dialog, which proves the
        // declined one sent nothing.
        assertEquals(List.of("http://shop.example/cart.apk"), asked);
    }
}
