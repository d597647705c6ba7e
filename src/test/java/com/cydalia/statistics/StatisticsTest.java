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
        assertTrue("a batch of 10 was uploaded and dropped", pending() < 10);
    }

    @Test
    public void aFailedUploadIsKeptAndSentLater() throws Exception {
        View game = game();
        String address = AppPrefs.INSTANCE.getReportConfigApi();
        int port;
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        // The log server is out of reach for a while.
        AppPrefs.INSTANCE.setReportConfigApi("http://127.0.0.1:" + port + "/v1/statistics/report");
        int before = pending();
        tap(game, 12);
        int kept = pending();
        assertTrue(before + " then " + kept, kept >= before + 12);

        AppPrefs.INSTANCE.setReportConfigApi(address);
        tap(game, 1);
        assertTrue(kept + " then " + pending(), pending() <= kept + 1 - 10);
    }

    /** The game entry of the Joy tab. */
    static View game() throws Exception {
        Activity main = JoyTest.joy();
        return ((RecyclerView) main.findViewById(R.id.mainMenu_entertainment)).getChildAt(0);
    }

    static void tap(View entry, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            entry.performClick();
            LaunchApp.idle(300);
        }
        LaunchApp.idle(1000);
    }

    /** Statistics rows kept on the device, not yet uploaded. */
    static int pending() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> StatisticsCache.getInstance().getCount()).get();
    }
}
