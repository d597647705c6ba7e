/*
 * Tests phone fee recharge across its screens through the OldShop helpers. Each step opens the
 * intent the previous screen started. A newer path goes from the number to the fee choice and then
 * the order. An older path gets fees from intent extras and goes to a result screen. Payment is
 * tapped but the order stays unpaid until notify posts the payment notice straight to the server.
 * After that, the records screen shows the order as recharged.
 */
package com.cydalia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.util.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** Phone fee recharge: a number, its fees, the order (UnionPay's stand-in leaves it unpaid), the records and a saved result. */
@RunWith(AppTestRunner.class)
public class PayRechargeTest {

    @Test
    public void aFeeIsOrderedLeftUnpaidAndShowsPaidInTheRecordsOnceThePaymentServiceSaysSo() throws Exception {
        Activity entry = OldShop.open(PayRechargeActivity.class, OldShop.intent(PayRechargeActivity.class));
        ((EditText) entry.findViewById(R.id.payrecharge_inputphonenum)).setText("13800000002");
        OldShop.click(entry, "下一步");
        // OldShop.next yields the started intent, and open builds the screen from it.
        Activity fees = OldShop.open(PayRechargeFeeChooseActivity.class, OldShop.next(entry, PayRechargeFeeChooseActivity.class));
        assertTrue(OldShop.texts(fees), OldShop.texts(fees).contains("中国移动") && OldShop.texts(fees).contains("30元 (优惠价29.90元)"));
        OldShop.tap(fees, "100元 (优惠价99.50元)");
        OldShop.click(fees, "立即充值");
        // start keeps the controller so the lifecycle can be driven by hand below.
        ActivityController<PayRechargeOrderActivity> order = OldShop.start(PayRechargeOrderActivity.class, OldShop.next(fees, PayRechargeOrderActivity.class));
        // The order id is kept to find this order in the records and to send the payment notice
        // for it.
        String orderId = order.get().getIntent().getStringExtra("orderid");
        assertTrue(OldShop.texts(order.get()), OldShop.texts(order.get()).contains("99.50元") && OldShop.texts(order.get()).contains("未支付"));

        OldShop.click(order.get(), "立即支付");
        // Pausing and resuming mimics leaving for payment and coming back; the order must still be
        // unpaid and still offer payment.
        order.pause().resume();
        assertTrue(OldShop.texts(order.get()).contains("未支付"));
        assertTrue(OldShop.texts(order.get()).contains("立即支付"));

        OldShop.click(entry, "充值查询");
        Activity records = OldShop.open(PayRechargeRecordActivity.class, OldShop.next(entry, PayRechargeRecordActivity.class));
        ((EditText) records.findViewById(R.id.payrechargerecord_inputphonenumber)).setText("13800000002");
        OldShop.click(records, "查询");
        // The order appears in the records only after the query returns, still waiting for
        // payment.
        OldShop.await(records, orderId);
        assertTrue(OldShop.texts(records).contains("等待支付"));

        // The server's reply must carry errno "0"; only then does a refresh show the recharge as
        // done.
        assertTrue(notify(orderId).contains("\"errno\":\"0\""));
        OldShop.click(records, "刷新");
        OldShop.await(records, "充值成功");
    }

    @Test
    public void aNumberIsCheckedBeforeItsFeesAreAsked() throws Exception {
        Activity entry = OldShop.open(PayRechargeActivity.class, OldShop.intent(PayRechargeActivity.class));
        OldShop.click(entry, "下一步");
        // Three checks in turn: an empty number, then a short 7-digit one, then a well-formed
        // number whose fee lookup fails.
        OldShop.awaitToast("请输入手机号码");
        ((EditText) entry.findViewById(R.id.payrecharge_inputphonenum)).setText("1380000");
        OldShop.click(entry, "下一步");
        OldShop.awaitToast("您输入的手机号码不正确");
        ((EditText) entry.findViewById(R.id.payrecharge_inputphonenum)).setText("19900000001");
        OldShop.click(entry, "下一步");
        OldShop.awaitToast("服务器连接失败！");
        // None of the three may start a screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(entry).peekNextStartedActivity());
    }

    @Test
    public void aRecordWithASavedResultOpensItsPictureAndAPhoneWithoutRecordsSaysSo() throws Exception {
        Activity records = OldShop.open(PayRechargeRecordActivity.class, OldShop.intent(PayRechargeRecordActivity.class));
        // A saved result is a PNG named after its order id in the inner images directory; a 4x4
        // bitmap is enough.
        try (FileOutputStream saved = new FileOutputStream(FileManager.getInnerImagesPath() + "R20240501001.png")) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, saved);
        }
        ((EditText) records.findViewById(R.id.payrechargerecord_inputphonenumber)).setText("13800000001");
        OldShop.click(records, "查询");
        OldShop.await(records, "R20240501001");
        OldShop.tap(records, "R20240501001");
        Intent detail = OldShop.next(records, PayRechargeDetailActivity.class);
        Activity picture = OldShop.open(PayRechargeDetailActivity.class, detail);
        // The detail screen must load that picture into its image view.
        assertTrue(((android.widget.ImageView) picture.findViewById(R.id.payrecharge_detail)).getDrawable() != null);

        ((EditText) records.findViewById(R.id.payrechargerecord_inputphonenumber)).setText("13900000016");
        OldShop.click(records, "查询");
        // A number with no records shows the empty message.
        OldShop.await(records, "对不起！没有查询到内容...");
    }

    /** The older fee screen (a list of fees) orders on the older request layer and opens the older order screen. */
    @Test
    public void theOlderFeeListOrdersAndItsOrderStaysUnpaid() throws Exception {
        // The fee lists pair by index, so 50 goes with 49.80. With carrier "2" the screen must
        // show 中国联通.
        Intent intent = OldShop.intent(PayRechargeFeeActivity.class).putExtra("phone", "18800000003").putExtra("carrier", "2")
                .putStringArrayListExtra("standard_amounts", new ArrayList<>(Arrays.asList("30", "50", "100")))
                .putStringArrayListExtra("pay_amounts", new ArrayList<>(Arrays.asList("29.90", "49.80", "99.50")));
        Activity fees = OldShop.open(PayRechargeFeeActivity.class, intent);
        assertTrue(OldShop.texts(fees), OldShop.texts(fees).contains("中国联通"));
        OldShop.tap(fees, "50元");
        OldShop.click(fees, "立即充值");
        // The older fee screen leads to the result screen, which holds the order.
        ActivityController<PayRechargeResultActivity> result = OldShop.start(PayRechargeResultActivity.class, OldShop.next(fees, PayRechargeResultActivity.class));
        assertTrue(OldShop.texts(result.get()), OldShop.texts(result.get()).contains("49.80元") && OldShop.texts(result.get()).contains("未支付"));
        OldShop.click(result.get(), "立即支付");
        result.pause().resume();
        assertTrue(OldShop.texts(result.get()).contains("未支付"));
        OldShop.click(result.get(), "返回");
        // Leaving an unpaid order asks first, with a dialog saying the payment will be cancelled.
        OldShop.awaitDialog("退出后本次支付自动取消, 不会扣除任何费用。");
    }

    /** The back key on an order not paid asks first, as the screen's own back button does, and leaves the order open. */
    @Test
    public void theBackKeyOnAnUnpaidOrderAsksBeforeLeavingIt() throws Exception {
        Intent intent = OldShop.intent(PayRechargeFeeActivity.class).putExtra("phone", "18800000003").putExtra("carrier", "2")
                .putStringArrayListExtra("standard_amounts", new ArrayList<>(Arrays.asList("30", "50", "100")))
                .putStringArrayListExtra("pay_amounts", new ArrayList<>(Arrays.asList("29.90", "49.80", "99.50")));
        Activity fees = OldShop.open(PayRechargeFeeActivity.class, intent);
        OldShop.tap(fees, "30元");
        OldShop.click(fees, "立即充值");
        Activity result = OldShop.open(PayRechargeResultActivity.class, OldShop.next(fees, PayRechargeResultActivity.class));
        // Both halves of the key press are sent, since the back key is acted on only when a down
        // is followed by its up.
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        OldShop.awaitDialog("退出后本次支付自动取消, 不会扣除任何费用。");
        // The dialog appears but the screen stays open until it is answered.
        assertFalse(result.isFinishing());
    }

    /** The payment service's notice that a recharge is paid, sent in its place. */
    private static String notify(String orderId) throws Exception {
        // The order id goes into the query. getInputStream throws on an HTTP error status, so a
        // rejected notice fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.baseUrl") + "old/notifyRechargePayment?id=" + orderId).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
