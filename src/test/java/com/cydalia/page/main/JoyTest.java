/*
 * These tests check two bottom tabs of the main screen. The Joy tab must show news in its pager
 * and exactly one game entry, and tapping that entry opens the game centre. The Mine tab builds
 * one banner row per ad space, each sized 120dp, and the banner hides when there is no campaign
 * for it. tab launches the main screen and selects a bottom navigation item, and joy does so for
 * the Joy item.
 */
package com.cydalia.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;


@RunWith(AppTestRunner.class)
public class JoyTest {

    @Test
    public void joyTabShowsItsNewsChannelAndItsGameEntry() throws Exception {
        Activity main = joy();
        LaunchApp.await("the Joy tab's news", () -> LaunchApp.texts(main.findViewById(R.id.viewPagerNews)).contains("夏季饮水小常识"));
        RecyclerView entries = main.findViewById(R.id.mainMenu_entertainment);
        LaunchApp.await("the game entry", () -> entries.getChildCount() > 0);
        // Exactly one entry is expected, and its whole text is the single label 热门.
        assertEquals("热门\n", LaunchApp.texts(entries));

        entries.getChildAt(0).performClick();
        // The game centre is recognised by its text anywhere in the window, not within a
        // particular view.
        LaunchApp.await("the game centre", () -> LaunchApp.texts(main.getWindow().getDecorView()).contains("生活娱乐"));
    }

    @Test
    public void mineTabGivesEachActivityAdSpaceABannerThatHidesWithoutACampaign() throws Exception {
        Activity main = tab(R.id.mainPage_bottomUser);
        LaunchApp.await("the Mine tab's ad spaces", () -> main.findViewById(R.id.personCenter_autoMk_recycler) != null
                && ((RecyclerView) main.findViewById(R.id.personCenter_autoMk_recycler)).getAdapter().getItemCount() > 0);
        RecyclerView banners = main.findViewById(R.id.personCenter_autoMk_recycler);
        // the layout pass of the next frame
        banners.measure(View.MeasureSpec.makeMeasureSpec(banners.getWidth(), View.MeasureSpec.EXACTLY), 0);
        banners.layout(0, 0, banners.getWidth(), banners.getMeasuredHeight());
        // RecyclerView places its children only during a layout pass. The row is measured at the
        // exact width with a zero spec, meaning unspecified height, and then laid out, so the
        // child count reflects the rows actually bound.
        assertEquals(1, banners.getChildCount());
        View banner = banners.getChildAt(0).findViewById(R.id.bannerContent);
        // 120dp converted to pixels gives 120 at density 1.0 and 240 at density 2.0. A delta of 1
        // allows for rounding.
        assertEquals(120 * main.getResources().getDisplayMetrics().density, banner.getLayoutParams().height, 1);
        // The banner starts visible and is expected to turn GONE once the app finds no campaign
        // for its ad space.
        LaunchApp.await("the banner hidden without a campaign", () -> banner.getVisibility() == View.GONE);
    }

    /** The main screen on its Joy tab. */
    public static Activity joy() throws Exception {
        return tab(R.id.mainPage_bottomJoy);
    }

    /**
     * Only the tab is selected here. Callers wait for whatever that tab loads.
     */
    private static Activity tab(int item) throws Exception {
        Activity main = LaunchApp.main();
        ((BottomNavigationView) main.findViewById(R.id.mainPage_bottomMenu)).setSelectedItemId(item);
        return main;
    }
}
