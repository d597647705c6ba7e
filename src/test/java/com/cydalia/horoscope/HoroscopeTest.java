/*
 * Drives the app under Robolectric through two features: a goods scan whose result page leads to a
 * maker's event page, and the scratch-card lucky draw on the awards screen's tab. The tests share
 * three helpers. luckyDraw opens the awards screen on that tab and waits until the card is laid
 * out. scratch rubs the card until a dialog shows the expected text. win logs a user in and plays
 * a losing free draw and then a winning paid one. Each test builds its own activities, and the
 * claim and give-up tests start from the state win leaves.
 */
package com.cydalia.horoscope;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.next;
import static com.cydalia.LaunchApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.WccWebViewActivity;
import com.cydalia.award.ExchangeMainActivity;
import com.cydalia.award.LuckyRegularActivity;
import com.cydalia.datacenter.RemoteServer;
import com.cydalia.user.GetPointsActivity;
import com.cydalia.user.OldUserSteps;
import com.cydalia.user.WccLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A company's lucky event over the scan result of its goods; the awards' lucky draw. */
@RunWith(AppTestRunner.class)
public class HoroscopeTest {
    /**
     * The application of the Robolectric run; the scan processor is built on it, and the
     * activities it starts are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A scan of goods whose maker runs an event: the event over the scan result, its picture opening its page. */
    @Test
    public void theScanResultOpensTheMakersEventWhosePictureOpensItsPage() throws Exception {
        // Feeds the processor an EAN-13 code as if the camera had read it; the processor starts
        // the comparison screen, which open builds from the intent Robolectric recorded.
        new com.cydalia.scan.DecodeResultProcessor(app).process(null, "6930000000028", "EAN_13", null, 0);
        Activity result = open(com.cydalia.compare.CommodityCompareResultActivity.class, shadowOf(app).getNextStartedActivity());
        // next takes the activity the comparison screen started, which must be the event page over
        // the result.
        HoroscopeView page = (HoroscopeView) next(result, HoroscopeView.class);
        assertEquals("草原乳业有限公司", page.getIntent().getStringExtra("horoscope_companyname"));
        // Both the loaded picture in img_logo and the shown close button are waited for, so the
        // click below acts on a page whose picture is in place.
        await("the event's picture", () -> ((android.widget.ImageView) page.findViewById(R.id.img_logo)).getDrawable() != null && page.findViewById(R.id.img_close).isShown());
        page.findViewById(R.id.img_logo).performClick();
        // Tapping the picture opens the web view on the event's how-to-get page and also finishes
        // the event page.
        assertTrue(next(page, WccWebViewActivity.class).getIntent().getStringExtra("webview_url").contains("/lyg/howtoget"));
        assertTrue(page.isFinishing());
    }

