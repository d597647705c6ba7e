/*
 * Checks that turning on message notices on its settings screen makes a fresh main screen show the
 * unread count badge on the Home tab. Login state is set straight in the prefs.
 */
package com.cydalia.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.prefs.AppPrefs;

@RunWith(AppTestRunner.class)
public class VoiceAndNoticeTest {

    @Test
    public void messageNoticesSwitchedOnShowTheUnreadCountOnTheHomeTab() throws Exception {
        AppPrefs.INSTANCE.setLogin(true);
        AppPrefs.INSTANCE.setUserId(1003);
        // Before the switch the badge is hidden (GONE).
        assertEquals(View.GONE, badge(home()).getVisibility());

        Activity settings = Robolectric.buildActivity(VoiceAndNoticeActivity.class).setup().get();
        settings.findViewById(R.id.voiceAndNotice_switch_msg).performClick();
        // home() launches a new main screen, which reads the notice setting just changed.
        TextView badge = badge(home());
        LaunchApp.await("the unread count on the Home tab", badge::isShown);
        // The count must read 3 for user 1003.
        assertEquals("3", badge.getText().toString());
    }

    static Activity home() throws Exception {
        return LaunchApp.main();
    }

    static TextView badge(Activity main) {
        return main.findViewById(R.id.mainHome_tv_newMsg);
    }
}
