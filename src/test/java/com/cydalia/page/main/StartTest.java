/*
 * This test drives the app from the launcher through the consent step to MainActivity using
 * LaunchApp.drive. It then checks the Home tab's server news, the three tab labels, and that the
 * History and Mine tabs each show their own text once selected.
 */
package com.cydalia.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void launcherThroughConsentReachesMainScreenWithServerData() throws Exception {
        Activity main = LaunchApp.drive(RuntimeEnvironment.getApplication());

        assertEquals(MainActivity.class, main.getClass());
        // The news come from the server after launch, so they are awaited before the window text
        // is read.
        LaunchApp.await("the news of the Home tab", () -> LaunchApp.texts(main.getWindow().getDecorView()).contains("夏季饮水小常识"));
        String shown = LaunchApp.texts(main.getWindow().getDecorView());
        // Each label is searched in the text of the whole window, and the failure message includes
        // that text.
        for (String tab : new String[] {"首页", "历史", "我的"}) {
            assertTrue(tab + " in " + shown, shown.contains(tab));
        }

        BottomNavigationView tabs = main.findViewById(R.id.mainPage_bottomMenu);
        tabs.setSelectedItemId(R.id.mainPage_history);
        LaunchApp.await("the History tab", () -> LaunchApp.texts(main.getWindow().getDecorView()).contains("历史记录"));
        tabs.setSelectedItemId(R.id.mainPage_bottomUser);
        LaunchApp.await("the Mine tab", () -> LaunchApp.texts(main.getWindow().getDecorView()).contains("登录/注册"));
    }
}
