/*
 * Tests the goods search screen. type sets the keyword, fires the search action and idles the main
 * looper so posted work runs before the checks. Results, history and the fallback CPS list are
 * checked through the text they show, and RecyclerView rows are clicked to reach the next screen.
 * History outlives each screen: every openSearch builds a new activity that still lists earlier
 * keywords.
 */
package com.cydalia.page.search;

import static com.cydalia.page.GoodsSteps.next;
import static com.cydalia.page.GoodsSteps.open;
import static com.cydalia.page.GoodsSteps.shown;
import static com.cydalia.page.GoodsSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.price.ComparePriceActivity;
import com.cydalia.page.search.result.SearchGoodsResultActivity;
import com.cydalia.tbs.WccWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SearchTest {
    @Test
    public void keywordFindsGoodsAndOpensTheirPrices() throws Exception {
        SearchGoodsActivity search = openSearch();
        type(search, "牛奶");
        // The search screen closes itself once it hands the keyword on to the results.
        assertTrue(search.isFinishing());

        Activity results = next(search);
        assertEquals(SearchGoodsResultActivity.class, results.getClass());
        String shown = shows(results, "草原酸牛奶");
        assertTrue(shown, shown.contains("草原纯牛奶 250ml 礼盒装"));
        // Results are filtered by keyword: no bread may appear for the milk search.
        assertFalse(shown, shown.contains("面包"));

        ((RecyclerView) results.findViewById(R.id.rvSearchResult)).getChildAt(0).performClick();
        Activity compare = next(results);
        assertEquals(ComparePriceActivity.class, compare.getClass());
        shows(compare, "草原纯牛奶 250ml 250ml*12");
    }

    @Test
    public void historyKeepsKeywordsAndDeletesOne() throws Exception {
        type(openSearch(), "面包");
        type(openSearch(), "矿泉水");

        SearchGoodsActivity search = openSearch();
        LaunchApp.await("both keywords kept", () -> shown(search).contains("矿泉水") && shown(search).contains("面包"));
        String shown = shown(search);
        // The newest keyword comes first: the one typed second appears before the one typed first.
        assertTrue(shown, shown.indexOf("矿泉水") < shown.indexOf("面包"));
        RecyclerView history = search.findViewById(R.id.rvHistoryRecord);
        // Row 0 is the newest keyword; its delete button sits inside the row.
        history.getChildAt(0).findViewById(R.id.item_searchHistory_iBtn_delete).performClick();
        LaunchApp.await("the keyword gone", () -> !shown(search).contains("矿泉水"));
        // A fresh screen proves the deletion was stored, not only dropped from the list on screen.
        SearchGoodsActivity reopened = openSearch();
        LaunchApp.await("only the other keyword kept", () -> shown(reopened).contains("面包") && !shown(reopened).contains("矿泉水"));

        ((RecyclerView) reopened.findViewById(R.id.rvHistoryRecord)).getChildAt(0).performClick();
        shows(next(reopened), "麦香全麦面包");
    }

    @Test
    public void blankKeywordIsNotSearched() throws Exception {
        SearchGoodsActivity search = openSearch();
        type(search, " ");
        LaunchApp.awaitToast("请输入要查询的关键字");
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void keywordWithoutGoodsOffersCpsGoodsWhichOpenTheirPage() throws Exception {
        SearchGoodsActivity search = openSearch();
        type(search, "咖啡");
        Activity results = next(search);
        // With no goods for the keyword, the results show a hint and a CPS list with price, name
        // and store.
        String shown = shows(results, "¥47.5");
        assertTrue(shown, shown.contains("没有找到相关商品，看看这些吧"));
        assertTrue(shown, shown.contains("草原纯牛奶 250ml") && shown.contains("鲜达超市"));

        ((RecyclerView) results.findViewById(R.id.rvSearchCps)).getChildAt(0).performClick();
        Activity web = next(results);
        // A CPS row opens its page in the web view screen, not the price comparison.
        assertEquals(WccWebViewActivity.class, web.getClass());
    }

    private static SearchGoodsActivity openSearch() throws Exception {
        return open(SearchGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchGoodsActivity.class)
                .putExtra("key_hint", "搜索商品"));
    }

    private static void type(SearchGoodsActivity search, String keyword) {
        EditText field = search.findViewById(R.id.etInput);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling runs the queued main looper tasks, so the finish and the next start are recorded
        // before any check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
