package com.cydalia.horoscope;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.next;
import static com.cydalia.LaunchApp.open;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cydalia.AppTestRunner;
import com.cydalia.R;
import com.cydalia.WccWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A company's lucky event over the scan result of its goods. */
@RunWith(AppTestRunner.class)
public class HoroscopeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theEventsPictureOpensItsPage() throws Exception {
        // as the scan result opens it for goods whose maker runs an event
        HoroscopeView page = open(HoroscopeView.class, new Intent(app, HoroscopeView.class)
                .putExtra("horoscope_companyname", "幸运食品").putExtra("horoscope_barcode", "6901234567892").putExtra("pkid", "1"));
        await("the event's picture", () -> page.findViewById(R.id.img_logo).getTag() != null);
        page.findViewById(R.id.img_logo).performClick();
        assertTrue(next(page, WccWebViewActivity.class).getIntent().getStringExtra("webview_url").contains("/lyg/howtoget"));
        assertTrue(page.isFinishing());
    }
}
