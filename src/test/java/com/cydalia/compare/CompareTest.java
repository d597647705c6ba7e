package com.cydalia.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.scan.DecodeResultProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old generation's price comparison of a scanned barcode, its store prices and price uploads. */
@RunWith(AppTestRunner.class)
public class CompareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scannedBarcodeShowsItsPricesAndAnUploadedPriceShowsAfterwards() throws Exception {
        Activity result = scan("6940000000019");
        await(result, "麦香燕麦饼干", "¥6.50", "优选便利", "¥6.80");

        Activity store = next(result, tapRow(result, R.id.lv_curcityprice, "鲜达超市"), StorePriceActivity.class);
        await(store, "鲜达超市(朝阳店)", "6.50");
        assertTrue(LaunchApp.clickText(store.getWindow().getDecorView(), "上传价格"));
        Activity upload = next(store, shadowOf(store).getNextStartedActivity(), UploadPriceActivity.class);
        ((EditText) upload.findViewById(R.id.et_price)).setText("5.90");
        assertTrue(LaunchApp.clickText(upload.getWindow().getDecorView(), "提交"));
        LaunchApp.await("upload answered", () -> "价格上传成功".equals(ShadowToast.getTextOfLatestToast()));

        await(scan("6940000000019"), "¥5.90", "¥6.80");
    }

    @Test
    public void commentsOfTheGoodsAreReadAndOneWrittenShowsAfterwards() throws Exception {
        Activity result = scan("6940000000019");
        await(result, "麦香燕麦饼干");
        result.findViewById(R.id.itv_comments).performClick();
        Intent intent = shadowOf(result).getNextStartedActivity();
        Activity comments = next(result, intent, CommentsActivity.class);
        await(comments, "酥脆不甜，早餐配牛奶正好");

        login("13800000002", "secret88");
        assertTrue(LaunchApp.clickText(comments.getWindow().getDecorView(), "发表评论"));
        Activity mine = next(comments, shadowOf(comments).getNextStartedActivity(), MyCommentActivity.class);
        ((RatingBar) mine.findViewById(R.id.ratingBar_mycomment)).setRating(4);
        ((EditText) mine.findViewById(R.id.edit_mycomment)).setText("好吃");
        assertTrue(LaunchApp.clickText(mine.getWindow().getDecorView(), "提交"));
        assertEquals("您的评论过于简单,多写点吧(5个字符以上)!", ShadowToast.getTextOfLatestToast());
        ((EditText) mine.findViewById(R.id.edit_mycomment)).setText("燕麦味很足，一包刚好一顿");
        assertTrue(LaunchApp.clickText(mine.getWindow().getDecorView(), "提交"));
        LaunchApp.await("comment sent", mine::isFinishing);

        await(next(null, intent, CommentsActivity.class), "燕麦味很足，一包刚好一顿");
    }

    @Test
    public void emptyPriceIsRefused() throws Exception {
        Activity store = Robolectric.buildActivity(StorePriceActivity.class, new Intent(app, StorePriceActivity.class)
                .putExtra("pk_id", "1006").putExtra("mall_id", "2")).setup().get();
        await(store, "优选便利(三里屯店)");
        assertTrue(LaunchApp.clickText(store.getWindow().getDecorView(), "上传价格"));
        Activity upload = next(store, shadowOf(store).getNextStartedActivity(), UploadPriceActivity.class);
        assertTrue(LaunchApp.clickText(upload.getWindow().getDecorView(), "提交"));
        LaunchApp.await("refusal", () -> "提交价格不能为空！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownBarcodeIsNotFound() throws Exception {
        // the server knows no goods of it: the result shows the barcode with no details and no prices
        Activity result = scan("6999999999990");
        await(result, "6999999999990", "暂无");
        assertEquals(0, ((ListView) result.findViewById(R.id.lv_curcityprice)).getCount());
    }

    /** Signs the user in at the stub server, as the old login screen does. */
    static void login(String phone, String password) throws Exception {
        Thread t = new Thread(() -> com.cydalia.datacenter.RemoteServer.commitUserLogin(RuntimeEnvironment.getApplication(), phone, password, "wcc", true));
        t.start();
        t.join();
    }

    /** The compare result that a scan of the barcode opens (DecodeResultProcessor, as the scanner hands it on). */
    private Activity scan(String barcode) throws Exception {
        new DecodeResultProcessor(app).process(null, barcode, "EAN_13", null, 0);
        return next(null, shadowOf(app).getNextStartedActivity(), CommodityCompareResultActivity.class);
    }

    static Activity next(Activity from, Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the screen shows every text. */
    static void await(Activity page, String... texts) throws InterruptedException {
        try {
            LaunchApp.await(String.join(", ", texts) + " on " + page.getClass().getSimpleName(), () -> {
                String shown = LaunchApp.texts(page.getWindow().getDecorView());
                for (String t : texts) if (!shown.contains(t)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in\n" + LaunchApp.texts(page.getWindow().getDecorView()));
        }
    }

    /** Taps the row of the list that shows the text; the intent the tap started. */
    static Intent tapRow(Activity page, int list, String text) {
        ListView lv = page.findViewById(list);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (LaunchApp.texts(row).contains(text)) {
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
                return shadowOf(page).getNextStartedActivity();
            }
        }
        throw new AssertionError(text + " not in " + LaunchApp.texts(lv));
    }
}
