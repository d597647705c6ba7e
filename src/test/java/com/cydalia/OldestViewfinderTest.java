/*
 * Checks the viewfinder view twice. It is drawn before and after the camera driver opens, and the
 * masks drawn around CameraManager's framing rectangle and the message text are compared. A QR
 * code generated in memory is then decoded with the view as the receiver of the decoder's result
 * points, and the view's point list is read by reflection. The scan mode and the camera singleton
 * are reset in finally, so later tests start with the driver closed and mode 0.
 */
package com.cydalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.cydalia.scan.CameraManager;
import com.cydalia.util.WccConstant;
import com.cydalia.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collection;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The oldest layer's viewfinder: its frame over the camera's preview, and the points a decoder finds handed to it. */
@RunWith(AppTestRunner.class)
public class OldestViewfinderTest {

    @Test
    public void viewfinderMasksAroundTheCamerasFrameAndTakesTheDecodersPoints() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ViewfinderView view = new ViewfinderView(app, null);
        // Mode 1 selects the scan_1d_message text that is checked below.
        WccConstant.gBarScanMode = 1;
        // Robolectric's shadow canvas records each rectangle and text drawn, which the assertions
        // read back.
        Canvas closed = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
        view.onDraw(closed);
        assertEquals("no camera, no frame", 0, shadowOf(closed).getRectPaintHistoryCount());

        // Opened with a null surface holder; getFramingRect then gives the frame the view drew
        // around.
        CameraManager.getInstance(app).openDriver(null);
        try {
            Canvas open = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
            view.onDraw(open);
            Rect frame = CameraManager.get().getFramingRect();
            // The first drawn rectangle is the mask above the frame, so its bottom equals
            // frame.top. The second is the mask to the left, so its right equals frame.left, with
            // no tolerance.
            assertEquals("the mask above the frame", frame.top, shadowOf(open).getDrawnRect(0).bottom, 0f);
            assertEquals("the mask left of the frame", frame.left, shadowOf(open).getDrawnRect(1).right, 0f);
            assertEquals(app.getString(R.string.scan_1d_message), shadowOf(open).getDrawnTextEvent(0).text);
        } finally {
            CameraManager.free();
            WccConstant.gBarScanMode = 0;
        }

        // A 120 by 120 module matrix encoding the 13-digit string.
        BitMatrix code = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, 120, 120);
        int[] pixels = new int[120 * 120];
        // Index i maps to column i % 120 and row i / 120; for example, i = 241 gives x = 1, y = 2.
        // Set modules become opaque black, and the rest opaque white.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = code.get(i % 120, i / 120) ? 0xFF000000 : 0xFFFFFFFF;
        // The hint makes the reader report each finder pattern it locates to the callback bound to
        // the view. If no code is found, decode throws and the test fails.
        new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(120, 120, pixels))),
                Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(view)));
        // The points the view received are read through reflection.
        java.lang.reflect.Field points = ViewfinderView.class.getDeclaredField("possibleResultPoints");
        points.setAccessible(true);
        assertFalse("the finder patterns found", ((Collection<?>) points.get(view)).isEmpty());
    }
}
