/*
 * Tests MartPromotionCustomFragment hosted on its own, with the store id passed as its "stid"
 * argument: store "101" shows its promotions, category filter and posters, and store "102" shows
 * the no-promotions text.
 */
package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.datacenter.PageSectionInfo;
import com.cydalia.supermarket.SupermarketPosterDisplayActivity;
import com.cydalia.util.WccGalleryRotate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** A store's promotions (MartPromotionCustomFragment, hosted alone: no screen of the build hosts it). */
@RunWith(AppTestRunner.class)
public class MartPromotionTest {
    /**
     * Arguments are set before the fragment is hosted, so the fragment reads its store id when it
     * is created; setArguments on a fragment that is already added and has saved its state throws
     * IllegalStateException.
     */
    static FragmentActivity promotionsOf(String storeId) {
        MartPromotionCustomFragment page = new MartPromotionCustomFragment();
        Bundle args = new Bundle();
        args.putString("stid", storeId);
        page.setArguments(args);
        return Steps.host(page);
    }

    @Test
    public void storePromotionsShowAndAPosterOpensItsDisplay() throws Exception {
        FragmentActivity host = promotionsOf("101");
        String shown = Steps.shows(host, "清泉天然矿泉水 550ml");
        // "全部(2)" is the all-categories title with its count of 2 promotions.
        assertTrue(shown, shown.contains("¥2.00") && shown.contains("全部(2)") && shown.contains("鲜达超市"));

        // the promotions' title offers their categories; one chosen lists its promotions alone
        OldShop.tap(host, "全部(2)");
        // The categories come in a dialog opened after the tap, so the test waits until the latest
        // dialog holds lv_promotion_sections.
        LaunchApp.await("the categories", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_promotion_sections) != null);
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.lv_promotion_sections);
        // The category is found by name, so its position in the list does not matter; the click
        // passes a null view and uses the position as the id.
        for (int i = 0; i < categories.getCount(); i++) {
            if ("烘焙".equals(((PageSectionInfo) categories.getItemAtPosition(i)).getName())) {
                categories.performItemClick(null, i, i);
            }
        }
        // Choosing 烘焙 changes the title to "烘焙(1)", and the list then has the bread without the
        // water.
        shown = Steps.shows(host, "烘焙(1)");
        assertTrue(shown, shown.contains("麦香全麦面包") && !shown.contains("清泉天然矿泉水 550ml"));

        WccGalleryRotate posters = host.findViewById(R.id.gl_promotion_posters);
        // The first poster must open SupermarketPosterDisplayActivity with DetailId "601".
        posters.performItemClick(posters.getChildAt(0), 0, 0);
        Intent intent = Steps.started(host);
        assertEquals(SupermarketPosterDisplayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("601", intent.getStringExtra("DetailId"));
    }

    @Test
    public void storeWithoutPromotionsSaysSo() throws Exception {
        Steps.shows(promotionsOf("102"), "哎呦喂，这个超市居然没有促销信息");
    }
}
