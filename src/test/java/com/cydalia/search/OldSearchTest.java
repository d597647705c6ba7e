/*
 * Tests the old search screens under Robolectric: keyword search and its price filter, the input
 * limit, hot keys, farm market prices, anti-fake checks and mall results. search stores the city
 * id, builds the search page, types the keyword and follows the started intent to the results
 * through next. shown flattens the visible texts of a screen and expands each AdapterView into
 * every row its adapter can build. The tests poll shown through LaunchApp.await while the data
 * arrives.
 */
package com.cydalia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old search: the search page of the home's search action, its results and filters, history. */
@RunWith(AppTestRunner.class)
public class OldSearchTest {

    /**
     * Consumes the next started intent and fails unless it targets the expected class, then builds
     * that activity with setup.
     */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts the screen shows, a list's with all the rows of its adapter. */
    public static String shown(android.view.View v) {
        // Any hidden view, GONE or INVISIBLE, contributes nothing, and neither does its subtree.
        if (v.getVisibility() != android.view.View.VISIBLE) return "";
        // Lists are read through their adapter, not their children, so rows not laid out still
        // count; each row is built by getView with no view to reuse.
        if (v instanceof android.widget.AdapterView) {
            StringBuilder rows = new StringBuilder();
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
            // A null adapter yields no rows and an empty string.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                rows.append(LaunchApp.texts(list.getAdapter().getView(i, null, list)));
            }
            return rows.toString();
        }
        // Leaf views defer to LaunchApp.texts.
        if (!(v instanceof android.view.ViewGroup)) return LaunchApp.texts(v);
        StringBuilder out = new StringBuilder();
        // Child texts are joined with no separator, so a contains check can match across two
        // adjacent texts.
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(shown(((android.view.ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** The results of a keyword searched from the search page of the home's search action, in the city chosen. */
    static Activity search(String city, String keyword) {
        // The city id is stored before the page is built, so the search started from it uses that
        // city.
        com.cydalia.datacenter.WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), city);
        Activity history = Robolectric.buildActivity(SearchHistoryActivity.class, BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 9)).setup().get();
        ((EditText) history.findViewById(R.id.input_keyword)).setText(keyword);
        history.findViewById(R.id.btn_search).performClick();
        return next(history, SearchResultActivity.class);
    }

    @Test
    public void keywordSearchShowsTheGoodsOfTheServerFiltersThemByPriceAndKeepsTheKeyword() throws Exception {
        // 北京市, whose two stores price the biscuits
        Activity results = search("110100", "饼干");
        LaunchApp.await("the goods found", () -> shown(results.getWindow().getDecorView()).contains("麦香燕麦饼干"));
        String shown = shown(results.getWindow().getDecorView());
        // The keyword's goods show with price ¥6.5, and goods of the other keyword used here do
        // not.
        assertTrue(shown, shown.contains("¥6.5") && !shown.contains("矿泉水"));

        // the price range of the filter: a top below the bottom is refused, a right one searches again
        LaunchApp.touch(results, R.id.tv_filter);
        Intent filterIntent = shadowOf(results).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(SearchFliterActivity.class, filterIntent).setup().get();
        LaunchApp.await("the price range", () -> filter.findViewById(R.id.et_lower_price) != null);
        ((EditText) filter.findViewById(R.id.et_lower_price)).setText("60");
        ((EditText) filter.findViewById(R.id.et_higher_price)).setText("50");
        // A bottom of 60 above a top of 50 is refused by toast.
        LaunchApp.clickText(filter.getWindow().getDecorView(), "确定");
        assertEquals("输入的最高价低于最低价，请重新输入！", ShadowToast.getTextOfLatestToast());
        ((EditText) filter.findViewById(R.id.et_lower_price)).setText("6.6");
        ((EditText) filter.findViewById(R.id.et_higher_price)).setText("7");
        // The range 6.6 to 7 is accepted and the filter finishes. Its result is handed to the
        // results screen by hand, which searches again.
        LaunchApp.clickText(filter.getWindow().getDecorView(), "确定");
        assertTrue(filter.isFinishing());
        shadowOf(results).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The wait is for the ¥6.8 price, which lies inside 6.6 to 7, where ¥6.5 does not.
        LaunchApp.await("the goods in the range", () -> shown(results.getWindow().getDecorView()).contains("¥6.8"));

        Activity again = Robolectric.buildActivity(SearchHistoryActivity.class, BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 9)).setup().get();
        // A new search page lists the keyword in its history.
        assertTrue(shown(again.getWindow().getDecorView()).contains("饼干"));
    }

