package com.cydalia;

import static com.cydalia.LaunchApp.await;
import static com.cydalia.LaunchApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The transfer screen that fetches a goods' price trend for the screen that asked for it. */
@RunWith(AppTestRunner.class)
public class TransferTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePriceTrendIsFetchedAndHandedBack() throws Exception {
        // as the price trend page asks for it (type 2: a scanned code and its format)
        WccTransferActivity transfer = open(WccTransferActivity.class, new Intent(app, WccTransferActivity.class)
                .putExtra("transferType", 2).putExtra("Barcode", "6901234567892").putExtra("ColorCode", "").putExtra("Format", "EAN_13"));
        await("the trend fetched", transfer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        assertFalse(shadowOf(transfer).getResultIntent().getStringExtra("priceTrendAgentKey").isEmpty());

        // no type: nothing to fetch, no answer
        WccTransferActivity none = open(WccTransferActivity.class, new Intent(app, WccTransferActivity.class));
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
    }
}
