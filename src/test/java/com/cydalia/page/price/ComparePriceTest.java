/*
 * These tests check the compare-price screen, opened by barcode or by product id. They cover
 * prices listed per store with the cheapest first, following the goods and a store, a barcode
 * matching several goods, unknown codes and codes that are no goods codes, goods without prices,
 * and the RB code screen. compare and rbCode build the intents, and press imitates a finger so
 * that views reacting to the pressed state see it.
 */
package com.cydalia.page.price;

import static com.cydalia.page.GoodsSteps.login;
import static com.cydalia.page.GoodsSteps.logout;
import static com.cydalia.page.GoodsSteps.open;
import static com.cydalia.page.GoodsSteps.shows;
import static com.cydalia.page.GoodsSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ComparePriceTest {
    @After
    public void leave() throws Exception {
        logout();
    }

    @Test
    public void goodsOfBarcodeWithPricesByStoreAndFollow() throws Exception {
        login("13800000002", "secret88");
        ComparePriceActivity page = compare("6901234567892", 0);
        String shown = shows(page, "¥2.50");
        assertTrue(shown, shown.contains("清泉天然矿泉水 550ml 550ml"));
        assertTrue(shown, shown.contains("鲜达超市") && shown.contains("优选便利"));
        // The prices must appear in ascending order: 2.00 before 2.20, and 2.20 before 2.50.
        assertTrue(shown, shown.indexOf("¥2.00") < shown.indexOf("¥2.20") && shown.indexOf("¥2.20") < shown.indexOf("¥2.50"));

        press(page.findViewById(R.id.ivFavorite));
        LaunchApp.awaitToast("关注成功");
        RecyclerView stores = page.findViewById(R.id.rvStore);
        // The heart on the first store row follows that store. Its toggle is then expected to be
        // checked.
        press(stores.getChildAt(0).findViewById(R.id.vHeart));
        LaunchApp.awaitToast("关注门店成功");
        assertTrue(((CheckBox) stores.getChildAt(0).findViewById(R.id.toggleFavorite)).isChecked());

        // A second screen for the same barcode loads again and must show the goods as followed.
        // The check box is awaited because it is filled in only after loading.
        ComparePriceActivity again = compare("6901234567892", 0);
        LaunchApp.await("the goods shown as followed", () -> again.findViewById(R.id.ivFavorite) != null
                && ((CheckBox) again.findViewById(R.id.ivFavorite)).isChecked());
    }

    @Test
    public void barcodeOfSeveralGoodsListsThemAndOpensThePicked() throws Exception {
        ComparePriceActivity page = compare("6930000000028", 0);
        shows(page, "草原纯牛奶 250ml 礼盒装");
        RecyclerView list = page.findViewById(R.id.rvProduct);
        // Picking the first goods in the list replaces it with that goods' detail and its price.
        list.getChildAt(0).performClick();
        assertTrue(shows(page, "¥49.90").contains("草原纯牛奶 250ml 250ml*12"));
    }

    @Test
    public void unknownBarcodeShowsNotRegistered() throws Exception {
        shows(compare("6909999999996", 0), "该商品未在中国物品编码中心登记注册。");
    }

    @Test
    public void codeThatIsNoGoodsCodeSaysSo() throws Exception {
        shows(compare("abc", 0), "您查询的条码非商品条码");
    }

    @Test
    public void goodsWithoutPricesShowNoPriceList() throws Exception {
        // With a null barcode, only the product id identifies the goods.
        ComparePriceActivity page = compare(null, 1005);
        shows(page, "草原酸牛奶");
        assertFalse(page.findViewById(R.id.cvPrice).isShown());
        // Goods without prices must show no error toast; only the price card is hidden.
        assertEquals(null, toast());
    }

    @Test
    public void rainbowCodeShowsWhatIsKeptForIt() throws Exception {
        shows(rbCode("RB20240301A"), "批次A，产地浙江杭州");
        // A code with nothing kept for it shows the app's goods_rb_none string.
        shows(rbCode("RB0"), RuntimeEnvironment.getApplication().getString(R.string.goods_rb_none));
    }

    private static ComparePriceActivity compare(String barcode, long productId) throws Exception {
        return open(ComparePriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ComparePriceActivity.class)
                .putExtra("key_barcode", barcode).putExtra("key_product_id", productId));
    }

    /**
     * The RB code screen also gets the goods barcode alongside the RB code.
     */
    private static RbCodeActivity rbCode(String code) throws Exception {
        return open(RbCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), RbCodeActivity.class)
                .putExtra("key_barcode", "6901234567892").putExtra("key_rb_code", code));
    }

    /** A finger's tap: the view is pressed, then clicked. */
    static void press(View view) {
        // The pressed state is set before the click and cleared after it, so the view ends up
        // unpressed, as it does after a real tap.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }
}
