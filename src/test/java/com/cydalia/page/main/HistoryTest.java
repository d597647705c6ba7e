package com.cydalia.page.main;

import static com.cydalia.page.GoodsSteps.confirm;
import static com.cydalia.page.GoodsSteps.next;
import static com.cydalia.page.GoodsSteps.open;
import static com.cydalia.page.GoodsSteps.shown;
import static com.cydalia.page.GoodsSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.express.ExpressResultActivity;
import com.cydalia.page.price.ComparePriceActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HistoryTest {
    @Test
    public void goodsLookedUpAreListedByDayAndReopenTheirPrices() throws Exception {
        lookUp("6920000000012");
        MainActivity main = openHistory();
        String shown = shown(main);
        assertTrue(shown, shown.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
        assertTrue(shown, shown.contains("麦香 鲜达超市") && shown.contains("¥12.80"));

        goodsRows(main).getChildAt(1).performClick();
        Activity compare = next(main);
        assertEquals(ComparePriceActivity.class, compare.getClass());
        assertTrue(shown(compare), shown(compare).contains("麦香全麦面包"));
    }

    @Test
    public void checkedGoodsAreDeletedInEditMode() throws Exception {
        lookUp("6920000000012");
        lookUp("6901234567892");
        MainActivity main = openHistory();
        main.findViewById(R.id.wccTitle_iv_right).performClick();
        LaunchApp.idle(300);
        main.findViewById(R.id.tvDelete).performClick();
        assertEquals("请至少选择一条需要删除的商品信息", toast());

        RecyclerView rows = goodsRows(main);
        assertTrue(shown(main), shown(main).indexOf("清泉 鲜达超市") < shown(main).indexOf("麦香 鲜达超市"));
        rows.getChildAt(1).findViewById(R.id.mv_delete).performClick();
        LaunchApp.idle(300);
        main.findViewById(R.id.tvDelete).performClick();
        assertTrue(confirm().contains("是否要删除已选中商品?"));
        String shown = shown(main);
        assertFalse(shown, shown.contains("清泉 鲜达超市"));
        assertTrue(shown, shown.contains("麦香 鲜达超市"));
    }

    @Test
    public void expressLookupsAreListedAndReopenTheirTrack() throws Exception {
        open(ExpressResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExpressResultActivity.class)
                .putExtra("expressCode", "SD1234567890").putExtra("com", "shunda").putExtra("exId", "1")
                .putExtra("name", "顺达快递"));
        MainActivity main = openHistory();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        LaunchApp.idle(1500);
        String shown = shown(main);
        assertTrue(shown, shown.contains("顺达快递-SD1234567890") && shown.contains("已签收，签收人：本人"));

        ((RecyclerView) main.findViewById(R.id.rvHistoryExpress)).getChildAt(0).performClick();
        assertEquals(ExpressResultActivity.class, next(main).getClass());
    }

    private static void lookUp(String barcode) throws Exception {
        open(ComparePriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ComparePriceActivity.class)
                .putExtra("key_barcode", barcode));
    }

    private static MainActivity openHistory() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((BottomNavigationView) main.findViewById(R.id.mainPage_bottomMenu)).setSelectedItemId(R.id.mainPage_history);
        LaunchApp.idle(1500);
        return main;
    }

    private static RecyclerView goodsRows(MainActivity main) {
        return main.findViewById(R.id.rvHistoryGoods);
    }
}
