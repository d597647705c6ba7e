/*
 * Tests the order screens of users 1001 and 1002, whose seeded orders are identified by fixed ids.
 * The tests that need an unpaid order get a fresh one from the mall order test, so cancelling or
 * deleting it leaves the seeded data alone. The detail helper opens a detail screen the same way
 * the list does, and each test reopens it to observe a state change after an action closes or
 * changes the screen. The last two helpers search the orders screen's views for the list that has
 * loaded order rows.
 */
package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.mall.MallOrderTest;
import com.cydalia.shopping.CommonShoppingOrderDetailActivity;
import com.cydalia.shopping.DetailExtraCommentActivity;
import com.cydalia.shopping.ExtraOrderCommentActivity;
import com.cydalia.shopping.OrderCommentActivity;
import com.cydalia.shopping.OrderTraceDetailActivity;
import com.cydalia.shopping.ShoppingCommodityDetailActivity;
import com.cydalia.shopping.ShoppingOrderResultActivity;
import com.cydalia.shopping.ShoppingOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user's orders, opened from the account's order management as the program does, and an order's detail as the list opens it: reminded, received, cancelled, deleted, handed to UnionPay and left unpaid, its return asked for, commented on and a comment added, its goods listed. */
@RunWith(AppTestRunner.class)
public class UserOrdersTest {

    @Test
    public void theOrdersScreenShowsTheUsersOrdersAndOneOpensItsDetailAndTrace() throws Exception {
        OldShop.login("1001");
        Intent intent = OldShop.intent(UserShoppingOrderActivity.class).putExtra("fromAccount", true);
        Activity orders = OldShop.open(UserShoppingOrderActivity.class, intent);
        ListView list = orderList(orders);
        List<String> ids = new ArrayList<>();
        // The ids are collected in display order, so an id's index here is also its row position
        // in the list.
        for (ShoppingOrder o : OldUserSteps.rows(list, ShoppingOrder.class)) ids.add(o.getOrderId());
        // newest first (orders other tests place are newer still)
        List<String> seeded = new ArrayList<>(ids);
        // retainAll keeps the displayed order but drops every id other than the four seeded ones.
        // With a display such as [newer, 240510003, 240501001, 240420002, 240301004], it leaves
        // exactly the four, so orders placed by other tests cannot break the check.
        seeded.retainAll(Arrays.asList("240510003", "240501001", "240420002", "240301004"));
        assertEquals("[240510003, 240501001, 240420002, 240301004]", seeded.toString());

        // The row is found by its id's index, not by a fixed position, because newer orders may
        // come before it.
        list.performItemClick(null, ids.indexOf("240510003"), 0);
        Activity detail = OldShop.open(CommonShoppingOrderDetailActivity.class, OldShop.next(orders, CommonShoppingOrderDetailActivity.class));
        OldShop.await(detail, "上海市浦东新区张江路100号");
        // The detail's texts appear as one newline-joined run of id, price, time, status and goods
        // name, in that order.
        assertTrue(OldShop.texts(detail), OldShop.texts(detail).contains("240510003\n¥50.00\n2024-05-10 15:30:00\n已发货\n折叠收纳箱"));

        LaunchApp.touch(detail, R.id.btn_orderfollow);
        Activity trace = OldShop.open(OrderTraceDetailActivity.class, OldShop.next(detail, OrderTraceDetailActivity.class));
        OldShop.await(trace, "卖家已发货: 圆通速递 YT3000000003");
    }

    @Test
    public void anUnpaidOrderIsCancelledAndDeleted() throws Exception {
        OldShop.login("1001");
        String orderId = MallOrderTest.placeUnpaidOrder();
        Activity detail = detail(orderId);
        OldShop.await(detail, "等待付款");
        LaunchApp.touch(detail, R.id.btn_cancel_order);
        OldShop.click(OldShop.awaitDialog("确定要取消该订单吗?"), "确定");
        OldShop.awaitToast("订单取消成功!");
        // Cancelling closes the detail, so its new state is checked on a freshly opened one.
        assertTrue(detail.isFinishing());

        Activity cancelled = detail(orderId);
        OldShop.await(cancelled, "已取消");
        LaunchApp.touch(cancelled, R.id.btn_delete_order);
        OldShop.click(OldShop.awaitDialog("确定要删除该订单吗?"), "确定");
        OldShop.awaitToast("订单删除成功!");

        Activity gone = detail(orderId);
        // A deleted order cannot be fetched, so the reopened detail reports this and closes
        // itself.
        OldShop.awaitToast("暂无此订单,查询失败!");
        assertTrue(gone.isFinishing());
    }

    @Test
    public void anUnpaidOrderHandedToUnionPayStaysUnpaid() throws Exception {
        OldShop.login("1001");
        String orderId = MallOrderTest.placeUnpaidOrder();
        Activity detail = detail(orderId);
        OldShop.await(detail, "等待付款");
        LaunchApp.touch(detail, R.id.btn_pay);
        // start returns a controller rather than an activity, so the test can drive the result
        // screen's pause and resume below.
        ActivityController<ShoppingOrderResultActivity> result = OldShop.start(ShoppingOrderResultActivity.class, OldShop.next(detail, ShoppingOrderResultActivity.class));
        LaunchApp.tap(result.get().findViewById(R.id.btn_shopping_order_result_pay));
        // Payment is handed off as an intent with this action and nothing answers it, so the order
        // stays unpaid.
        assertEquals("com.unionpay.upomp.bypay.paymainwcc", shadowOf(result.get()).getNextStartedActivity().getAction());
        // Pausing and resuming mimics coming back from the payment app, and the screen must still
        // report the order as unpaid.
        result.pause().resume();
        assertTrue(OldShop.texts(result.get()), OldShop.texts(result.get()).contains("等待付款"));
        OldShop.await(detail(orderId), "等待付款");
    }

