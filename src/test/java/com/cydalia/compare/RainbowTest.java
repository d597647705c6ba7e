/*
 * Opens RainbowResultActivity with a rainbow code plus a scanned barcode and follows where the
 * screen leads. For a known code it shows the product and promotion texts and loads a page into
 * the promotion WebView; its left button then starts CommodityCompareResultActivity with the
 * code's id. For an unknown code the screen starts the comparison of the scanned barcode itself
 * and finishes.
 */
package com.cydalia.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A rainbow code's result (RainbowResultActivity, which nothing opens: started by its intent). */
@RunWith(AppTestRunner.class)
public class RainbowTest {

    /**
     * Both extras go into every intent: rainbow_result is the code looked up, and scan_result is
     * the barcode compared when that code is unknown.
     */
    private static RainbowResultActivity open(String code) {
        return LaunchApp.open(RainbowResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), RainbowResultActivity.class)
                .putExtra("rainbow_result", code).putExtra("scan_result", "6940000000019"));
    }

    @Test
    public void rainbowCodeShowsItsTextsAndPageAndLeadsToTheProductsPrices() throws Exception {
        RainbowResultActivity rainbow = open("RB1006");
        Pages.await(rainbow, "麦香燕麦饼干", "集齐三枚彩虹码，赢全年早餐");
        // Once the texts have shown, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View page = rainbow.findViewById(R.id.rainbow_result_promotion);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The promotion page is checked only by the end of the URL loaded into the WebView's
        // shadow.
        assertTrue(shadowOf((android.webkit.WebView) page).getLastLoadedUrl().endsWith("old/getNameCard?id=mx"));

        LaunchApp.tap(rainbow.findViewById(R.id.rainbow_result_leftbtn));
        Intent compare = shadowOf(rainbow).getNextStartedActivity();
        assertEquals(CommodityCompareResultActivity.class.getName(), compare.getComponent().getClassName());
        // The id passed on is the code without its RB prefix: RB1006 gives 1006.
        assertEquals("1006", compare.getStringExtra("pkid_result"));
    }

    @Test
    public void unknownCodeOfAScannedBarcodeComparesTheBarcode() throws Exception {
        Activity rainbow = open("RB9999");
        // No text is awaited here; the screen moves on by itself, so the test waits for any
        // started activity.
        LaunchApp.await("the comparison started", () -> shadowOf(rainbow).peekNextStartedActivity() != null);
        Intent compare = shadowOf(rainbow).getNextStartedActivity();
        assertEquals(CommodityCompareResultActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("6940000000019", compare.getStringExtra("scan_result"));
        // The rainbow screen finishes after handing the barcode on.
        assertTrue(rainbow.isFinishing());
    }
}
