package com.cydalia;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.clickText;
import static com.cydalia.LaunchApp.next;
import static com.cydalia.LaunchApp.open;
import static com.cydalia.LaunchApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cydalia.util.HardWare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The old pop-up screen: a wait that the end of the work closes, and the camera's permission warning. */
@RunWith(AppTestRunner.class)
public class PopMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWaitClosesWhenTheWorkEnds() throws Exception {
        // as the scanner opens it while a request runs (type 0)
        PopMessageView wait = open(PopMessageView.class, new Intent(app, PopMessageView.class).putExtra("PopType", "0"));
        assertEquals(View.VISIBLE, wait.findViewById(R.id.popview_progressbar).getVisibility());
        HardWare.sendMessage(16711689);
        await("the wait closed", wait::isFinishing);
    }

    @Test
    public void theCameraWarningOpensThePermissionsPage() throws Exception {
        // as the scan page opens it when the camera can't be had (type 2)
        PopMessageView warning = open(PopMessageView.class, new Intent(app, PopMessageView.class).putExtra("PopType", "2")
                .putExtra("Title", "无法使用相机").putExtra("Message", "请检查手机中应用权限控制"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("无法使用相机") && texts(dialog).contains("请检查手机中应用权限控制"));
        clickText(dialog, "权限设置");
        assertTrue(next(warning, WccWebViewActivity.class).getIntent().getStringExtra("webview_url").endsWith("/share/phones"));
        assertTrue(warning.isFinishing());
    }
}
