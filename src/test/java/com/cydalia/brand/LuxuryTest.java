package com.cydalia.brand;

import static com.cydalia.brand.BrandSteps.action;
import static com.cydalia.brand.BrandSteps.open;
import static com.cydalia.brand.BrandSteps.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.download.DownloadService;
import com.cydalia.util.FileManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Luxury: the server's topics, and the style package they are shown in, fetched by the download service. */
@RunWith(AppTestRunner.class)
public class LuxuryTest {
    @Before
    public void fresh() throws Exception {
        BrandSteps.fresh();
    }

    @Test
    public void topicsComeFromTheServerAndTheirStyleIsFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the download service, bound as Android binds the app's own service
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        shows(open(action(52, null)), "腕表", "名表鉴赏", "目录");
        BrandSteps.await("the style package unpacked", () -> new File(FileManager.getExLuxuryPath() + "style/luxury.css").exists());
    }
}
