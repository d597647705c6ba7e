package com.cydalia.mart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.brand.BrandConfigure;
import com.cydalia.brand.SandboxlessPackageManager;
import com.cydalia.brand.WccCitySelectActivity;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.supermarket.SupermarketMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The old generation's supermarkets: the supermarket main screen, its city, and its seckill tab's stores by landmark. */
@RunWith(AppTestRunner.class)
@Config(shadows = SandboxlessPackageManager.class)
public class SupermarketTest {
    @Test
    public void aCityWithoutSupermarketsIsChangedAndTheSeckillListsTheLandmarksStores() throws Exception {
        // the device's system context, which the supermarket's activity group starts its tabs with
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        thread.getClass().getMethod("getSystemContext").invoke(thread);
        WccConfigure.setSelectedCityId(RuntimeEnvironment.getApplication(), "110100");
        ActivityController<SupermarketMainActivity> screen = Robolectric.buildActivity(SupermarketMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SupermarketMainActivity.class).putExtra("city_id", "110100")).setup();
        SupermarketMainActivity main = screen.get();

        // no supermarket cities are known yet: the screen asks to choose a city
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(LaunchApp.texts(warning.getWindow().getDecorView()).contains("的促销信息!您可以浏览其他城市的促销信息~"));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent choose = Steps.started(main);
        assertEquals(2, choose.getIntExtra("CityType", 0));
        Activity cities = Steps.start(WccCitySelectActivity.class, choose);
        Steps.shows(cities, "北京市");
        Steps.tap(cities, "北京市");
        assertEquals("110100", BrandConfigure.getSelectedCityId(main));
        shadowOf(main).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        screen.resume();

        // the seckill tab: the city's landmarks, then the stores there, one tab each
        String shown = Steps.shows(main, "优选便利(三里屯店)");
        assertTrue(shown, shown.contains("底价秒杀") && shown.contains("鲜达超市(朝阳店)") && shown.contains("鲜达超市(中关村店)") && !shown.contains("陆家嘴"));
    }
}
