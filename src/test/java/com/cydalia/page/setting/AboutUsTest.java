package com.cydalia.page.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.cydalia.AppTestRunner;
import com.cydalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AboutUsTest {

    @Test
    public void aboutPageShowsTheInstalledVersion() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("当前版本：5.0.0", ((TextView) about.findViewById(R.id.aboutUs_tv_version)).getText().toString());
    }
}
