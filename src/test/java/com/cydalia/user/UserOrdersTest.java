package com.cydalia.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.shopping.ShoppingOrder;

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
        Intent intent = OldShop.intent(UserShoppingOrderActivity.class).putExtra("fromAccount", true);
        Activity orders = OldShop.open(UserShoppingOrderActivity.class, intent);
        OldShop.await(orders, "坚果礼盒");
        List<String> ids = new ArrayList<>();
        for (ShoppingOrder o : OldUserSteps.rows((android.view.View) orders.findViewById(R.id.fL_content), ShoppingOrder.class)) ids.add(o.getOrderId());
        assertEquals("[20240510003, 20240501001, 20240420002, 20240301004]", ids.toString());
    }
}
