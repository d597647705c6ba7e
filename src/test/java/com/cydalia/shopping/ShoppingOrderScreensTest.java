/*
 * Order screens opened straight from intents built in the test. The delivery time picker gets two
 * spans, the first with status "0". Clicking the first must leave the picker open, while clicking
 * the second must finish it with RESULT_OK and the second span's type. The split order result gets
 * two orders and a message; it must show each order's time and start the user's order list from
 * its manage button. span and order build the parcelable fixtures.
 */
package com.cydalia.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.OldShop;
import com.cydalia.R;
import com.cydalia.user.UserShoppingOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

/** Order screens that nothing opens, started by their intents: the delivery time picker, the result of an order split by store. */
@RunWith(AppTestRunner.class)
public class ShoppingOrderScreensTest {

    @Test
    public void aDeliveryTimeThatIsOpenIsPicked() throws Exception {
        ArrayList<TimeSpanInfo> spans = new ArrayList<>();
        spans.add(span("1", "0", "上午 9:00-12:00 (已约满)"));
        spans.add(span("2", "1", "下午 14:00-18:00"));
        // sdtype goes in as an int but comes back below as a String.
        Activity picker = OldShop.open(SelectDeliveryTimeActivity.class, OldShop.intent(SelectDeliveryTimeActivity.class).putParcelableArrayListExtra("delivertimespans", spans).putExtra("sdtype", 1));
        OldShop.await(picker, "下午 14:00-18:00");
        ListView list = picker.findViewById(R.id.listview_content);
        // A null view and id 0 are passed, so the picker's listener is reached with only a
        // position.
        list.performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing());
        list.performItemClick(null, 1, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Type "2" belongs to the second span, the one picked.
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("sdtype"));
    }

    @Test
    public void aSplitOrdersResultListsItsOrdersAndOpensTheOrderList() throws Exception {
        OldShop.login("1001");
        ArrayList<ShoppingOrder> orders = new ArrayList<>();
        orders.add(order("240501001", "2024-05-01 10:00:00", "59.00"));
        orders.add(order("240420002", "2024-04-20 09:00:00", "59.80"));
        Activity result = OldShop.open(SpiltShoppingOrderResultActivity.class, OldShop.intent(SpiltShoppingOrderResultActivity.class)
                .putParcelableArrayListExtra("Order", orders).putExtra("msg", "订单已按商家拆分"));
        OldShop.await(result, "订单已按商家拆分");
        OldShop.await(result, "2024-05-01 10:00:00");
        ((ListView) result.findViewById(R.id.list_different_supermarket_order_result)).setSelection(1);
        // Row 1 was selected just above to bring the second order into view before its time is
        // awaited.
        OldShop.await(result, "2024-04-20 09:00:00");
        LaunchApp.touch(result, R.id.btn_shopping_order_maneage);
        // Only the started intent is checked; the order list screen itself is not opened.
        OldShop.next(result, UserShoppingOrderActivity.class);
    }

    private static TimeSpanInfo span(String type, String status, String text) {
        TimeSpanInfo s = new TimeSpanInfo();
        s.setType(type);
        s.setStatus(status);
        s.setDescription(text);
        return s;
    }

    private static ShoppingOrder order(String id, String time, String amount) {
        ShoppingOrder o = new ShoppingOrder();
        o.setOrderId(id);
        o.setOrderTime(time);
        o.setPaymentAmount(amount);
        o.setOrderType(5);
        return o;
    }
}