    @Test
    public void aPriceCellOfTheFilterKeepsItsRangeAfterAnotherRangeIsTyped() throws Exception {
        Activity results = search("110100", "饼干");
        LaunchApp.await("the goods found", () -> shown(results.getWindow().getDecorView()).contains("麦香燕麦饼干"));
        LaunchApp.touch(results, R.id.tv_filter);
        Activity filter = Robolectric.buildActivity(SearchFliterActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
        LaunchApp.await("the price range", () -> filter.findViewById(R.id.et_lower_price) != null);
        EditText lower = filter.findViewById(R.id.et_lower_price), higher = filter.findViewById(R.id.et_higher_price);
        // The first cell is tapped, 30 is typed as the top, then another cell and the first again
        // are tapped; the first cell must restore 0-50, not keep the 30.
        LaunchApp.touch(filter, "50元以下");
        higher.setText("30");
        LaunchApp.touch(filter, "50-100元");
        LaunchApp.touch(filter, "50元以下");
        assertEquals("0-50", lower.getText() + "-" + higher.getText());
    }

    @Test
    public void aSearchKeepsToTheCityItIsMadeIn() throws Exception {
        // 上海市 (the old client's own id 1): its store's price, not the cheaper one of Beijing
        Activity results = search("1", "矿泉水");
        // The Shanghai price ¥2.2 must show for id 1.
        LaunchApp.await("the city's price", () -> shown(results.getWindow().getDecorView()).contains("¥2.2"));
    }

    @Test
    public void aSearchWithoutKeywordLeavesTheSearchPage() {
        Activity history = Robolectric.buildActivity(SearchHistoryActivity.class,
                BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 9)).setup().get();
        // With an empty keyword, the search button closes the page and starts nothing.
        history.findViewById(R.id.btn_search).performClick();
        assertTrue(history.isFinishing());
        assertEquals(null, shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void aPasteBeyondTwentyCharactersIsCutToTwenty() {
        Activity history = Robolectric.buildActivity(SearchHistoryActivity.class,
                BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 9)).setup().get();
        EditText input = history.findViewById(R.id.input_keyword);
        // Sixteen characters are typed, and the seven appended below make 23, over the limit of
        // 20.
        input.setText("有机纯牛奶全脂灭菌乳二百五十毫升");
        input.setSelection(input.length());
        // seven characters pasted after the sixteen typed
        input.getText().append("十二盒装礼品装");
        assertEquals("您的输入不能大于20个字符!", ShadowToast.getTextOfLatestToast());
        // The text is cut to its first 20 characters: the sixteen typed plus the first four
        // appended.
        assertEquals("有机纯牛奶全脂灭菌乳二百五十毫升十二盒装", input.getText().toString());
    }

    @Test
    public void searchPageShowsTheServersHotKeysAndSearchesTheOneTapped() throws Exception {
        Activity page = LaunchApp.open(SearchMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class));
        // The hot keys come from the server, and the wait ends once the first slot shows its key.
        LaunchApp.await("the hot keys", () -> "牛奶".contentEquals(((TextView) page.findViewById(R.id.keyword_1)).getText()));
        assertEquals("矿泉水", ((TextView) page.findViewById(R.id.keyword_2)).getText().toString());
        // Tapping a hot key searches it at once, opening the results screen.
        page.findViewById(R.id.keyword_2).performClick();
        Activity results = next(page, SearchResultActivity.class);
        LaunchApp.await("the goods of the key", () -> shown(results.getWindow().getDecorView()).contains("清泉天然矿泉水 550ml"));
    }

