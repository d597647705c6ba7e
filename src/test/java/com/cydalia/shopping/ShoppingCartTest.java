/*
 * Tests of the older cart, each run under AppTestRunner and driving real screens through the
 * OldShop and LaunchApp helpers. The empty-cart test and the long order test log in as account
 * 1001 first. The result test needs no login, because it builds its order by hand. In the long
 * test each screen is built from the intent the screen before it started. The delivery and address
 * pickers hand their results back through receiveResult, since the confirmation screen gets no
 * result otherwise; the placed order's id then ties the result screen to the user's order list.
 */
package com.cydalia.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.PurchasableDetailActivity;
import com.cydalia.user.OldUserSteps;
import com.cydalia.user.UserContactAddrActivity;
import com.cydalia.user.UserShoppingOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The older cart of the franchisers' goods: empty, it says so; a goods put in from its page, the cart, the order confirmed (home delivery chosen; not without an address) to be paid on delivery, submitted, listed and in the goods' trade records. */
@RunWith(AppTestRunner.class)
public class ShoppingCartTest {

    @Test
    public void anEmptyCartSaysSo() throws Exception {
        OldShop.login("1001");
        Activity cart = OldShop.open(ShoppingExpandableListActivity.class, OldShop.intent(ShoppingExpandableListActivity.class));
        OldShop.await(cart, "购物车还是空的");
    }

    @Test
    public void anOrderPaidOnDeliveryOffersNoPaymentOnItsResult() throws Exception {
        // an order just placed to be paid on delivery, as the server answers it (status 1, shown as 11)
        ShoppingOrder order = new ShoppingOrder();
        order.setOrderId("240501003");
        order.setOrderType(6);
        order.setPayType(1);
        order.setPayTypeCN("货到付款");
        // Status 11 with pay type 1 is the case the result screen must show without a pay button.
        order.setStatus(11);
        order.setStatusName("等待发货(货到付款)");
        order.setPaymentAmount("259.00");
        // The order goes in under "Order", the same key the confirmation screen uses in the long
        // test below.
        Activity result = OldShop.open(ShoppingOrderResultActivity.class, OldShop.intent(ShoppingOrderResultActivity.class).putExtra("Order", order));
        OldShop.await(result, "等待发货(货到付款)");
        // The pay button must be GONE; INVISIBLE would fail this check.
        assertEquals(View.GONE, result.findViewById(R.id.btn_shopping_order_result_pay).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_shopping_order_result_maneage).getVisibility());
    }

    @Test
    public void aGoodsIsPutInTheCartAndOrdered() throws Exception {
        OldShop.login("1001");
        // a franchiser's goods as its sale row opens it
        PearlBaseInfo goods = new PearlBaseInfo();
        goods.setBrandType(7);
        goods.setPearlId3("701");
        goods.setBuyType("1");
        // The goods carries no name, so the title awaited next can only come from the page's own
        // loading.
        Activity page = OldShop.open(PurchasableDetailActivity.class, OldShop.intent(PurchasableDetailActivity.class).putExtra("pearlbase_info", goods).putExtra("from", "2"));
        OldShop.await(page, "雅格长绒棉衬衫");
        LaunchApp.tap(page.findViewById(R.id.btn_addtoshoppingcart));
        OldShop.awaitToast("成功加入到购物车!");

        // A new cart screen is opened here, so the goods shown on it was stored by the add step.
        Activity cart = OldShop.open(ShoppingExpandableListActivity.class, OldShop.intent(ShoppingExpandableListActivity.class));
        OldShop.await(cart, "雅格长绒棉衬衫");
        LaunchApp.touch(cart, R.id.btn_goto);
        Activity confirm = OldShop.open(CommonShoppingOrderConfirmActivity.class, OldShop.next(cart, CommonShoppingOrderConfirmActivity.class));
        OldShop.await(confirm, "送货方式: 送货上门");
        LaunchApp.touch(confirm, R.id.rL_detaildeliveryinfo);
        // The intent is kept because receiveResult must get the very intent the confirmation
        // screen started, so that the result matches its request.
        Intent ways = OldShop.next(confirm, OrderExtraOptionActivity.class);
        Activity delivery = OldShop.open(OrderExtraOptionActivity.class, ways);
        OldShop.await(delivery, "选择送货方式");
        LaunchApp.touch(delivery, R.id.lL_sendtohome);
        OldShop.until("home delivery chosen", () -> shadowOf(delivery).getResultIntent() != null);
        // Home delivery must come back as sendtype 1; a missing extra reads as the default 0 and
        // fails.
        assertEquals(1, shadowOf(delivery).getResultIntent().getIntExtra("sendtype", 0));
        shadowOf(confirm).receiveResult(ways, Activity.RESULT_OK, shadowOf(delivery).getResultIntent());
        OldShop.await(confirm, "送货方式: 送货上门");
        LaunchApp.touch(confirm, R.id.btn_submit_order);
        // Before an address is picked, submitting is refused with this toast.
        OldShop.awaitToast("请填写收货信息!");

        LaunchApp.touch(confirm, R.id.rL_detailreceiverinfo);
        Intent pick = OldShop.next(confirm, UserContactAddrActivity.class);
        Activity addresses = OldShop.open(UserContactAddrActivity.class, pick);
        OldShop.await(addresses, "上海市浦东新区张江路100号");
        OldShop.tap(addresses, "上海市浦东新区张江路100号");
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        LaunchApp.touch(confirm, R.id.rL_payinfo);
        OldShop.tap(confirm, "货到付款");
        LaunchApp.touch(confirm, R.id.btn_submit_order);
        Intent placed = OldShop.next(confirm, ShoppingOrderResultActivity.class);
        Activity result = OldShop.open(ShoppingOrderResultActivity.class, placed);
        OldShop.await(result, "等待发货(货到付款)");
        assertTrue(OldShop.texts(result), OldShop.texts(result).contains("¥259.00"));

        // the order in the user's list
        String orderId = ((ShoppingOrder) placed.getParcelableExtra("Order")).getOrderId();
        // The list is searched for the id read just above from the order the confirmation screen
        // passed on, so it matches this order and not an older one.
        Activity orders = OldShop.open(UserShoppingOrderActivity.class, OldShop.intent(UserShoppingOrderActivity.class).putExtra("fromAccount", true));
        // OldUserSteps.rows walks every list under the decor view, and the check repeats until a
        // ShoppingOrder row carries this id.
        LaunchApp.await("the order listed", () -> OldUserSteps.rows(orders.getWindow().getDecorView(), ShoppingOrder.class).stream().anyMatch(o -> orderId.equals(o.getOrderId())));

        // and in the goods' trade records
        LaunchApp.touch(page, R.id.lL_traderecord);
        // The goods page opened at the start still starts its trade records screen after the
        // order.
        Activity records = OldShop.open(TradeRecordActivity.class, OldShop.next(page, TradeRecordActivity.class));
        OldShop.await(records, "小明");
        // The single tap of the add button gives a bought quantity of 1.
        assertTrue(OldShop.texts(records), OldShop.texts(records).contains("购买数量: 1"));
    }
}
