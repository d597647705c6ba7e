/*
 * Walks from the main screen to the Mine tab, then to settings and the About row, and checks the
 * version label there.
 */
package com.cydalia.page.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.account.Steps;
import com.cydalia.page.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AboutUsTest {

    @Test
    public void aboutRowOfTheSettingsShowsTheInstalledVersion() throws Exception {
        MainActivity main = LaunchApp.main();
        main.<BottomNavigationView>findViewById(R.id.mainPage_bottomMenu).setSelectedItemId(R.id.mainPage_bottomUser);
        // The tab's content appears only after the selection is handled, so the test waits for the
        // settings entry to exist.
        LaunchApp.await("the Mine tab", () -> main.findViewById(R.id.personCenter_tv_setting) != null);
        Steps.click(main, R.id.personCenter_tv_setting);
        SettingActivity setting = Steps.next(main, SettingActivity.class);
        Steps.clickRow(setting, R.id.setting_aboutUsInfo);
        AboutUsActivity about = Steps.next(setting, AboutUsActivity.class);
        // The whole label must match, prefix included.
        assertEquals("当前版本：5.0.0", ((TextView) about.findViewById(R.id.aboutUs_tv_version)).getText().toString());
    }
}
