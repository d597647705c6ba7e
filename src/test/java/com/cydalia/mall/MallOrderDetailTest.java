/*
 * Drives a mall order's detail page and its comment screens under Robolectric through OldShop
 * helpers: a shipped order tracked, received and commented on; a comment form for an order whose
 * store sheet is empty; an unpaid order cancelled; and a further comment on goods already
 * commented on. detail opens the order page for an order id. Comments written are checked
 * afterwards on the goods' own page, so they must have reached the served data.
 */
package com.cydalia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.shopping.OrderTraceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A mall order's page: its state and goods, receiving it, commenting on it, cancelling an unpaid one. */
@RunWith(AppTestRunner.class)
public class MallOrderDetailTest {

    /**
     * Opens the order page with the given id under the extra OrderId.
     */
    private static Activity detail(String orderId) throws Exception {
        return OldShop.open(MallShoppingOrderDetailActivity.class, OldShop.intent(MallShoppingOrderDetailActivity.class).putExtra("OrderId", orderId));
    }

    @Test
    public void aShippedOrderIsTrackedReceivedAndCommentedOn() throws Exception {
        OldShop.login("1001");
        Activity page = detail("240501001");
        OldShop.await(page, "已发货");
        assertTrue(OldShop.texts(page), OldShop.texts(page).contains("工作日送货") && OldShop.texts(page).contains("张江路100号"));
        OldShop.click(page, "物流跟踪");
        // The test only checks that the trace screen starts.
        OldShop.next(page, OrderTraceDetailActivity.class);

        OldShop.click(page, "确认收货");
        // Receiving needs confirming in a dialog; after the toast, the same page shows 交易成功.
        Dialog ask = OldShop.awaitDialog("确认已收到货物?");
        OldShop.click(ask, "确定");
        OldShop.awaitToast("已确认收货");
        OldShop.await(page, "交易成功");

        OldShop.click(page, "评价");
        Intent comment = OldShop.next(page, MallOrderCommentActivity.class);
        Activity form = OldShop.open(MallOrderCommentActivity.class, comment);
        OldShop.await(form, "不锈钢保温杯");
        ((EditText) form.findViewById(R.id.order_comment_content)).setText("杯子很好用");
        OldShop.click(form, "提交");
        OldShop.awaitToast("评价成功");
        assertTrue(form.isFinishing());

        // The comment just written shows on the goods' page opened for the ids 9001 and 90012.
        Activity goods = OldShop.open(MallDetailActivity.class, GoodsDetailIntent.of(OldShop.app(), "9001", "90012", "不锈钢保温杯"));
        OldShop.await(goods, "杯子很好用");
    }

    @Test
    public void anOrderWhoseSheetHasNoGoodsListOpensForComment() throws Exception {
        // A MallStoreInSheet left empty has no goods list, yet the form must still open and show
        // the seller rating.
        MallShoppingOrder order = new MallShoppingOrder();
        order.setStoreSheet(new MallStoreInSheet());
        Activity form = OldShop.open(MallOrderCommentActivity.class, OldShop.intent(MallOrderCommentActivity.class).putExtra("shoppingOrder", order));
        assertTrue(OldShop.texts(form), OldShop.texts(form).contains("给商家打分:"));
    }

    @Test
    public void anUnpaidOrderIsCancelled() throws Exception {
        OldShop.login("1001");
        // placeUnpaidOrder returns the id of an order the page then loads as 等待付款.
        String orderId = MallOrderTest.placeUnpaidOrder();
        Activity page = detail(orderId);
        OldShop.await(page, "等待付款");
        OldShop.click(page, "取消订单");
        OldShop.click(OldShop.awaitDialog("确定要取消该订单?"), "确定");
        OldShop.awaitToast("订单已取消");
        OldShop.await(page, "已取消");
        // After cancelling, the page still shows the same order number.
        assertEquals(orderId, ((android.widget.TextView) page.findViewById(R.id.id_order_detail_orderno)).getText().toString());
    }

    @Test
    public void aCommentIsAddedToAGoodsCommentedOn() throws Exception {
        OldShop.login("1001");
        com.cydalia.util.MapArgs args = new com.cydalia.util.MapArgs();
        args.put("orid", "240301004");
        // The order's goods are fetched straight from MallRequests for order 240301004 and copied
        // into an ArrayList, the type putParcelableArrayListExtra takes.
        MallShoppingOrder order = (MallShoppingOrder) com.cydalia.datacenter.MallRequests.run(OldShop.app(), 454, args);
        java.util.ArrayList<MallGoodsInSheet> goods = new java.util.ArrayList<>(order.getStoreSheet().getGoods());
        Activity list = OldShop.open(MallExtraOrderCommentActivity.class, OldShop.intent(MallExtraOrderCommentActivity.class)
                .putParcelableArrayListExtra("goodslist", goods).putExtra("OrderId", "240301004"));
        OldShop.await(list, "坚果礼盒");
        OldShop.tap(list, "坚果礼盒");
        Activity form = OldShop.open(MallDetailExtraCommentActivity.class, OldShop.next(list, MallDetailExtraCommentActivity.class));
        // The goods' earlier comment shows on the form before the added one is typed.
        OldShop.await(form, "坚果很新鲜");
        ((EditText) form.findViewById(R.id.CommentEditText)).setText("吃完了再来买");
        OldShop.click(form, "提交");
        OldShop.awaitToast("追加评论成功");

        Activity page = OldShop.open(MallDetailActivity.class, GoodsDetailIntent.of(OldShop.app(), "9006", "90061", "坚果礼盒"));
        // The added comment shows on the goods' page with its 追加评论 prefix.
        OldShop.await(page, "追加评论: 吃完了再来买");
    }
}
