/*
 * Drives the mall's order flow through Robolectric activities: the cart checks out into
 * MallShoppingOrderConfirmActivity, a submitted order opens CashierDeskActivity, and the desk
 * either pays by UnionPay or pays on delivery before handing a MallShoppingOrder to
 * MallShoppingOrderResultActivity. placeOrder is shared by the payment tests and by the public
 * placeUnpaidOrder. It logs in as "1001", builds the confirm screen's "data" extra itself, and
 * keeps the desk's ActivityController so callers can pause and resume it. notify reaches the
 * server over HTTP to mark a trade paid, and the desk sees the new status only after it is
 * resumed. Each test logs in before it opens a screen, because what the screens show depends on
 * the user.
 */
package com.cydalia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The mall's cart, an order's confirm and submit, and its payment at the cashier desk. */
@RunWith(AppTestRunner.class)
public class MallOrderTest {

    @Test
    public void theCartListsItsGoodsAndChecksThemOutAndTheGoodsOrderedLeaveIt() throws Exception {
        OldShop.login("1001");
        // Starting through a controller, rather than open, keeps the cart's lifecycle in the
        // test's hands: it is paused while the confirm screen runs and resumed afterwards, and the
        // last two assertions depend on that resume.
        ActivityController<MallShoppingCartActivity> screen = OldShop.start(MallShoppingCartActivity.class, OldShop.intent(MallShoppingCartActivity.class));
        Activity cart = screen.get();
        OldShop.await(cart, "赣南脐橙 5斤");
        cart.findViewById(R.id.checkoutbutton).performClick();
        Intent confirm = OldShop.next(cart, MallShoppingOrderConfirmActivity.class);
        String data = confirm.getStringExtra("data");
        // Only the chosen goods may reach the confirm screen, so 90061 must be in the data and
        // 90041 must not. The data string is the assertion message, so a failure prints what was
        // sent.
        assertTrue(data, data.contains("90061") && !data.contains("90041"));
        // The cart sends "from" 2, whereas the tests that open the confirm screen directly pass 1.
        assertEquals(2, confirm.getIntExtra("from", 0));
        screen.pause();
        Activity sheet = OldShop.open(MallShoppingOrderConfirmActivity.class, confirm);
        OldShop.await(sheet, "坚果礼盒");
        OldShop.click(sheet, "提交订单");
        OldShop.next(sheet, CashierDeskActivity.class);
        // back on the cart: the goods ordered are gone, nothing is chosen, the goods not chosen stay
        screen.resume();
        // "结算(0)" shows that nothing is chosen after the order. The next line shows that the goods
        // left unchosen are still listed.
        OldShop.await(cart, "结算(0)");
        assertTrue(OldShop.texts(cart).contains("赣南脐橙 5斤"));
    }

    @Test
    public void anEmptyCartSaysSo() throws Exception {
        // User 1002 is used both here and for the missing-address case, so this account has an
        // empty cart and no address.
        OldShop.login("1002");
        Activity cart = OldShop.open(MallShoppingCartActivity.class, OldShop.intent(MallShoppingCartActivity.class));
        OldShop.await(cart, "购物车还是空的");
    }

    @Test
    public void anOrderWithoutAnAddressIsNotSubmitted() throws Exception {
        OldShop.login("1002");
        // Building the "data" extra with OrderConfirmData.create skips the cart: store "801",
        // goods "90021", a count of 1.
        Activity confirm = OldShop.open(MallShoppingOrderConfirmActivity.class, OldShop.intent(MallShoppingOrderConfirmActivity.class)
                .putExtra("data", OrderConfirmData.create("801", "90021", 1)).putExtra("from", 1));
        OldShop.await(confirm, "玻璃水壶");
        assertTrue(OldShop.texts(confirm).contains("请添加收货地址"));
        OldShop.click(confirm, "提交订单");
        OldShop.awaitToast("请填写收货信息!");
        // A null next-started activity shows that the refused submit opened no cashier desk.
        assertEquals(null, shadowOf(confirm).peekNextStartedActivity());
    }

    @Test
    public void theConfirmListShowsItsGoodsAgainWhenItsViewIsMadeAgain() throws Exception {
        OldShop.login("1001");
        MallShoppingOrderConfirmActivity confirm = OldShop.open(MallShoppingOrderConfirmActivity.class, OldShop.intent(MallShoppingOrderConfirmActivity.class)
                .putExtra("data", OrderConfirmData.create("801", "90011", 1)).putExtra("from", 1));
        OldShop.await(confirm, "不锈钢保温杯");
        // Detaching and re-attaching the list fragment with commitNow destroys its view and builds
        // it again synchronously. The second await then checks that the goods are drawn again from
        // the fragment's kept state, and not only when the fragment is first created.
        android.support.v4.app.FragmentManager fragments = confirm.getSupportFragmentManager();
        android.support.v4.app.Fragment list = fragments.findFragmentById(R.id.submit_order_content_fragment);
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        OldShop.await(confirm, "不锈钢保温杯");
    }

