/*
 * Drives the events screens under Robolectric: the main screen opened by advert action numbers,
 * the detail and rules pages, taking part, a failed load, the past and coming tabs, and the user's
 * own events, welfare and lucky chances. The helper shows advances the main looper before it reads
 * a screen's texts, so conditions polled through await also let delayed tab loads run. dialog
 * reads the texts of the latest showing dialog, or gives an empty string. Where a login is needed,
 * the started login screen is checked first, the login is then done straight through
 * RemoteServer.commitUserLogin, and the same button is pressed again.
 */
package com.cydalia.lyg;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.awaitToast;
import static com.cydalia.LaunchApp.clickText;
import static com.cydalia.LaunchApp.next;
import static com.cydalia.LaunchApp.open;
import static com.cydalia.LaunchApp.texts;
import static com.cydalia.LaunchApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.user.WccLoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The events ("0元购"): their tabs, an event with its rules, taking part, one's own events, welfare and lucky chances. */
@RunWith(AppTestRunner.class)
public class LygTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Whether the screen shows the text; the clock moves on, as the tabs load their data 100 ms after they are chosen. */
    private static boolean shows(Activity page, String text) {
        // The tabs wait 100 ms after being chosen, so five calls of shows get past that delay;
        // without moving the clock, an await on a tab's text would never see it.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return texts(page.getWindow().getDecorView()).contains(text);
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog, or one already closed, the empty string makes every contains check false
        // instead of throwing.
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    @Test
    public void anEventIsOpenedFromItsListItsRulesReadAndTakenPartIn() throws Exception {
        // the events' screen as the old app's functions open it (action 56)
        Activity main = open(LYGMainActivity.class, BaseActivity.MakeAdvActionIntent(app, 56));
        // Action 56 opens the current events; 共10台 is a text of one listed event and is tapped to
        // open its detail.
        await("the current events", () -> shows(main, "共10台"));
        OldShop.tap(main, "共10台");
        Activity detail = next(main, LYGEventsDetailActivity.class);
        await("the event", () -> shows(detail, "参与活动即有机会0元获得智能电饭煲"));
        touch(detail, "更多详情");
        Activity rules = next(detail, LYGRulesActivity.class);
        await("the rules", () -> shows(rules, "参与方式"));
        OldShop.tap(rules, "活动规则");
        assertTrue(shows(rules, "活动期间每位用户可参与一次"));

        // taking part needs a user: the login screen first, then the user's code for the event
        detail.findViewById(R.id.lyg_tv_submit).performClick();
        // Without a user, submit only starts the login screen; the login is then done directly
        // instead of through that screen, and submit is pressed again.
        assertEquals(WccLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        RemoteServer.commitUserLogin(app, "13800000001", "pass1234", "0", true);
        detail.findViewById(R.id.lyg_tv_submit).performClick();
        // After taking part, a dialog shows the user's code for the event.
        await("the part taken", () -> dialog().contains("LYG301-1001"));
    }

    @Test
    public void anEventTheServerHasNotShowsTheFailure() throws Exception {
        // An actId the server does not know makes the detail page fall back to its tap-to-refresh
        // view.
        Activity detail = open(LYGEventsDetailActivity.class, new Intent(app, LYGEventsDetailActivity.class).putExtra("actId", "999"));
        await("the failure", () -> shows(detail, "点击刷新"));
        // The failed page must not show a price line built from a missing value.
        assertTrue(!shows(detail, "¥null"));
    }

    @Test
    public void pastAndComingEventsAreListedInTheirTabs() throws Exception {
        // action 57: the past events' tab
        Activity main = open(LYGMainActivity.class, BaseActivity.MakeAdvActionIntent(app, 57));
        // Action 57 lands on the past tab, whose count text differs from the current tab's;
        // tapping 即将上线 switches to the coming list.
        await("the past events", () -> shows(main, "共20支"));
        OldShop.tap(main, "即将上线");
        await("the coming events", () -> shows(main, "共50个"));
    }

    @Test
    public void myEventsWelfareAndLuckyChances() throws Exception {
        Activity main = open(LYGMainActivity.class, new Intent(app, LYGMainActivity.class));
        main.findViewById(R.id.title_rightOperation).performClick();
        // Same login order as above: the title's right button first starts login, and after
        // commitUserLogin it opens the user's own events.
        assertEquals(WccLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RemoteServer.commitUserLogin(app, "13800000001", "pass1234", "0", true);
        main.findViewById(R.id.title_rightOperation).performClick();
        Activity mine = next(main, LYGMineActivity.class);
        // INV1001 shown here is the user's own invitation code, which the lucky chance screen
        // refuses below.
        await("my events", () -> shows(mine, "抽奖码:LYG300-1001") && shows(mine, "INV1001"));
        OldShop.tap(mine, "抽奖码:LYG300-1001");
        Activity mineDetail = next(mine, LYGMyactDetailActivity.class);
        await("my event's code", () -> shows(mineDetail, "LYG300-1001"));
        OldShop.tap(mine, "红包福利");
        await("the welfare", () -> shows(mine, "话费充值券"));
        OldShop.tap(mine, "话费充值券");
        Activity welfare = next(mine, WelfareDetailActivity.class);
        assertTrue(shows(welfare, "WF2026"));

        // a lucky chance for another user's invitation code; one's own is refused
        mine.findViewById(R.id.title_rightOperation).performClick();
        Activity lucky = next(mine, LYGLuckyChanceActivity.class);
        await("no lucky chance yet", () -> shows(lucky, "还有0次幸运机会"));
        for (String code : new String[] {"INV1001", "INV1002"}) {
            // Each pass opens the invitation code dialog; its edit text is the second child of the
            // first child of the dialog's content.
            touch(lucky, R.id.tv_btn_invitecode);
            ViewGroup body = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ((EditText) ((ViewGroup) body.getChildAt(0)).getChildAt(1)).setText(code);
            clickText(body, "确定");
            // Only the user's own code is met with the invalid-code toast; INV1002 is accepted and
            // adds the one chance checked below.
            if (code.equals("INV1001")) awaitToast("邀请码无效");
        }
        await("a lucky chance", () -> shows(lucky, "还有1次幸运机会") && shows(lucky, "填写邀请码INV1002"));
        clickText(lucky.getWindow().getDecorView(), "如何获得");
        Activity how = next(lucky, LYGHowToGetActivity.class);
        // The how-to-get page loads a URL into a web view, and the check reads the last URL the
        // WebView shadow recorded.
        assertTrue(shadowOf((WebView) how.findViewById(R.id.htmltextview)).getLastLoadedUrl().contains("/lyg/howtoget?"));
    }
}
