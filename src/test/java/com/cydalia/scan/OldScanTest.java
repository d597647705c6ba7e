/*
 * Tests the old barcode scanner and the screens it leads to under Robolectric. scan builds the
 * scanner and gets its camera through preview. It then keeps feeding one synthetic NV21 frame,
 * made by frame, into the preview callback until the scanner starts the next activity.
 * readFromPicture drives the picture path: the picture button, the chooser's source dialog, a
 * Source callback that answers the chooser's request, then the crop screen and the chooser's final
 * start. The other tests open the result screens directly with a scan_result extra. findEdit and
 * findList search a view tree depth-first.
 */
package com.cydalia.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cydalia.AppTestRunner;
import com.cydalia.BaseActivity;
import com.cydalia.LaunchApp;
import com.cydalia.QRContentResultView;
import com.cydalia.R;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old scanner: camera frames read by its decoders, each code taken to its screen. */
@RunWith(AppTestRunner.class)
public class OldScanTest {

    /** A camera preview frame (NV21, of the camera's preview size) showing the code. */
    public static byte[] frame(Camera camera, String text, BarcodeFormat format) throws Exception {
        // The frame takes the camera's own preview size, so it is laid out exactly as a real
        // preview buffer would be.
        int w = camera.getParameters().getPreviewSize().width, h = camera.getParameters().getPreviewSize().height;
        // The code is requested 40 pixels smaller in each direction, leaving a 20-pixel white
        // margin on every side; a 640×480 preview gets a 600×440 code.
        BitMatrix code = new MultiFormatWriter().encode(text, format, w - 40, h - 40,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is a full-size luminance plane followed by interleaved chroma at a quarter size per
        // channel, hence w*h*3/2 bytes, for example 460800 bytes for 640×480.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Filling with 255 makes the whole luminance plane white. Only the first w*h bytes, the
        // luminance, receive the code below.
        java.util.Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) nv21[(y + 20) * w + x + 20] = 0;
        return nv21;
    }

