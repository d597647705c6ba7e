/*
 * Drives the scanner and the typed barcode screen end to end under Robolectric: each test opens a
 * screen, gives it input (a drawn camera frame, a picked PNG or typed text) and checks which
 * screen starts next and what it shows. Camera tests call openScanner first. It grants the camera
 * permission, hands the activity a preview surface and waits until the scanner's private camera
 * fields are filled. showToCamera reads the preview size from those fields and paints a ZXing
 * BitMatrix into NV21 frames. A first call with a null code only fetches that size, so the code
 * can be encoded to fit the frame.
 */
package com.cydalia.page.scan;

import static com.cydalia.page.GoodsSteps.next;
import static com.cydalia.page.GoodsSteps.open;
import static com.cydalia.page.GoodsSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cydalia.AppTestRunner;
import com.cydalia.LaunchApp;
import com.cydalia.R;
import com.cydalia.page.input.InputBarcodeActivity;
import com.cydalia.page.main.MainActivity;
import com.cydalia.page.otherscan.OtherScanResultActivity;
import com.cydalia.page.price.ComparePriceActivity;
import com.cydalia.page.scan.generalscan.GeneralScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.picker.image.selector.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class ScanTest {
    @Test
    public void theScanButtonOverTheBottomBarTakesTheTapAndOpensTheScanner() throws Exception {
        MainActivity main = LaunchApp.main();
        LaunchApp.touch(main, R.id.ivScan);
        // The tap must land on the scanner itself, not on the bottom bar item beneath it.
        assertEquals(GeneralScanActivity.class, next(main).getClass());
    }

    @Test
    public void cameraFrameWithGoodsBarcodeOpensItsPriceComparison() throws Exception {
        GeneralScanActivity scan = openScanner();
        // With a null code only the preview size comes back. The barcode below is then sized from
        // it: two fifths of the width by the full height, so a 1280x720 preview gets bars 512 by
        // 720, centred in the frame.
        Camera.Size size = showToCamera(scan, null);
        showToCamera(scan, new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, size.width * 2 / 5, size.height));

        Activity compare = next(scan);
        assertEquals(ComparePriceActivity.class, compare.getClass());
        // The scanner closes itself once it has handed a goods code on to the price comparison.
        assertTrue(scan.isFinishing());
        shows(compare, "清泉天然矿泉水 550ml");
    }

    @Test
    public void cameraFrameWithQrCodeShowsItsText() throws Exception {
        GeneralScanActivity scan = openScanner();
        Camera.Size size = showToCamera(scan, null);
        // A square QR code a third of the preview height on each side, for example 240 by 240 in a
        // 720-high frame; its text must reach the other-result screen unchanged.
        showToCamera(scan, new QRCodeWriter().encode("WIFI:S:shop;;", BarcodeFormat.QR_CODE, size.height / 3, size.height / 3));

        Activity other = next(scan);
        assertEquals(OtherScanResultActivity.class, other.getClass());
        shows(other, "WIFI:S:shop;;");
    }

    @Test
    public void pickedPictureOfBarcodeOpensItsPriceComparison() throws Exception {
        GeneralScanActivity scan = openScanner();
        pickPicture(scan, new EAN13Writer().encode("6930000000035", BarcodeFormat.EAN_13, 400, 200));

        Activity compare = next(scan);
        assertEquals(ComparePriceActivity.class, compare.getClass());
        shows(compare, "草原酸牛奶");
    }

    @Test
    public void pickedPictureWithoutCodeIsNotRecognised() throws Exception {
        GeneralScanActivity scan = openScanner();
        // A new BitMatrix has no bits set, so the saved PNG is plain white and holds nothing to
        // decode; the scanner must stay open.
        pickPicture(scan, new BitMatrix(400, 200));

        LaunchApp.awaitToast("无法识别您选择的图片");
        assertFalse(scan.isFinishing());
    }

    @Test
    public void typedBarcodeOpensItsPriceComparison() throws Exception {
        // The input screen gets the same ACTION_ALL value under key_type that the scanner gets
        // under key_action.
        InputBarcodeActivity input = open(InputBarcodeActivity.class, inputIntent());
        search(input, "6920000000012");

        Activity compare = next(input);
        assertEquals(ComparePriceActivity.class, compare.getClass());
        shows(compare, "麦香全麦面包");
    }

    @Test
    public void blankBarcodeIsNotLookedUp() throws Exception {
        InputBarcodeActivity input = open(InputBarcodeActivity.class, inputIntent());
        // Input of spaces only counts as empty: a toast asks for a barcode and no screen is
        // started.
        search(input, "  ");

        LaunchApp.awaitToast("请先输入商品条码");
        assertEquals(null, shadowOf(input).getNextStartedActivity());
    }

    private static Intent inputIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), InputBarcodeActivity.class)
                .putExtra("key_type", GeneralScanActivity.Companion.ActionEnum.ACTION_ALL.getValue());
    }

    private static void search(InputBarcodeActivity input, String code) {
        EditText field = input.findViewById(R.id.etGoodsBarcode);
        field.setText(code);
        // Calling onEditorAction with IME_ACTION_SEARCH takes the keyboard's search path without a
        // real input method.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The album button: the user picks a photo (a PNG of the code, black on white) in the system
     * picker, whose answer goes back through the picker to the scanner.
     */
    private static void pickPicture(GeneralScanActivity scan, BitMatrix code) throws Exception {
        // Set bits become black (0) and unset bits white (0xffffff), so a 400x200 matrix gives a
        // 400x200 picture of the code.
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
        }
        // A fixed file name in the app's files directory; each call overwrites the previous
        // picture.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        ImageIO.write(image, "png", photo);

        scan.findViewById(R.id.flPicker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        // The same launch is also queued among plain starts; it is taken off here so next(scan)
        // later returns the screen the result leads to, not the picker.
        shadowOf(scan).getNextStartedActivity();
        // The picker is built from the scanner's own request, and setup runs its lifecycle, which
        // starts the system chooser that is answered next.
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker's result code and intent go back to the scanner under its original request,
        // as if the picker had finished.
        shadowOf(scan).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The Scan tab's scanner, with the camera allowed and its preview surface ready. */
    private static GeneralScanActivity openScanner() throws Exception {
        // The permission is granted before the screen opens so the scanner goes straight to the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GeneralScanActivity scan = open(GeneralScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralScanActivity.class)
                        .putExtra("key_action", GeneralScanActivity.Companion.ActionEnum.ACTION_ALL.getValue()));
        TextureView preview = scan.findViewById(R.id.textureView);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // No real surface ever becomes ready in the test, so a fresh SurfaceTexture is set on the
        // view and the listener callback is called by hand.
        scan.onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        LaunchApp.await("the camera opened with its decoder", () -> scanner(scan, "resultHandler") != null);
        return scan;
    }

    /**
     * getDeclaredField looks only in the scanner's runtime class, not its superclasses. A missing
     * or unreadable field becomes an AssertionError, so callers fail the test without handling
     * checked exceptions.
     */
    private static Object scanner(GeneralScanActivity scan, String name) {
        try {
            Field field = scan.mCameraScanner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(scan.mCameraScanner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The camera opened by the scanner hands it preview frames (NV21) showing the code in its
     * middle, black on white, until the scanner opens a screen; returns the preview size.
     */
    private static Camera.Size showToCamera(GeneralScanActivity scan, BitMatrix code) throws Exception {
        Camera camera = (Camera) scanner(scan, "camera");
        // frames come at the preview size that the scanner set on the camera
        Camera.Size size = camera.new Size((int) scanner(scan, "previewWidth"), (int) scanner(scan, "previewHeight"));
        if (code == null) return size;
        int w = size.width, h = size.height;
        // NV21 holds a full luma plane followed by interleaved chroma at half its size: 1280x720
        // needs 921600 + 460800 = 1382400 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Luma 235 is white and 16 is black in video range, and chroma 128 carries no colour, so
        // the frame is grey-scale.
        Arrays.fill(frame, 0, w * h, (byte) 235);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        // The code must fit inside the frame; a larger one gives a negative offset and its writes
        // fall outside the luma plane.
        int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) frame[(top + y) * w + left + x] = 16;
            }
        }
        // the preview goes on until a frame is read (results within a second of the last are dropped)
        LaunchApp.await("the code read from the preview", () -> {
            // The wait stops at the first started screen; peek leaves it queued so next(scan) can
            // still take it.
            if (shadowOf(scan).peekNextStartedActivity() != null) return true;
            // The same frame is delivered again on each poll until the decoder accepts one.
            shadowOf(camera).invokePreviewCallback(frame);
            return false;
        });
        return size;
    }
}
