/*
 * Tests express tracking through the real screens. A number is typed into the search page and
 * searched with the keyboard's search key, and a suggested or hand-picked company then opens the
 * result page. The saved search history and the order of the company list are checked afterwards.
 * Both tests share the search and editText helpers; editText digs the input out of the search
 * box's view tree.
 */
package com.cydalia.page.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;


import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.main.MainActivity;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.cache.entity.ExpressSearchHistory;
import app.cache.facade.ExpressCache;

@RunWith(AppTestRunner.class)
public class ExpressTest {

    @Test
    public void homeTabOpensExpressSearchAndTracksANumber() throws Exception {
        Activity main = LaunchApp.main();
        // The home tab's icon opens the express index, whose search box then opens the search
        // page.
        main.findViewById(R.id.flMainIcon2).performClick();
        Activity index = LaunchApp.next(main, ExpressIndexActivity.class);
        index.findViewById(R.id.expressRsList_et_search).performClick();
        Activity search = LaunchApp.next(index, ExpressSearchActivity.class);

        String shown = search(search, "SD1234567890", "顺达快递");
        // The manual-pick row is expected to come last in the list.
        assertTrue(shown, shown.contains("顺达快递") && shown.endsWith("没有符合的,手动选择\n"));
        LaunchApp.row(search, R.id.expressSearch_recycler, "顺达快递");
        Activity result = LaunchApp.next(search, ExpressResultActivity.class);
        LaunchApp.await("the track", () -> LaunchApp.texts(result.getWindow().getDecorView()).contains("快件已从杭州发出"));
        shown = LaunchApp.texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已签收，签收人：本人"));
        LaunchApp.awaitModel(result);

        // The history is read on a single worker thread, and get() blocks until the read returns.
        ExpressSearchHistory saved = Executors.newSingleThreadExecutor()
                .submit(() -> ExpressCache.getInstance().getSearchHistory("release").get(0)).get();
        // The first history entry joins the number and the last line of the track.
        assertEquals("SD1234567890 已签收，签收人：本人", saved.getExpressCode() + " " + saved.getLastExpressInfo());

        // The company picked is now a common one, listed first on the company page.
        LaunchApp.row(search, R.id.expressSearch_recycler, "没有符合的,手动选择");
        Activity companies = LaunchApp.next(search, ExpressCompanyActivity.class);
        LaunchApp.await("the common companies first", () -> LaunchApp.texts(companies.findViewById(R.id.allExpress_recyclerView)).startsWith("顺达快递\n"));
    }

    @Test
    public void unknownNumberIsPickedByHandAndShowsTheServerMessage() throws Exception {
        Activity search = LaunchApp.open(ExpressSearchActivity.class, new Intent());
        String shown = search(search, "QQ0000000001", "没有符合的,手动选择");
        // An unknown number yields only the number itself and the manual-pick row.
        assertEquals("QQ0000000001\n没有符合的,手动选择\n", shown);
        LaunchApp.row(search, R.id.expressSearch_recycler, "没有符合的,手动选择");
        Activity companies = LaunchApp.next(search, ExpressCompanyActivity.class);
        LaunchApp.await("the companies", () -> LaunchApp.texts(companies.getWindow().getDecorView()).contains("中邮包裹"));
        shown = LaunchApp.texts(companies.getWindow().getDecorView());
        assertTrue(shown, shown.contains("顺达快递") && shown.contains("云通速运"));

        LaunchApp.row(companies, R.id.allExpress_recyclerView, "云通速运");
        Activity result = LaunchApp.next(companies, ExpressResultActivity.class);
        // With no track for this number and company, the server's message is shown instead.
        LaunchApp.await("the server's message", () -> LaunchApp.texts(result.getWindow().getDecorView()).contains("没有查到该单号的物流信息，请核对单号和快递公司"));
    }

    /** Types a number into the search page's box and presses the keyboard's search key. */
    static String search(Activity page, String number, String awaited) throws Exception {
        EditText input = editText(page.findViewById(R.id.expressSearch_et_search));
        input.setText(number);
        // Sends the search action as the keyboard would, without a key event.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits on the list's text alone, so the awaited string must appear inside the list.
        LaunchApp.await(awaited + " for the number", () -> LaunchApp.texts(page.findViewById(R.id.expressSearch_recycler)).contains(awaited));
        return LaunchApp.texts(page.findViewById(R.id.expressSearch_recycler));
    }

    /**
     * Depth-first search in child order: it returns v if v is an EditText, otherwise the first
     * EditText among its descendants, or null. For example, a box holding an icon and then a
     * layout with the input gets null from the icon and returns the input from the layout.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
