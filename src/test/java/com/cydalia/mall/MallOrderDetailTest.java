package com.cydalia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.shopping.OrderTraceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A mall order's page: its state and goods, receiving it, commenting on it, cancelling an unpaid one. */
@RunWith(AppTestRunner.class)
public class MallOrderDetailTest {

    private static Activity detail(String orderId) throws Exception {
        return Shop.open(MallShoppingOrderDetailActivity.class, Shop.intent(MallShoppingOrderDetailActivity.class).putExtra("OrderId", orderId));
    }

    @Test
    public void aShippedOrderIsTrackedReceivedAndCommentedOn() throws Exception {
        Shop.login("1001");
        Activity page = detail("20240501001");
        Shop.await(page, "已发货");
        assertTrue(Shop.texts(page), Shop.texts(page).contains("工作日送货") && Shop.texts(page).contains("张江路100号"));
        Shop.click(page, "物流跟踪");
        Shop.next(page, OrderTraceDetailActivity.class);

        Shop.click(page, "确认收货");
        Dialog ask = Shop.awaitDialog("确认已收到货物?");
        Shop.click(ask, "确定");
        Shop.awaitToast("已确认收货");
        Shop.await(page, "交易成功");

        Shop.click(page, "评价");
        Intent comment = Shop.next(page, MallOrderCommentActivity.class);
        Activity form = Shop.open(MallOrderCommentActivity.class, comment);
        Shop.await(form, "不锈钢保温杯");
        ((EditText) form.findViewById(R.id.order_comment_content)).setText("杯子很好用");
        Shop.click(form, "提交");
        Shop.awaitToast("评价成功");
        assertTrue(form.isFinishing());

        Activity goods = Shop.open(MallDetailActivity.class, GoodsDetailIntent.of(Shop.app(), "9001", "90012", "不锈钢保温杯"));
        Shop.await(goods, "杯子很好用");
    }

    @Test
    public void anUnpaidOrderIsCancelled() throws Exception {
        Shop.login("1001");
        String orderId = MallOrderTest.placeUnpaidOrder();
        Activity page = detail(orderId);
        Shop.await(page, "等待付款");
        Shop.click(page, "取消订单");
        Shop.click(Shop.awaitDialog("确定要取消该订单?"), "确定");
        Shop.awaitToast("订单已取消");
        Shop.await(page, "已取消");
        assertEquals(orderId, ((android.widget.TextView) page.findViewById(R.id.id_order_detail_orderno)).getText().toString());
    }
}
