/*
 * These tests drive the signed-in user's followed-goods and followed-stores screens through the
 * shared GoodsSteps helpers. Each test logs in, opens a list screen with an explicit intent, waits
 * for its rows, and checks that tapping a row starts the expected next screen. The goods test then
 * uses edit mode: it checks the toast for an empty selection, checks one row and confirms the
 * unfollow dialog. The store test unfollows with a long press instead. The @After step logs out,
 * so no test inherits the previous test's session.
 */
package com.cydalia.page.follow;

import static com.cydalia.page.GoodsSteps.confirm;
import static com.cydalia.page.GoodsSteps.login;
import static com.cydalia.page.GoodsSteps.logout;
import static com.cydalia.page.GoodsSteps.next;
import static com.cydalia.page.GoodsSteps.open;
import static com.cydalia.page.GoodsSteps.shown;
import static com.cydalia.page.GoodsSteps.shows;
import static com.cydalia.page.GoodsSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.price.ComparePriceActivity;
import com.cydalia.tbs.WccWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FollowTest {
    @After
    public void leave() throws Exception {
        logout();
    }

    @Test
    public void followedGoodsOpenTheirPricesAndAreUnfollowedInEditMode() throws Exception {
        login("13800000001", "pass1234");
        FollowGoodsListActivity page = open(FollowGoodsListActivity.class, intent(FollowGoodsListActivity.class));
        shows(page, "草原纯牛奶 250ml");
        RecyclerView list = page.findViewById(R.id.rvFollowGoods);
        LaunchApp.tap(list.getChildAt(1));
        assertEquals(ComparePriceActivity.class, next(page).getClass());

        // The title bar's right icon is tapped first; only then are tvDelete and the row check
        // boxes used, which is the edit mode this test relies on.
        LaunchApp.tap(page.findViewById(R.id.wccTitle_iv_right));
        // Deleting with nothing checked must produce only the warning toast, not the confirm
        // dialog.
        LaunchApp.tap(page.findViewById(R.id.tvDelete));
        assertEquals("请至少选择一条需要删除的商品信息", toast());
        LaunchApp.tap(list.getChildAt(1).findViewById(R.id.ckb_check));
        LaunchApp.tap(page.findViewById(R.id.tvDelete));
        assertTrue(confirm().contains("是否要取消关注已选中商品?"));
        // The row goes away only after the answered dialog's work completes, so the test polls
        // with await instead of asserting at once.
        LaunchApp.await("the goods unfollowed", () -> !shown(page).contains("草原纯牛奶"));
        // With the only followed goods removed, the bottom delete bar clBottom is expected to be
        // hidden.
        assertFalse(page.findViewById(R.id.clBottom).isShown());
        // A freshly opened screen reloads the list rather than reusing the old one's rows. It must
        // show the empty-state text and must not show the milk again.
        String reopened = shows(open(FollowGoodsListActivity.class, intent(FollowGoodsListActivity.class)), "暂无");
        assertFalse(reopened, reopened.contains("草原纯牛奶"));
    }

    @Test
    public void followedStoresOpenTheirMapAndAreUnfollowedByLongPress() throws Exception {
        login("13800000001", "pass1234");
        FollowStoreListActivity page = open(FollowStoreListActivity.class, intent(FollowStoreListActivity.class));
        String shown = shows(page, "鲜达超市(朝阳店)");
        // The order is checked by position in the shown text: the Lujiazui store must come before
        // the Chaoyang store.
        assertTrue(shown, shown.indexOf("鲜达超市(陆家嘴店)") < shown.indexOf("鲜达超市(朝阳店)"));
        RecyclerView list = page.findViewById(R.id.rvFollowStore);
        LaunchApp.tap(list.getChildAt(1));
        Activity map = next(page);
        assertEquals(WccWebViewActivity.class, map.getClass());

        // This is the same row 1 that was tapped above, and the dialog text proves it is the
        // Lujiazui store.
        list.getChildAt(1).performLongClick();
        assertTrue(confirm().contains("是否要取消关注鲜达超市-鲜达超市(陆家嘴店)?"));
        // Both conditions must hold together: the pressed store is gone and the other store is
        // still listed.
        LaunchApp.await("only the other store kept", () -> !shown(page).contains("陆家嘴店") && shown(page).contains("鲜达超市(朝阳店)"));
    }

    /**
     * Builds an explicit intent for the given screen on the Robolectric application context.
     */
    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
