/*
 * These tests check the Home tab's news list. They check that the news appear in the expected
 * order and that one item is not shown. Closing a news item by long press must remove it, and a
 * close the server refuses must keep the row and show a failure toast. home launches the main
 * screen and waits until the news rows hold the first news. longPress long-clicks the first
 * attached row whose text contains the given title.
 */
package com.cydalia.page.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.prefs.AppPrefs;

@RunWith(AppTestRunner.class)
public class NewsTest {

    @Test
    public void homeTabShowsNewsAndALongPressClosesOne() throws Exception {
        Activity main = home();
        RecyclerView news = main.findViewById(R.id.homeNews_recyclerView);
        String shown = LaunchApp.texts(news);
        // Both order and absence are checked on the same text: the summer item must come before
        // the barcode item, and the weekend promotions item must not be listed.
        assertTrue(shown, shown.indexOf("夏季饮水小常识") < shown.indexOf("如何看懂商品条码"));
        assertFalse(shown, shown.contains("周末超市促销汇总"));

        longPress(news, "如何看懂商品条码");
        LaunchApp.awaitToast("已关闭，7天内不再显示这条资讯");
        LaunchApp.await("the closed news gone", () -> !LaunchApp.texts(news).contains("如何看懂商品条码"));
        shown = LaunchApp.texts(news);
        // After the close, the other news must still be listed, including an item further down.
        assertTrue(shown, shown.contains("夏季饮水小常识") && !shown.contains("如何看懂商品条码") && shown.contains("快递包装回收指南"));
    }

    @Test
    public void aCloseTheServerRefusesKeepsTheNewsAndSaysSo() throws Exception {
        // The app still holds a login whose session the server no longer has.
        AppPrefs.INSTANCE.setLogin(true);
        AppPrefs.INSTANCE.setUserId(1001);
        Activity main = home();
        RecyclerView news = main.findViewById(R.id.homeNews_recyclerView);
        longPress(news, "夏季饮水小常识");
        // The failure toast is awaited before the list is read, so the refused close has already
        // come back from the server.
        LaunchApp.awaitToast("网络异常，关闭资讯失败");
        assertTrue(LaunchApp.texts(news).contains("夏季饮水小常识"));
    }

    static Activity home() throws Exception {
        Activity main = LaunchApp.main();
        // the news page may be rebuilt with the tab's pager and load again: wait for its rows
        LaunchApp.await("the news rows", () -> main.findViewById(R.id.homeNews_recyclerView) != null
                && LaunchApp.texts(main.findViewById(R.id.homeNews_recyclerView)).contains("夏季饮水小常识"));
        return main;
    }

    /**
     * The match uses contains, so a title inside a longer title also matches. Only attached child
     * rows are searched, so rows scrolled out of view are never found.
     */
    static void longPress(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (LaunchApp.texts(row).contains(text)) {
                row.performLongClick();
                return;
            }
        }
        // The message lists the visible text, which shows what the list held when no row matched.
        throw new AssertionError(text + " not in " + LaunchApp.texts(list));
    }

}
