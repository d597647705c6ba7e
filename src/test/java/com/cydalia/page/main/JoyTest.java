package com.cydalia.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


@RunWith(AppTestRunner.class)
public class JoyTest {

    @Test
    public void joyTabShowsItsNewsChannelAndItsGameEntry() throws Exception {
        Activity main = joy();
        String shown = LaunchApp.texts(main.findViewById(R.id.viewPagerNews));
        assertTrue(shown, shown.contains("夏季饮水小常识"));
        RecyclerView entries = main.findViewById(R.id.mainMenu_entertainment);
        assertEquals("热门\n", LaunchApp.texts(entries));

        entries.getChildAt(0).performClick();
        LaunchApp.idle(1000);
        assertTrue(LaunchApp.texts(main.getWindow().getDecorView()).contains("生活娱乐"));
    }

    /** The main screen on its Joy tab. */
    public static Activity joy() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LaunchApp.idle(3000);
        ((BottomNavigationView) main.findViewById(R.id.mainPage_bottomMenu)).setSelectedItemId(R.id.mainPage_bottomJoy);
        LaunchApp.idle(2000);
        return main;
    }
}
