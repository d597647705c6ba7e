/*
 * Hosts the user centre fragment in a bare FragmentActivity and checks what it shows and which
 * screen each tapped row starts, both signed in and signed out. host builds that container for
 * both tests.
 */
package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.mart.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The user centre (UserCenterFragment), hosted as the old main screen hosts its tabs; nothing opens it. */
@RunWith(AppTestRunner.class)
public class UserCenterFragmentTest {

    @Test
    public void showsTheUserAndOpensTheRowsScreens() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        FragmentActivity host = host();
        String shown = Steps.shows(host, "小明");
        // The assert message carries the whole shown text, so a failure reports what was on
        // screen.
        assertTrue(shown, shown.contains("张可用") && shown.contains("可兑换"));
        OldShop.tap(host, "地址");
        // Compares only the class name of the started intent's component, not its extras.
        assertEquals(UserContactAddrActivity.class.getName(), Steps.started(host).getComponent().getClassName());
        OldShop.tap(host, "商店");
        Steps.next(host, UserAttentionActivity.class);
    }

    @Test
    public void signedOutShowsTheLoginAndARowAsksForIt() throws Exception {
        FragmentActivity host = host();
        Steps.shows(host, "登录");
        OldShop.tap(host, "消息");
        assertEquals(WccLoginActivity.class.getName(), Steps.started(host).getComponent().getClassName());
    }

    private static FragmentActivity host() {
        // setup() takes the activity through create, start and resume before any content is set.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        // replace() needs the container to have an id; generateViewId gives one that does not
        // clash with resource ids.
        box.setId(View.generateViewId());
        host.setContentView(box);
        // commitNow runs the transaction at once, so the fragment's views exist when host returns.
        host.getSupportFragmentManager().beginTransaction().replace(box.getId(), new UserCenterFragment()).commitNow();
        return host;
    }
}