    /**
     * Starts from the prize won in win, claims it by filling the prize dialog, then draws on; a
     * freshly opened awards screen then lists the winner with the cup.
     */
    @Test
    public void aScratchedDrawLosesThenWinsAPrizeThatIsClaimed() throws Exception {
        Activity awards = win("13700000016", "lucky016");
        OldUserSteps.clickDialog("领取奖品");
        Dialog prize = ShadowDialog.getLatestDialog();
        // lL_detail holds one row per detail the prize asks for; every row's ed_description gets
        // the same text, so the loop works for any number of rows.
        ViewGroup fields = prize.findViewById(R.id.lL_detail);
        for (int i = 0; i < fields.getChildCount(); i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.ed_description)).setText("阿运 13700000016 北京");
        }
        prize.findViewById(R.id.tv_positive).performClick();
        // The claim counts as done once a dialog confirms the cup; only then is the 继续抽奖 button
        // there to press.
        await("the claim", () -> OldUserSteps.dialog().contains("您已领取保温杯"));
        OldUserSteps.clickDialog("继续抽奖");
        await("another draw", () -> awards.findViewById(R.id.btn_scratch).isShown());
        // A new awards screen is opened instead of reusing awards, so the winners' text must come
        // from a fresh load.
        Activity again = luckyDraw();
        assertTrue(OldUserSteps.texts(again), OldUserSteps.texts(again).contains("恭喜阿运抽中保温杯"));
    }

    @Test
    public void aPrizeGivenUpIsDropped() throws Exception {
        Activity awards = win("13700000017", "lucky017");
        OldUserSteps.clickDialog("放弃");
        OldUserSteps.clickDialog("放弃");
        assertTrue(awards.findViewById(R.id.btn_scratch).isShown());
        // the request done: its progress dialog shown and dismissed; the prize is no longer to be claimed
        await("the prize given up", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", RemoteServer.commitExchangeAction(app, 2, "LD1017-2", "{}")[0]);
    }

    /** The user's draws on the awards' card: the free one loses, the next costs 50 of the user's 60 points and wins. */
    private static Activity win(String phone, String password) throws Exception {
        // Each caller passes its own account, ending in 016 or 017, which keeps the points one
        // test spends apart from the other's.
        OldUserSteps.login(phone, password);
        Activity awards = luckyDraw();
        awards.findViewById(R.id.btn_scratch).performClick();
        // The first draw loses, and 确定 closes its dialog before the second scratch.
        scratch(awards, "谢谢参与");
        OldUserSteps.clickDialog("确定");
        awards.findViewById(R.id.btn_scratch).performClick();
        // The paid draw is in once the shown points read 10: the user's 60 less the 50 this draw
        // costs.
        await("the paid draw", () -> "10".contentEquals(((TextView) awards.findViewById(R.id.tv_user_points)).getText()));
        scratch(awards, "恭喜您刮中保温杯");
        return awards;
    }

    /**
     * Without a user, the rules page opens from btn_right and a scratch asks for login; after
     * login with 35 points the free draw loses and the paid one is refused, leading to the points
     * screen.
     */
    @Test
    public void theRulesShowAndADrawAsksForLoginThenForPoints() throws Exception {
        Activity awards = luckyDraw();
        awards.findViewById(R.id.btn_right).performClick();
        Activity rules = OldUserSteps.next(awards, LuckyRegularActivity.class);
        // The rules are HTML in a web view, so the check reads its markup through
        // OldUserSteps.html instead of the view texts.
        assertTrue(OldUserSteps.html(rules.findViewById(R.id.webView_rules)).contains("每刮2次必中1次奖品"));
        awards.findViewById(R.id.btn_scratch).performClick();
        OldUserSteps.next(awards, WccLoginActivity.class);
        // 35 points: the free draw, then too few
        OldUserSteps.login("13800000002", "secret88");
        awards.findViewById(R.id.btn_scratch).performClick();
        scratch(awards, "谢谢参与");
        OldUserSteps.clickDialog("确定");
        awards.findViewById(R.id.btn_scratch).performClick();
        await("the refusal", () -> OldUserSteps.dialog().contains("积分不足"));
        OldUserSteps.clickDialog("获取积分");
        assertEquals("buy", OldUserSteps.next(awards, GetPointsActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void aCardNotLoadedWithoutAConnectionLoadsOnATap() throws Exception {
        // The active network is saved here, cleared so the tab's first load finds no connection,
        // and restored before the tap that retries.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // setup drives the activity through create, start and resume, so the bottom bar exists
        // before it is tapped.
        Activity awards = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        OldShop.tap(awards.findViewById(R.id.bottombar), "幸运抽奖");
        android.support.v4.app.FragmentManager fragments = ((FragmentActivity) awards).getSupportFragmentManager();
        // The tab's fragment is added only after the tap, so its lookup by TAG_LUCKY has to be
        // waited for before getView is called.
        await("the tab", () -> fragments.findFragmentByTag(ExchangeMainActivity.TAG_LUCKY) != null);
        View lucky = fragments.findFragmentByTag(ExchangeMainActivity.TAG_LUCKY).getView();
        await("the failure", () -> LaunchApp.texts(lucky).contains("点击刷新"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the connection back, clicking the failure view loads the card again.
        lucky.findViewById(R.id.failview).performClick();
        await("the card", () -> LaunchApp.texts(lucky).contains("幸运刮刮乐"));
    }

    /** The awards opened on their lucky draw tab, its card shown. */
    private static Activity luckyDraw() throws Exception {
        Activity awards = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        OldShop.tap(awards.findViewById(R.id.bottombar), "幸运抽奖");
        // A width above 0 means the scratch view has been laid out; touch events sent before that
        // would land on a view with no area to scratch.
        await("the card", () -> awards.findViewById(R.id.scratchview).getWidth() > 0 && OldUserSteps.texts(awards).contains("幸运刮刮乐"));
        return awards;
    }

    /** A finger rubbed over the card until it shows the result (the card tells it once the draw is in). */
    private static void scratch(Activity awards, String result) throws Exception {
        // Every poll of await rubs once more, so the draw's answer can arrive between rubs, and
        // the loop ends when a dialog shows result.
        await("the result " + result, () -> {
            for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
                // The action constants are DOWN 0, UP 1 and MOVE 2, so x goes from 20 on DOWN to
                // 100 on MOVE and ends at 60 on UP, all at y 40: one stroke across the card.
                awards.findViewById(R.id.scratchview).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 40 * action, 40, 0));
            }
            return OldUserSteps.dialog().contains(result);
        });
    }
}
