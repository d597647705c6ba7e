package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.user.OldUserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The promotion products the user keeps (MartProductListFragment as the user centre's attention screen hosts it). */
@RunWith(AppTestRunner.class)
public class MartProductListTest {
    @Test
    public void keptProductIsListedThenDroppedLeavingTheEmptyPageThatLeadsToTheMarts() throws Exception {
        OldUserSteps.login("13800000001", "pass1234");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(android.view.View.generateViewId());
        host.setContentView(box);
        MartProductListFragment page = new MartProductListFragment();
        page.setPageType(65794);
        Bundle args = new Bundle();
        args.putBoolean("RequestActive", true);
        args.putBoolean("IsFromUserCenter", true);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(box.getId(), page).commitAllowingStateLoss();
        String shown = Steps.shows(host, "清泉天然矿泉水 550ml");
        assertTrue(shown, shown.contains("2.00"));

        ListView list = host.findViewById(R.id.prod_contentview);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(OldUserSteps.dialog(), OldUserSteps.dialog().contains("取消收藏该商品？"));
        OldUserSteps.clickDialog("确定");
        Steps.shows(host, "您还没有收藏超市促销商品，赶快去看看吧，千万不要和一大波促销信息擦肩而过！");
        Steps.tap(host, "去看超市促销商品");
        assertEquals(MartMainActivity.class.getName(), Steps.started(host).getComponent().getClassName());
    }
}