    /** Places an order of the 350ml cup and opens its cashier desk. */
    private static ActivityController<CashierDeskActivity> placeOrder() throws Exception {
        OldShop.login("1001");
        Activity confirm = OldShop.open(MallShoppingOrderConfirmActivity.class, OldShop.intent(MallShoppingOrderConfirmActivity.class)
                .putExtra("data", OrderConfirmData.create("801", "90011", 1)).putExtra("from", 1));
        OldShop.await(confirm, "不锈钢保温杯");
        // The texts are computed three times and the first call is the failure message. User 1001
        // must show receiver 小明 and store 优品生活馆 before submitting.
        assertTrue(OldShop.texts(confirm), OldShop.texts(confirm).contains("小明") && OldShop.texts(confirm).contains("优品生活馆"));
        OldShop.click(confirm, "提交订单");
        // next returns the intent the confirm screen started, and a controller started from it
        // lets the payment tests pause and resume the desk.
        ActivityController<CashierDeskActivity> desk = OldShop.start(CashierDeskActivity.class, OldShop.next(confirm, CashierDeskActivity.class));
        // 49.00 is the total the desk must show for one cup.
        OldShop.await(desk.get(), "49.00");
        return desk;
    }

    /** Pays at the desk by UnionPay: the trade number the pay screen was started with. */
    private static String payByUnionPay(ActivityController<CashierDeskActivity> desk) throws Exception {
        // The tap must start PayActivity, and its "tn" extra is the trade number that notify later
        // sends to the server.
        OldShop.tap(desk.get(), "银联在线支付");
        Intent pay = OldShop.next(desk.get(), PayActivity.class);
        String tn = pay.getStringExtra("tn");
        assertNotNull(tn);
        return tn;
    }

    @Test
    public void aPaymentNotMadeLeavesTheOrderUnpaid() throws Exception {
        ActivityController<CashierDeskActivity> desk = placeOrder();
        payByUnionPay(desk);
        // the UnionPay stand-in closes without paying; back at the desk the order is asked for
        desk.pause().resume();
        OldShop.awaitToast("订单尚未支付");
        assertEquals(null, shadowOf(desk.get()).peekNextStartedActivity());
    }

    @Test
    public void aPaidOrderGoesOnToItsResult() throws Exception {
        ActivityController<CashierDeskActivity> desk = placeOrder();
        String tn = payByUnionPay(desk);
        // the payment service tells the shop the trade is paid
        assertTrue(notify(tn).contains("\"errno\":\"0\""));
        desk.pause().resume();
        Intent result = OldShop.next(desk.get(), MallShoppingOrderResultActivity.class);
        MallShoppingOrder order = result.getParcelableExtra("Order");
        // Pay status 1 is what the order carries once the server has been notified and the desk
        // resumed.
        assertTrue(order.hasPayStatus(1));
        Activity page = OldShop.open(MallShoppingOrderResultActivity.class, result);
        OldShop.await(page, "等待发货");
        assertTrue(OldShop.texts(page).contains("银联在线支付"));
        assertTrue(OldShop.texts(page), OldShop.texts(page).contains("张江路100号"));
    }

    @Test
    public void anOrderIsPaidOnDelivery() throws Exception {
        ActivityController<CashierDeskActivity> desk = placeOrder();
        // Choosing pay on delivery leads straight to the result screen with no pay screen, and the
        // order records payType "1".
        OldShop.click(desk.get(), "选择货到付款");
        Intent result = OldShop.next(desk.get(), MallShoppingOrderResultActivity.class);
        MallShoppingOrder order = result.getParcelableExtra("Order");
        assertEquals("1", order.getPayMethod().getPayType());
    }

    @Test
    public void aDeskWithoutGoodsSaysSo() throws Exception {
        OldShop.login("1001");
        Activity confirm = OldShop.open(MallShoppingOrderConfirmActivity.class, OldShop.intent(MallShoppingOrderConfirmActivity.class)
                .putExtra("data", OrderConfirmData.create("801", "90011", 1)).putExtra("from", 1));
        OldShop.await(confirm, "不锈钢保温杯");
        OldShop.click(confirm, "提交订单");
        // The intent the confirm screen really started is reused with its "GoodsList" replaced by
        // an empty list, so the desk gets an order with no goods and must show text_goods_empty.
        Intent order = OldShop.next(confirm, CashierDeskActivity.class).putParcelableArrayListExtra("GoodsList", new java.util.ArrayList<MallGoodsInSheet>());
        Activity desk = OldShop.open(CashierDeskActivity.class, order);
        assertEquals(android.view.View.VISIBLE, desk.findViewById(R.id.text_goods_empty).getVisibility());
    }

    @Test
    public void aStoreKeepsItsIdAndNameThroughAParcel() {
        MallStoreInSheet store = new MallStoreInSheet();
        store.setStoreId("801");
        store.setStoreName("优品生活馆");
        android.os.Parcel parcel = android.os.Parcel.obtain();
        store.writeToParcel(parcel, 0);
        // Reading starts wherever the parcel's position is; rewinding to 0 after writing is
        // needed, or createFromParcel would read past the written fields.
        parcel.setDataPosition(0);
        MallStoreInSheet restored = MallStoreInSheet.CREATOR.createFromParcel(parcel);
        assertEquals("801", restored.getStoreId());
        assertEquals("优品生活馆", restored.getStoreName());
    }

    /** Places an order of the 350ml cup and returns its number, left unpaid. */
    public static String placeUnpaidOrder() throws Exception {
        // The order number is read from the "Orid" extra of the intent the desk was started with.
        return placeOrder().get().getIntent().getStringExtra("Orid");
    }

    private static String notify(String tn) throws Exception {
        // The path is joined by plain concatenation, so api.baseUrl must end with a slash.
        // HttpURLConnection.getInputStream throws an IOException on an error status, so a refused
        // notification fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.baseUrl") + "old/notifyMallPayment?tn=" + tn).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The body is decoded as UTF-8. readAllBytes needs Java 9 or later.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