    @Test
    public void aShippedOrdersReturnIsAskedFor() throws Exception {
        OldShop.login("1002");
        Activity detail = detail("240505005");
        OldShop.await(detail, "已发货");
        LaunchApp.touch(detail, R.id.btn_return_request);
        OldShop.click(OldShop.awaitDialog("发起退货申请后,需商家确认才能完成商品退货!"), "确定");
        // Confirming the return closes the detail, so the next lookup opens a new one.
        LaunchApp.await("the detail closed", detail::isFinishing);

        Button returning = detail("240505005").findViewById(R.id.btn_return_request);
        // The reopened detail loads asynchronously, so the test polls until the button reads as
        // under review and is disabled; contentEquals compares the CharSequence from getText.
        LaunchApp.await("the return under review", () -> "退货审核中".contentEquals(returning.getText()) && !returning.isEnabled());
    }

    @Test
    public void aDoneOrderIsCommentedOnAndACommentAdded() throws Exception {
        OldShop.login("1001");
        Activity detail = detail("240420002");
        OldShop.await(detail, "交易成功");
        LaunchApp.touch(detail, R.id.btn_order_comment);
        Activity form = OldShop.open(OrderCommentActivity.class, OldShop.next(detail, OrderCommentActivity.class));
        OldShop.await(form, "赣南脐橙 5斤");
        ((RatingBar) form.findViewById(R.id.ratingBar_grade)).setRating(5);
        ((EditText) form.findViewById(R.id.et_comment)).setText("橙子很甜");
        // Submitting sends the rating of 5 and the text set directly on the views above.
        OldShop.click(form, "提交");
        OldShop.awaitToast("评价成功");
        assertTrue(form.isFinishing());

        Activity commented = detail("240420002");
        // The add-comment button only shows once the reopened detail has loaded the commented
        // order.
        LaunchApp.await("a comment to add", () -> commented.findViewById(R.id.btn_order_additional_comment).isShown());
        LaunchApp.touch(commented, R.id.btn_order_additional_comment);
        Activity goods = OldShop.open(ExtraOrderCommentActivity.class, OldShop.next(commented, ExtraOrderCommentActivity.class));
        OldShop.await(goods, "赣南脐橙 5斤");
        OldShop.tap(goods, "赣南脐橙 5斤");
        Activity more = OldShop.open(DetailExtraCommentActivity.class, OldShop.next(goods, DetailExtraCommentActivity.class));
        // The first comment must appear on the add-comment screen before the second is submitted.
        OldShop.await(more, "橙子很甜");
        ((EditText) more.findViewById(R.id.et_extracomment)).setText("吃完了再来买一箱");
        OldShop.click(more, "提交");
        OldShop.awaitToast("追加评论成功");
    }

    @Test
    public void aSellerIsRemindedToShipAndAShippedOrderIsReceived() throws Exception {
        OldShop.login("1002");
        Activity waiting = detail("240506006");
        OldShop.await(waiting, "等待发货");
        LaunchApp.touch(waiting, R.id.btn_remind);
        OldShop.awaitToast("已提醒卖家尽快发货");

        Activity shipped = detail("240507007");
        OldShop.await(shipped, "已发货");
        LaunchApp.touch(shipped, R.id.btn_receive);
        OldShop.click(OldShop.awaitDialog("谨慎操作,以免钱货两空!"), "确定");
        OldShop.awaitToast("已确认收货");
        // The same detail screen updates to the finished state without being reopened.
        OldShop.await(shipped, "交易成功");
    }

    @Test
    public void anOrderOfTwoGoodsListsThem() throws Exception {
        OldShop.login("1002");
        Activity detail = detail("240508008");
        // Awaiting the item count makes sure the detail has loaded before its order info is
        // tapped.
        OldShop.await(detail, "3件");
        LaunchApp.tap(detail.findViewById(R.id.rl_order_info));
        Activity goods = OldShop.open(ShoppingCommodityDetailActivity.class, OldShop.next(detail, ShoppingCommodityDetailActivity.class));
        OldShop.await(goods, "不锈钢保温杯");
        assertTrue(OldShop.texts(goods), OldShop.texts(goods).contains("折叠收纳箱"));
    }

    /** An order's detail as the order list opens it. */
    private static Activity detail(String orderId) {
        // The extras are those the order list passes when it opens a detail: the order type 5 and
        // the order's id.
        return OldShop.open(CommonShoppingOrderDetailActivity.class,
                OldShop.intent(CommonShoppingOrderDetailActivity.class).putExtra("ordertype", 5).putExtra("OrderId", orderId));
    }

    /** The list of the orders screen's shown tab, once its orders are there. */
    private static ListView orderList(Activity orders) throws Exception {
        // The one-element array lets the polling lambda hand out the list it finds.
        ListView[] found = new ListView[1];
        // Polls until a list with at least one order row exists under the content frame, which may
        // be empty or unfilled at first.
        LaunchApp.await("the orders", () -> (found[0] = withOrders(orders.findViewById(R.id.fL_content))) != null);
        return found[0];
    }

    /**
     * Depth-first search that returns the first ListView holding order rows and skips empty ones,
     * so a tab with no orders is never picked. The loop's instanceof test makes leaf views fall
     * through to null.
     */
    private static ListView withOrders(View v) {
        if (v instanceof ListView && !OldUserSteps.rows((ListView) v, ShoppingOrder.class).isEmpty()) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = withOrders(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
