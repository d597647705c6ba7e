package com.cydalia.rank;

import static com.cydalia.compare.Pages.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old generation's rankings: the newest scans of goods by section. */
@RunWith(AppTestRunner.class)
public class RankTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scanNewsShowTheNewestScannedGoods() throws Exception {
        Intent intent = BaseActivity.MakeAdvActionIntent(app, 5);
        Activity rank = Robolectric.buildActivity(RankMainActivity.class, intent).setup().get();
        await(rank, "看热闹", "麦香燕麦饼干");
    }
}
