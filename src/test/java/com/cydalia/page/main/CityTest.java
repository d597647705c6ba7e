/*
 * These tests check the city shown on the home tab. A shadowed Geocoder answers every reverse
 * lookup with Beijing, and a simulated GPS fix is fed to the app through the LocationManager
 * shadow. The tests check the label, the location id saved in AppPrefs, the city picker reached
 * from the label, and the prompt shown when the located city differs from the one picked. A second
 * test stores an empty region list in the key-value cache and checks that the picker still shows
 * regions. A third test starts with no fix and expects the label to ask for a city.
 */
package com.cydalia.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import app.cache.entity.KeyValueRecord;
import app.cache.facade.KeyValueCache;
import app.prefs.AppPrefs;

@RunWith(AppTestRunner.class)
@Config(shadows = CityTest.BeijingGeocoder.class)
public class CityTest {
    /** The device's geocoder, which places the test's fixes in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Replaces Geocoder.getFromLocation under Robolectric. It ignores the coordinates and
         * maxResults and always returns one Address whose locality is Beijing, so any fix resolves
         * to that city.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.CHINA);
            place.setLocality("北京市");
            return Collections.singletonList(place);
        }
    }

    @Test
    public void homeTabLocatesItsCityAndACityPickedFromTheRegionListReplacesIt() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9593);
        fix.setLongitude(116.2981);
        fix.setTime(System.currentTimeMillis());
        // The fix is handed to the shadowed LocationManager before home() starts the main screen,
        // so the app can read it as soon as it asks.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        Activity main = home();
        // The label and the id stored in AppPrefs are awaited in one condition, because both
        // settle only after the app's own location work has run.
        LaunchApp.await("the located city", () -> "北京市".equals(location(main)) && AppPrefs.INSTANCE.getLocationId() == 110108);

        main.findViewById(R.id.mainHome_layout_location).performClick();
        // The shadow records the intent started by the label's click. The test uses it twice: to
        // open the picker, and later as the key under which the picker's result is handed back.
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity cities = LaunchApp.open(CitySelectActivity.class, asked);
        assertEquals("北京市", ((TextView) cities.findViewById(R.id.citySelect_tv_locationValue)).getText().toString());
        RecyclerView regions = cities.findViewById(R.id.citySelect_recyclerView);
        LaunchApp.await("the regions", () -> LaunchApp.texts(regions).contains("广东省"));
        LaunchApp.await("the hot cities", () -> "北京市\n上海市\n广州市\n深圳市\n".equals(LaunchApp.texts(cities.findViewById(R.id.citySelect_hotCity_recyclerView))));
        // Each collapsed province row contributes two lines, its name and its expand text. Before
        // any tap no province shows its cities.
        assertEquals("北京市\n展开\n上海市\n展开\n广东省\n展开\n", LaunchApp.texts(regions));

        // Tapping Guangdong expands that province only: its two cities are appended as rows after
        // it, and the other provinces stay collapsed.
        tap(regions, "广东省");
        assertEquals("北京市\n展开\n上海市\n展开\n广东省\n展开\n广州市\n深圳市\n", LaunchApp.texts(regions));
        tap(regions, "深圳市");
        LaunchApp.await("the city page closed", cities::isFinishing);
        // Robolectric does not deliver activity results on its own. The picker's result code and
        // result intent are passed to main by hand, under the intent that started the picker.
        shadowOf(main).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        LaunchApp.await("the picked city", () -> "深圳市".equals(location(main)) && AppPrefs.INSTANCE.getLocationId() == 440300);

        // the next start, still in Beijing, asks whether to switch to the located city
        home();
        // getLatestDialog stays null until some dialog is shown, so it is null-checked before its
        // decor view text is searched for the question.
        LaunchApp.await("the question naming the located city", () -> ShadowDialog.getLatestDialog() != null
                && LaunchApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您当前的定位城市是:北京市,是否切换?"));
    }

    @Test
    public void anEmptyCachedRegionListIsAskedOfTheServer() throws Exception {
        KeyValueRecord empty = new KeyValueRecord();
        empty.keyInfo = "cityData";
        empty.value = "[]";
        // The cache write runs on its own thread, and get() blocks until it is done, so the empty
        // list is stored before the picker opens.
        Executors.newSingleThreadExecutor().submit(() -> KeyValueCache.getInstance().saveKeyValue(empty)).get();
        Activity cities = LaunchApp.open(CitySelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class));
        RecyclerView regions = cities.findViewById(R.id.citySelect_recyclerView);
        // A cached empty array under cityData does not stand in for real data: the picker still
        // ends up listing provinces.
        LaunchApp.await("the regions", () -> LaunchApp.texts(regions).contains("广东省"));
    }

    @Test
    public void withNoFixTheHomeTabAsksForACity() throws Exception {
        // No fix is simulated in this test, so the label must fall back to its prompt text.
        Activity main = home();
        LaunchApp.await("the city asked for", () -> "选择城市".equals(location(main)));
    }

    static Activity home() throws Exception {
        // Both location permissions are granted before the main screen launches, so the app's
        // location path is not stopped at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        return LaunchApp.main();
    }

    static String location(Activity main) {
        return ((TextView) main.findViewById(R.id.mainHome_tv_location)).getText().toString();
    }

    /** Taps the last row headed by the text (a city under its province of the same name). */
    static void tap(RecyclerView list, String text) {
        // The loop never breaks, so the last matching row wins; appending "\n" to the text rules
        // out a longer name that merely starts with it. If no row matches, hit stays null and
        // performClick throws a NullPointerException.
        android.view.View hit = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LaunchApp.texts(list.getChildAt(i)).startsWith(text + "\n")) hit = list.getChildAt(i);
        }
        hit.performClick();
        // Idling the main looper runs the work the click posted, such as expanding a province or
        // finishing the picker, before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