    @Test
    public void searchPageOffersTheHotKeywordsOfItsDatabaseWhileTyping() throws Exception {
        Activity page = LaunchApp.open(SearchMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class));
        android.widget.AutoCompleteTextView input = page.findViewById(R.id.input_keyword);
        input.setText("洗发");
        // Typing a prefix offers exactly one matching hot keyword from the local database.
        LaunchApp.await("the hot keyword offered", () -> input.getAdapter() != null && input.getAdapter().getCount() == 1);
        assertEquals("洗发水", input.getAdapter().getItem(0));
    }

    @Test
    public void farmMarketsListedAndAMarketsProductPrices() throws Exception {
        Activity markets = LaunchApp.open(AgriMarketActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgriMarketActivity.class));
        LaunchApp.await("the markets", () -> shown(markets.getWindow().getDecorView()).contains("岳各庄批发市场"));
        // The market list is the first child of the FrameLayout, and its first row opens that
        // market's products.
        ListView list = (ListView) ((FrameLayout) markets.findViewById(R.id.agri_list)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        Activity products = LaunchApp.next(markets, AgriProductsActivity.class);
        LaunchApp.await("the market's products", () -> shown(products.getWindow().getDecorView()).contains("大白菜"));
        assertTrue(!shown(products.getWindow().getDecorView()).contains("土豆"));

        // a market the server has no prices of
        Activity none = LaunchApp.open(AgriProductsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgriProductsActivity.class)
                .putExtra("market_name", "无此市场"));
        // With no prices on the server, the empty list's notice shows instead of rows.
        LaunchApp.await("the empty list's notice", () -> shown(none.getWindow().getDecorView()).contains("暂无信息"));
    }

    @Test
    public void antiFakeChecksOfACategory() throws Exception {
        // antifake_type 1 with its name lists only that category's checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AntifakeActivity.class).putExtra("antifake_type", "1").putExtra("antifake_name", "酒类");
        Activity checks = LaunchApp.open(AntifakeActivity.class, intent);
        LaunchApp.await("the category's checks", () -> shown(checks.getWindow().getDecorView()).contains("葡萄酒的防伪验证"));
        assertTrue(!shown(checks.getWindow().getDecorView()).contains("奶粉"));

        // The intent is copied with antifake_type 9, which yields no checks, so the page offers a
        // refresh.
        Activity none = LaunchApp.open(AntifakeActivity.class, new Intent(intent).putExtra("antifake_type", "9"));
        LaunchApp.await("the refresh offered", () -> shown(none.getWindow().getDecorView()).contains("点击刷新"));
    }

    static Activity mallResults(String category) {
        // FromType 102 lists the category given by ClassId, and keyWords goes along with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallSearchResultActivity.class)
                .putExtra("FromType", 102).putExtra("ClassId", category).putExtra("keyWords", "家居日用");
        return LaunchApp.open(MallSearchResultActivity.class, intent);
    }

    @Test
    public void mallResultsListACategorysGoodsAndOpenOne() throws Exception {
        Activity results = mallResults("1");
        LaunchApp.await("the category's goods", () -> shown(results.getWindow().getDecorView()).contains("折叠收纳箱"));
        assertTrue(shown(results.getWindow().getDecorView()).contains("不锈钢保温杯"));
        android.widget.GridView grid = results.findViewById(R.id.mall_search_result_view);
        // Tapping the first item starts the mall detail screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(com.cydalia.mall.MallDetailActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mallResultsOfAnUnknownCategorySayNothingFound() throws Exception {
        // An unknown class id makes the screen show its nothing-found notice.
        Activity results = mallResults("99");
        LaunchApp.await("nothing found", () -> shown(results.getWindow().getDecorView()).contains("没有找到相关商品"));
    }

    @Test
    public void mallKeywordSearchFindsTheMallsGoods() throws Exception {
        // FromType 103 searches by the keyWords text alone, with no ClassId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallSearchResultActivity.class)
                .putExtra("FromType", 103).putExtra("keyWords", "脐橙");
        Activity results = LaunchApp.open(MallSearchResultActivity.class, intent);
        LaunchApp.await("the goods found", () -> shown(results.getWindow().getDecorView()).contains("赣南脐橙 5斤"));
        assertTrue(!shown(results.getWindow().getDecorView()).contains("烟台红富士"));
        android.widget.GridView grid = results.findViewById(R.id.mall_search_result_view);
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        // The detail intent carries the tapped goods as a PearlBaseInfo parcel, whose id names the
        // first match.
        assertEquals("9004", ((com.cydalia.brand.PearlBaseInfo) detail.getParcelableExtra("pearlbase_info")).getPearlId1());
    }

    @Test
    public void mallGoodsFoundSortByPriceEitherWay() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallSearchResultActivity.class)
                .putExtra("FromType", 103).putExtra("keyWords", "5斤");
        Activity results = LaunchApp.open(MallSearchResultActivity.class, intent);
        android.widget.GridView grid = results.findViewById(R.id.mall_search_result_view);
        LaunchApp.await("the goods found", () -> grid.getCount() == 2);
        // The first item is kept by reference, so the wait can tell when the order has changed.
        Object found = grid.getItemAtPosition(0);
        android.view.View price = ((com.cydalia.util.WccTabBar) results.findViewById(R.id.mall_search_result_tab_bar)).getTabView("tabPrice");
        // The first tap on the price tab puts the cheapest first, and the second tap puts the
        // dearest first.
        LaunchApp.tap(price);
        LaunchApp.await("the cheapest first", () -> grid.getItemAtPosition(0) != found);
        assertEquals("赣南脐橙 5斤", ((com.cydalia.brand.PearlBaseInfo) grid.getItemAtPosition(0)).getPearlName());
        LaunchApp.tap(price);
        LaunchApp.await("the dearest first", () -> "烟台红富士 5斤".equals(((com.cydalia.brand.PearlBaseInfo) grid.getItemAtPosition(0)).getPearlName()));
    }
}
