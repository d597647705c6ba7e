package com.cydalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.shopping.CommonShoppingOrderDetailActivity;
import com.cydalia.shopping.ShoppingOrder;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The user's orders, opened from the account's order management as the program does. */
@RunWith(AppTestRunner.class)
public class UserOrdersTest {

    @Test
    public void theOrdersScreenShowsTheUsersOrders() throws Exception {
        OldShop.login("1001");
        // a user's finger puts the device in touch mode, where a list selects no row (rows all have id 0:
        // out of it the list keeps its footer selected when the rows come and scrolls to the bottom)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent intent = OldShop.intent(UserShoppingOrderActivity.class).putExtra("fromAccount", true);
        Activity orders = OldShop.open(UserShoppingOrderActivity.class, intent);
        OldShop.await(orders, "折叠收纳箱");
        List<String> ids = new ArrayList<>();
        for (ShoppingOrder o : OldUserSteps.rows((android.view.View) orders.findViewById(R.id.fL_content), ShoppingOrder.class)) ids.add(o.getOrderId());
        assertEquals("[20240510003, 20240501001, 20240420002, 20240301004]", ids.toString());

        OldShop.tap(orders, "折叠收纳箱");
        Activity detail = OldShop.open(CommonShoppingOrderDetailActivity.class, OldShop.next(orders, CommonShoppingOrderDetailActivity.class));
        OldShop.await(detail, "上海市浦东新区张江路100号");
        assertTrue(OldShop.texts(detail), OldShop.texts(detail).contains("20240510003\n折叠收纳箱\n¥50.00\n2024-05-10 15:30:00\n已发货"));
    }

    @Test
    public void anOrderNotThereClosesItsDetail() throws Exception {
        OldShop.login("1001");
        Activity detail = OldShop.open(CommonShoppingOrderDetailActivity.class,
                OldShop.intent(CommonShoppingOrderDetailActivity.class).putExtra("OrderId", "20240510999").putExtra("ordertype", 5));
        OldShop.awaitToast("暂无此订单,查询失败!");
        assertTrue(detail.isFinishing());
    }
}
