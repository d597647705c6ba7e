package com.cydalia.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.mart.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The old home screens: the old main screen's rows and drawer entries, the tile home. */
@RunWith(AppTestRunner.class)
public class OldHomeTest {
    @Test
    public void oldMainScreenRowsAndDrawerEntriesOpenTheirScreens() throws Exception {
        Activity main = Steps.start(MainActivity.class, new Intent());
        Steps.shows(main, "今日特价");
        int[] rows = {R.id.itv_compare, R.id.itv_express, R.id.itv_exposure, R.id.itv_mart, R.id.lL_search};
        String[] screens = {".scan.BarcodeScanActivity", ".express.ExpressMainActivity", ".exposure.ExposureMainActivity",
                ".mart.MartMainActivity", ".search.SearchHistoryActivity"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i], opened(main));
        }
        // the rows of the server's home page, each by its jump
        String[][] served = {{"今日特价", ".WccWebViewActivity"}, {"鲜达超市", ".mart.MartMainActivity"}, {"超值购", ".zdm.ZDMMainActivity"},
                {"0元购", ".lyg.LYGMainActivity"}, {"查快递", ".express.ExpressMainActivity"}};
        for (String[] row : served) {
            Steps.tap(main, row[0]);
            assertEquals(row[0], row[1], opened(main));
        }
        main.findViewById(R.id.img_drawer).performClick();
        // the recharge entry once the server's settings offer it
        Steps.shows(main, "手机充值");
        String[][] entries = {{"看热闹", ".rank.RankMainActivity"}, {"手机充值", ".pay.PayRechargeActivity"}, {"常用软件", ".more.CommonSoftwareActivity"},
                {"积分兑换", ".award.ExchangeMainActivity"}, {"设置", ".more.SettingActivity"}, {"更多", ".more.MoreActivity"}};
        for (String[] entry : entries) {
            Steps.tap(main, entry[0]);
            assertEquals(entry[0], entry[1], opened(main));
        }
    }

    @Test
    public void tileHomeOpensTheScreensOfItsTiles() throws Exception {
        Activity home = Steps.start(HomeActivity.class, new Intent());
        Steps.shows(home, "比质比价");
        String[][] tiles = {{"比质比价", ".scan.BarcodeScanActivity"}, {"快递查询", ".express.ExpressMainActivity"}, {"曝光栏", ".exposure.ExposureMainActivity"},
                {"分类搜索", ".search.SearchHistoryActivity"}, {"看热闹", ".rank.RankMainActivity"}, {"常用软件", ".more.CommonSoftwareActivity"}};
        for (String[] tile : tiles) {
            Steps.tap(home, tile[0]);
            assertEquals(tile[0], tile[1], opened(home));
        }
    }

    static String opened(Activity from) throws Exception {
        return Steps.started(from).getComponent().getShortClassName();
    }
}
