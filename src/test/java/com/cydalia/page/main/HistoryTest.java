/*
 * These tests check the History tab of the main screen. Goods looked up on the compare-price
 * screen are listed with today's date and their price, and tapping one reopens that screen.
 * Checked goods are deleted after a confirm dialog in edit mode. An express lookup is listed on
 * the second tab and reopens its track. lookUp fills the history by opening ComparePriceActivity
 * with a barcode and waiting for the goods name. openHistory selects the tab from the bottom
 * navigation and waits for its TabLayout.
 */
package com.cydalia.page.main;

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
import com.cydalia.page.express.ExpressResultActivity;
import com.cydalia.page.price.ComparePriceActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HistoryTest {
    @Test
    public void goodsLookedUpAreListedByDayAndReopenTheirPrices() throws Exception {
        lookUp("6920000000012", "麦香全麦面包");
        MainActivity main = openHistory();
        String shown = shows(main, "¥12.80");
        // The day heading is expected as today's date in yyyy-MM-dd form, so a lookup made in this
        // run lands under today.
        assertTrue(shown, shown.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
        assertTrue(shown, shown.contains("麦香 鲜达超市"));

        LaunchApp.tap(goodsRows(main).getChildAt(1));
        Activity compare = next(main);
        assertEquals(ComparePriceActivity.class, compare.getClass());
        shows(compare, "麦香全麦面包");
    }

    @Test
    public void checkedGoodsAreDeletedInEditMode() throws Exception {
        lookUp("6920000000012", "麦香全麦面包");
        lookUp("6901234567892", "清泉天然矿泉水");
        MainActivity main = openHistory();
        LaunchApp.await("both goods listed", () -> shown(main).contains("清泉 鲜达超市") && shown(main).contains("麦香 鲜达超市"));
        LaunchApp.tap(main.findViewById(R.id.wccTitle_iv_right));
        LaunchApp.tap(main.findViewById(R.id.tvDelete));
        assertEquals("请至少选择一条需要删除的商品信息", toast());

        RecyclerView rows = goodsRows(main);
        // The goods looked up last must be listed first. That is why row 1's delete box is
        // expected to check the water, which the await below confirms.
        assertTrue(shown(main), shown(main).indexOf("清泉 鲜达超市") < shown(main).indexOf("麦香 鲜达超市"));
        LaunchApp.tap(rows.getChildAt(1).findViewById(R.id.mv_delete));
        LaunchApp.tap(main.findViewById(R.id.tvDelete));
        assertTrue(confirm().contains("是否要删除已选中商品?"));
        LaunchApp.await("the checked goods deleted", () -> !shown(main).contains("清泉 鲜达超市"));
        assertTrue(shown(main), shown(main).contains("麦香 鲜达超市"));
    }

    @Test
    public void expressLookupsAreListedAndReopenTheirTrackWithoutPoints() throws Exception {
        // The express result screen is opened before login, with its code, company, id and name
        // extras, so the lookup is in the history before the tab is opened.
        shows(open(ExpressResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExpressResultActivity.class)
                .putExtra("expressCode", "SD1234567890").putExtra("com", "shunfeng").putExtra("exId", "4")
                .putExtra("name", "顺达快递")), "已签收，签收人：本人");
        login("13800000001", "pass1234");
        // The points are read after login, as the baseline the reopened track must leave
        // unchanged.
        int points = AppPrefs.INSTANCE.getPoint();
        MainActivity main = openHistory();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 of the TabLayout is the express history. Its row must show both the
        // company-and-number title and the last track status.
        assertTrue(shows(main, "顺达快递-SD1234567890"), shown(main).contains("已签收，签收人：本人"));

        // a track reopened from the history is no new query: it earns no points
        LaunchApp.tap(((RecyclerView) main.findViewById(R.id.rvHistoryExpress)).getChildAt(0));
        Activity track = next(main);
        assertEquals(ExpressResultActivity.class, track.getClass());
        shows(track, "快件已从杭州发出");
        // awaitModel lets the track screen's model work finish, so a late toast or points change
        // would already be visible to the checks below.
        LaunchApp.awaitModel(track);
        assertEquals(null, toast());
        assertEquals(points, AppPrefs.INSTANCE.getPoint());
        // This test logs in itself and the class has no @After step, so it logs out before ending.
        logout();
    }

    /**
     * Opens the compare-price screen for the barcode and waits until the goods name is shown,
     * which records the lookup in the history.
     */
    private static void lookUp(String barcode, String name) throws Exception {
        shows(open(ComparePriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ComparePriceActivity.class)
                .putExtra("key_barcode", barcode)), name);
    }

    private static MainActivity openHistory() throws Exception {
        MainActivity main = LaunchApp.main();
        ((BottomNavigationView) main.findViewById(R.id.mainPage_bottomMenu)).setSelectedItemId(R.id.mainPage_history);
        // tabLayout is only found once the History page has been built, so its presence marks the
        // tab switch as done.
        LaunchApp.await("the History tab", () -> main.findViewById(R.id.tabLayout) != null);
        return main;
    }

    private static RecyclerView goodsRows(MainActivity main) {
        return main.findViewById(R.id.rvHistoryGoods);
    }
}
