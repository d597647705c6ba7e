package com.cydalia.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;

@RunWith(AppTestRunner.class)
public class CityTest {

    @Test
    public void homeTabLocatesByGpsAndACityPickedFromTheRegionListReplacesIt() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9593);
        fix.setLongitude(116.2981);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        Activity main = home();
        assertEquals("北京市", location(main));
        assertEquals(110108, AppPrefs.INSTANCE.getLocationId());

        main.findViewById(R.id.mainHome_layout_location).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity cities = Robolectric.buildActivity(CitySelectActivity.class, asked).setup().get();
        LaunchApp.idle(2000);
        assertEquals("北京市\n上海市\n广州市\n深圳市\n", LaunchApp.texts(cities.findViewById(R.id.citySelect_hotCity_recyclerView)));
        RecyclerView regions = cities.findViewById(R.id.citySelect_recyclerView);
        assertEquals("北京市\n展开\n上海市\n展开\n广东省\n展开\n", LaunchApp.texts(regions));

        tap(regions, "广东省");
        assertEquals("北京市\n展开\n上海市\n展开\n广东省\n展开\n广州市\n深圳市\n", LaunchApp.texts(regions));
        tap(regions, "深圳市");
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        LaunchApp.idle(2000);
        assertEquals("深圳市", location(main));
        assertEquals(440300, AppPrefs.INSTANCE.getLocationId());
    }

    @Test
    public void withNoFixTheHomeTabAsksForACity() throws Exception {
        assertEquals("选择城市", location(home()));
    }

    static Activity home() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LaunchApp.idle(3000);
        return main;
    }

    static String location(Activity main) {
        return ((TextView) main.findViewById(R.id.mainHome_tv_location)).getText().toString();
    }

    /** Taps the last row headed by the text (a city under its province of the same name). */
    static void tap(RecyclerView list, String text) throws Exception {
        android.view.View hit = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LaunchApp.texts(list.getChildAt(i)).startsWith(text + "\n")) hit = list.getChildAt(i);
        }
        hit.performClick();
        LaunchApp.idle(1000);
    }
}