    /** Opens the scanner as the home's scan action does, its camera showing the frame. */
    static Intent scan(String text, BarcodeFormat format) throws Exception {
        Intent intent = BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 1);
        Activity scanner = Robolectric.buildActivity(BarcodeScanActivity.class, intent).setup().get();
        Camera camera = preview(scanner);
        byte[] frame = frame(camera, text, format);
        // The one-element array lets the lambda keep the intent it found, because
        // getNextStartedActivity consumes it.
        Intent[] next = new Intent[1];
        // the camera goes on giving frames until the scanner has read one
        LaunchApp.await("the screen of the code", () -> {
            // The same frame is offered again on every poll until the scanner has started an
            // activity.
            shadowOf(camera).invokePreviewCallback(frame);
            return (next[0] = shadowOf(scanner).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    /** The camera of the scanner started, once it previews. */
    public static Camera preview(Activity scanner) throws Exception {
        // The preview view is awaited, because it is looked up and used right after.
        LaunchApp.await("the camera view", () -> scanner.findViewById(R.id.preview_view) != null);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's fake surface holder does not fire its callbacks by itself, so each
        // registered surfaceCreated is called here with the view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(holder);
        // CameraManager keeps the camera in a private field named camera, which is read by
        // reflection from the instance getInstance returns for this scanner.
        java.lang.reflect.Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.getInstance(scanner));
        // The method returns only once the shadow camera reports previewing, so callers push
        // frames only after that.
        LaunchApp.await("the camera's preview", () -> shadowOf(camera).isPreviewing());
        return camera;
    }

    @Test
    public void barcodeSeenByTheCameraOpensItsGoods() throws Exception {
        // An EAN-13 barcode leads to the goods comparison screen, with the 13 digits as
        // scan_result.
        Intent next = scan("6901234567892", BarcodeFormat.EAN_13);
        assertEquals(CommodityCompareResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6901234567892", next.getStringExtra("scan_result"));
    }

    @Test
    public void aScannedBarcodeJoinsTheScanHistory() throws Exception {
        // The result screen is built from the scanner's intent. Once it shows the goods, a freshly
        // built scan history must list the same goods.
        Activity result = Robolectric.buildActivity(CommodityCompareResultActivity.class, scan("6901234567892", BarcodeFormat.EAN_13)).setup().get();
        LaunchApp.await("the goods", () -> LaunchApp.texts(result.getWindow().getDecorView()).contains("清泉天然矿泉水"));
        // the rank's scan history
        Activity history = Robolectric.buildActivity(com.cydalia.rank.ScanHistoryFragmentActivity.class).setup().get();
        LaunchApp.await("the goods scanned", () -> LaunchApp.texts(history.getWindow().getDecorView()).contains("清泉天然矿泉水"));
    }

    @Test
    public void textCodeShowsItsPhoneAsAPhoneAndItsAddressAsAnAddress() throws Exception {
        Activity result = Robolectric.buildActivity(QRContentResultView.class,
                scan("鲜达超市 电话：13800000001 网站：www.shop.example", BarcodeFormat.QR_CODE)).setup().get();
        String shown = LaunchApp.texts(result.getWindow().getDecorView());
        org.junit.Assert.assertTrue(shown, shown.contains("13800000001") && shown.contains("www.shop.example")
                && !shown.contains("http://鲜达超市") && !shown.contains("http://13800000001"));
    }

    @Test
    public void cardCodeAddsItsContactWithNamePhoneAndMail() throws Exception {
        Activity result = Robolectric.buildActivity(QRContentResultView.class,
                scan("BEGIN:VCARD\nVERSION:3.0\nN:张三\nTEL:13800000001\nEMAIL:zhangsan@mail.example\nEND:VCARD", BarcodeFormat.QR_CODE)).setup().get();
        // the card is parsed on a thread of its own
        LaunchApp.await("the card's contact button", () -> LaunchApp.clickText(result.getWindow().getDecorView(), "添加联系人"));
        // The contact button starts an insert intent carrying the card's name, phone and email in
        // the ContactsContract Insert extras.
        Intent contact = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("张三", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000001", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
        assertEquals("zhangsan@mail.example", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.EMAIL));
    }

    @Test
    public void qrCodeSeenByTheCameraOpensItsContent() throws Exception {
        // A MECARD payload goes to the QR content screen with the payload unchanged as
        // scan_result.
        Intent next = scan("MECARD:N:张三;TEL:13800000001;;", BarcodeFormat.QR_CODE);
        assertEquals(QRContentResultView.class.getName(), next.getComponent().getClassName());
        assertEquals("MECARD:N:张三;TEL:13800000001;;", next.getStringExtra("scan_result"));
    }

    /**
     * Callback that answers the request the chooser started for a result, usually by delivering a
     * result back to the chooser.
     */
    interface Source { void pick(Activity chooser, org.robolectric.shadows.ShadowActivity.IntentForResult asked) throws Exception; }

    /** A picture of a barcode, in the folder given. */
    public static java.io.File picture(java.io.File dir) throws Exception {
        // The file is always named code.png, so a second call into the same folder overwrites it.
        java.io.File picture = new java.io.File(dir, "code.png");
        dir.mkdirs();
        // The EAN-13 is encoded at 300×300, and each matrix cell maps to one bitmap pixel: black
        // where set, white elsewhere.
        BitMatrix code = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 300, 300);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++) bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** The scanner's picture button, the source at that row of the chooser's dialog, the picture cropped: the screen it reads. */
    static Intent readFromPicture(int row, Source source) throws Exception {
        Activity scanner = Robolectric.buildActivity(BarcodeScanActivity.class,
                BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // The picture button starts the image chooser, whose intent is taken from the scanner to
        // build the chooser.
        scanner.findViewById(R.id.img_scanimg).performClick();
        Intent chooserIntent = shadowOf(scanner).getNextStartedActivity();
        // Storage is marked mounted before the chooser is built, so the chooser is created with
        // storage available.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity chooser = Robolectric.buildActivity(ImageChooseActivity.class, chooserIntent).setup().get();
        android.app.Dialog sources = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // row selects a source in the dialog's list: the tests below use 1 for the album request
        // and 2 for the file browser.
        findList(sources.getWindow().getDecorView()).performItemClick(null, row, row);
        // The Source must deliver a picture to the chooser; the chooser then starts the crop
        // screen for a result, taken next.
        source.pick(chooser, shadowOf(chooser).getNextStartedActivityForResult());

        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(com.cydalia.user.CutPictureActivity.class, crop.intent).setup().get();
        LaunchApp.touch(cropper, R.id.cutpicture);
        while (shadowOf(chooser).getNextStartedActivity() != null) ;
        // The cropper's result code and intent are delivered to the chooser by hand, and this is
        // what leads the chooser to read the code.
        shadowOf(chooser).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent[] next = new Intent[1];
        LaunchApp.await("the screen of the code", () -> (next[0] = shadowOf(chooser).getNextStartedActivity()) != null);
        // Each picture in these tests holds an EAN-13, so the chooser must lead to the goods
        // comparison screen.
        assertEquals(CommodityCompareResultActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void barcodeInAnAlbumPictureIsReadAfterItsCrop() throws Exception {
        java.io.File picture = picture(RuntimeEnvironment.getApplication().getCacheDir());
        Intent next = readFromPicture(1, (chooser, album) -> {
            // The album row must ask through ACTION_GET_CONTENT, and the answer is a file Uri of
            // the picture written to the cache folder.
            assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
            shadowOf(chooser).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        });
        assertEquals("6901234567892", next.getStringExtra("scan_result"));
    }

    @Test
    public void barcodeInAPictureFileIsReadAfterItsCrop() throws Exception {
        // The file browser walks external storage, so the picture goes into its DCIM folder, where
        // it is the only entry.
        java.io.File picture = picture(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM"));
        Intent next = readFromPicture(2, (chooser, files) -> {
            Activity browser = LaunchApp.open(FileBrowser.class, files.intent);
            // Pressing open with no file selected only toasts.
            LaunchApp.clickText(browser.getWindow().getDecorView(), "打开");
            assertEquals("未选择文件", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            android.widget.ListView list = browser.findViewById(R.id.browser_filelist);
            int folder = 0; // the folder (the storage may hold others, listed in no set order)
            while (!LaunchApp.texts(list.getAdapter().getView(folder, null, list)).contains("DCIM")) folder++;
            // The first click enters the DCIM folder, and the second picks its first row.
            list.performItemClick(null, folder, folder);
            list.performItemClick(null, 0, 0); // the picture in it
            LaunchApp.clickText(browser.getWindow().getDecorView(), "打开");
            // The browser's result data is the file Uri of the chosen picture, which is then
            // passed to the chooser.
            assertEquals(android.net.Uri.fromFile(picture), shadowOf(browser).getResultIntent().getData());
            shadowOf(chooser).receiveResult(files.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        });
        assertEquals("6901234567892", next.getStringExtra("scan_result"));
    }

    @Test
    public void codeTypedInstead() throws Exception {
        Activity scanner = Robolectric.buildActivity(BarcodeScanActivity.class,
                BaseActivity.MakeAdvActionIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // The typing button starts the input screen. Confirming with an empty field only toasts.
        scanner.findViewById(R.id.img_input).performClick();
        Activity input = Robolectric.buildActivity(BarcodeInputActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
        LaunchApp.clickText(input.getWindow().getDecorView(), "确定");
        assertEquals("请输入条形码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The first EditText in depth-first order is taken as the code field.
        android.widget.EditText code = findEdit(input.getWindow().getDecorView());
        code.setText("6901234567892");
        LaunchApp.clickText(input.getWindow().getDecorView(), "确定");
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(CommodityCompareResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6901234567892", next.getStringExtra("scan_result"));
    }

    @Test
    public void cardCodeResultShowsItsFields() throws Exception {
        // No scan here: the result screen is opened with the payload put straight into
        // scan_result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRContentResultView.class)
                .putExtra("scan_result", "MECARD:N:张三;TEL:13800000001;;");
        Activity result = Robolectric.buildActivity(QRContentResultView.class, intent).setup().get();
        String shown = LaunchApp.texts(result.getWindow().getDecorView());
        org.junit.Assert.assertTrue(shown, shown.contains("张三") && shown.contains("13800000001"));
    }

    @Test
    public void messageCodeToTwoNumbersSendsToBoth() throws Exception {
        // "\;" keeps the semicolon between the two numbers inside the recipient field
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRContentResultView.class)
                .putExtra("scan_result", "SMSTO:10086\\;10010:查询余额");
        Activity result = Robolectric.buildActivity(QRContentResultView.class, intent).setup().get();
        LaunchApp.await("the message button", () -> LaunchApp.clickText(result.getWindow().getDecorView(), "发短信"));
        // The escaped semicolon keeps both numbers in the smsto URI, joined by a plain ';'. The
        // message text after the last ':' is not part of the data string.
        assertEquals("smsto:10086;10010", shadowOf(result).getNextStartedActivity().getDataString());
    }

    /**
     * Depth-first search that checks the view itself, then each child in order, and returns the
     * first EditText or null if the tree holds none.
     */
    static android.widget.EditText findEdit(android.view.View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /**
     * Same depth-first order as findEdit, returning the first ListView or null; it is used to
     * reach the chooser dialog's list.
     */
    public static android.widget.ListView findList(android.view.View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
