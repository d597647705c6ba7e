package com.cydalia.brand;

import static com.cydalia.brand.BrandSteps.action;
import static com.cydalia.brand.BrandSteps.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.download.DownloadService;
import com.cydalia.util.FileManager;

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
    public void topicsComeFromTheServerAndTheirStyleIsFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the download service, bound as Android binds the app's own service
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        org.robolectric.android.controller.ActivityController<com.cydalia.luxury.LuxuryActivity> luxury =
                Robolectric.buildActivity(com.cydalia.luxury.LuxuryActivity.class, action(52, null)).setup();
        shows(luxury.get(), "腕表", "名表鉴赏", "目录");
        BrandSteps.await("the style package unpacked", () -> new File(FileManager.getExLuxuryPath() + "style/luxury.css").exists());
        luxury.pause().stop().destroy();
    }
}
