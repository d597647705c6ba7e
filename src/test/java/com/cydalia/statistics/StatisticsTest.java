/*
 * Checks that taps on the first game entry of the Joy tab are stored as statistics rows and
 * uploaded in batches of 10. pending counts the stored rows, tap clicks once and waits for that
 * count to move, and game waits until the entertainment list has a child. The second test points
 * the report address at a port nothing listens on, checks that taps are kept, then restores the
 * address.
 */
package com.cydalia.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.main.JoyTest;
import com.cydalia.statistics.core.WccReportManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.cache.facade.StatisticsCache;
import app.prefs.AppPrefs;

@RunWith(AppTestRunner.class)
public class StatisticsTest {

    @Test
    public void tapsAreUploadedInBatchesToTheAddressTheConfigGives() throws Exception {
        View game = game();
        assertEquals(System.getProperty("api.baseUrl") + "v1/statistics/report", AppPrefs.INSTANCE.getReportConfigApi());
        tap(game, 12);
        // Twelve rows with one batch of 10 sent leave 2, which is below 10.
        LaunchApp.await("a batch of 10 uploaded and dropped", () -> pending() < 10);
    }

    @Test
    public void aFailedUploadIsKeptAndSentLater() throws Exception {
        View game = game();
        String address = AppPrefs.INSTANCE.getReportConfigApi();
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening on it.
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        // The log server is out of reach for a while.
        AppPrefs.INSTANCE.setReportConfigApi("http://127.0.0.1:" + port + "/v1/statistics/report");
        // The private reporting flag is read by reflection and must be false, so no upload started
        // to the old address can drop rows after they are counted.
        Field reporting = WccReportManager.class.getDeclaredField("reporting");
        reporting.setAccessible(true);
        LaunchApp.await("no upload to the old address under way", () -> {
            try {
                return !reporting.getBoolean(WccReportManager.Companion.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        int before = pending();
        tap(game, 12);
        LaunchApp.await("the 12 taps kept", () -> pending() >= before + 12);
        int kept = pending();

        AppPrefs.INSTANCE.setReportConfigApi(address);
        tap(game, 1);
        // With kept at 12, one more tap makes 13, and a batch of 10 sent leaves 3, which is the
        // bound kept + 1 - 10.
        LaunchApp.await("a batch of 10 of them sent", () -> pending() <= kept + 1 - 10);
    }

    /** The game entry of the Joy tab. */
    static View game() throws Exception {
        Activity main = JoyTest.joy();
        LaunchApp.await("the game entry", () -> main.findViewById(R.id.mainMenu_entertainment) != null
                && ((RecyclerView) main.findViewById(R.id.mainMenu_entertainment)).getChildCount() > 0);
        return ((RecyclerView) main.findViewById(R.id.mainMenu_entertainment)).getChildAt(0);
    }

    /** Taps the entry, each time once the tap before is recorded. */
    static void tap(View entry, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            int before = pending();
            entry.performClick();
            // Waiting for the count to change keeps each click from being counted together with
            // the next one.
            LaunchApp.await("the tap recorded", () -> pending() != before);
        }
    }

    /** Statistics rows kept on the device, not yet uploaded. */
    static int pending() {
        try {
            // The count is read on another thread and awaited with get; any failure becomes an
            // AssertionError.
            return Executors.newSingleThreadExecutor().submit(() -> StatisticsCache.getInstance().getCount()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
