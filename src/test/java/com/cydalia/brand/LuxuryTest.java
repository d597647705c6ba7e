package com.cydalia.brand;

import static com.cydalia.brand.BrandSteps.action;
import static com.cydalia.brand.BrandSteps.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cydalia.AppTestRunner;
import com.cydalia.download.DownloadService;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Luxury: the server's topics, and the style package they are shown in, fetched by the download service. */
@RunWith(AppTestRunner.class)
public class LuxuryTest {
    @Before
    @After
    public void fresh() throws Exception {
        BrandSteps.fresh();
    }

    @Test
    public void topicsComeFromTheServerAndTheFirstShowsItsPagesOnceItsStyleIsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the old generation started, as before a user reaches luxury: its network checked (the screens hear 16711781)
        boolean[] checked = new boolean[1];
        HardWare.RegisterHandler(new Handler(Looper.getMainLooper(), m -> checked[0] |= m.what == 16711781), 1);
        ((com.cydalia.WccApplication) app).globalInit();
        BrandSteps.await("the network checked", () -> checked[0]);
        HardWare.UnRegisterHandler(1);
        // the download service, bound as Android binds the app's own service
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        org.robolectric.android.controller.ActivityController<com.cydalia.luxury.LuxuryActivity> luxury =
                Robolectric.buildActivity(com.cydalia.luxury.LuxuryActivity.class, action(52, null)).setup();
        shows(luxury.get(), "腕表", "名表鉴赏", "目录");
        // on the device's mobile network the screen asks before it downloads the topics: the user goes on
        BrandSteps.await("the mobile data prompt", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && com.cydalia.LaunchApp.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"));
        BrandSteps.await("the style package unpacked", () -> new File(FileManager.getExLuxuryPath() + "style/luxury.css").exists());
        // the first topic, downloaded and unpacked in its turn, shows its pages in place of its download
        BrandSteps.await("the topic's pages", () -> luxury.get().findViewById(com.cydalia.R.id.VerViewPager).isShown()
                && !com.cydalia.LaunchApp.texts(luxury.get().getWindow().getDecorView()).contains("等待风格包下载"));
        luxury.pause().stop().destroy();
    }
}
