/*
 * Decodes barcodes with zbar on one background thread, from camera preview frames or from a picked
 * image, and runs an extra Wcc pass on EAN-13 hits. Each outcome is posted back through a Handler
 * to the listener. The constructor starts the worker with setupScanner, so the native ImageScanner
 * and Y800 Image exist before any decode. Each DecodeTask turns its input into a YUV frame, crops
 * it, scans it and posts a 60002 message, which handleMessage delivers. pause, resume and release
 * control this flow through running, the task queue and the shared lock.
 */
package camera.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.common.util.Logger;
import app.common.util.SampleSizeCalculator;

import camera.preview.CameraPreviewData;
import camera.quality.ScanQualityHistory;

import com.cydalia.libyuv.YuvUtils;
import com.cydalia.rbscanlib.WccScan;
import com.cydalia.rbscanlib.WccScanResult;
import com.cydalia.scan.ScanResult;

import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * @ClassName CodeScanner
 */
public class CodeScanner implements ScanContract, Handler.Callback {

    /**
     * Exposes the private symbol type codes to callers that build a symbolTypes array or compare a
     * result's code type.
     */
    public static final class Companion {

        public final int getCode128Type() {
            return CODE128_TYPE;
        }

        public final int getCode39Type() {
            return CODE39_TYPE;
        }

        public final int getEan13Type() {
            return EAN13_TYPE;
        }

        public final int getEan8Type() {
            return EAN8_TYPE;
        }

        public final int getIsbn13Type() {
            return ISBN13_TYPE;
        }

        public final int getWccSymbolType() {
            return WCC_SYMBOL_TYPE;
        }

        public final int getUpcaType() {
            return UPCA_TYPE;
        }

        public final int getUpceType() {
            return UPCE_TYPE;
        }

        public final int getItfType() {
            return I25_TYPE;
        }

        private Companion() {

        }

    }

    public static final Companion Companion = new Companion();

    /**
     * These codes go straight to zbar's setConfig as symbol types. WCC_SYMBOL_TYPE is the
     * exception: it is not a zbar type and only switches on the Wcc pass.
     */
    public static final int PARTIAL_TYPE = 1;
    private static final int EAN8_TYPE = 8;
    private static final int UPCE_TYPE = 9;
    private static final int UPCA_TYPE = 12;
    private static final int EAN13_TYPE = 13;
    private static final int ISBN13_TYPE = 14;
    private static final int I25_TYPE = 25;
    private static final int DATABAR_TYPE = 34;
    private static final int DATABAR_EXP_TYPE = 35;
    private static final int CODABAR_TYPE = 38;
    private static final int CODE39_TYPE = 39;
    private static final int PDF417_TYPE = 57;
    private static final int QRCODE_TYPE = 64;
    private static final int CODE93_TYPE = 93;
    private static final int CODE128_TYPE = 128;
    private static final int WCC_SYMBOL_TYPE = 1001;

    /**
     * Holds at most two waiting tasks, and the running task is not counted in it; scanFrame relies
     * on this count.
     */
    private BlockingQueue<Runnable> taskQueue;
    private ThreadPoolExecutor executor;
    /**
     * Guards the zbar scanner and image: each DecodeTask runs under it and release destroys them
     * under it, so they are never freed in the middle of a scan.
     */
    private Object lock;
    private ScanContract.Listener listener;
    private Handler handler;
    private ImageScanner scanner;
    private int[] symbolTypes;
    private Image zbarImage;
    /**
     * Volatile so that a change made by pause or resume is seen by the threads that read it in
     * scanFrame, scanImage and handleMessage.
     */
    private volatile boolean running;

    public CodeScanner(ScanContract.Listener listener, int[] symbolTypes) {
        this.listener = listener;
        this.symbolTypes = symbolTypes;
        lock = new Object();
        running = true;
        // Handler(Callback) binds to the calling thread's Looper, so the constructor must run on a
        // Looper thread, and results reach the listener on that thread.
        handler = new Handler(CodeScanner.this);
        taskQueue = new ArrayBlockingQueue<>(2);
        // A single worker runs tasks strictly in order, so setupScanner runs before any
        // DecodeTask.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, taskQueue);

        if (executor != null) {
            executor.execute(new Runnable() {

                @Override
                public final void run() {
                    setupScanner(CodeScanner.this.symbolTypes);
                }

            });
        }
    }

    /**
     * 帧裁切
     */
    public final CameraPreviewData cropFrame(
            final byte[] yuvData, final int frameWidth, final int frameHeight, final RectF clipRect
    ) {
        if (yuvData == null) {
            return null;
        } else if (clipRect == null || clipRect.isEmpty()) {
            return new CameraPreviewData(yuvData, frameWidth, frameHeight);
        }
        //算出 yuv 对应的矩形框，因为yuv数据的宽高为偶数，所以将它们都转换为偶数
        int clipLeft = (int) (clipRect.left * frameWidth);
        // The starts round up and the sizes round down. For a 1000x750 frame, a left of 0.125
        // gives 125, which is raised to 126, and a height ratio of 0.5 gives 375, which is lowered
        // to 374.
        if (clipLeft % 2 != 0) {
            clipLeft++;
        }
        int clipTop = (int) (clipRect.top * frameHeight);
        if (clipTop % 2 != 0) {
            clipTop++;
        }
        int clipWidth = (int) (clipRect.width() * frameWidth);
        if (clipWidth % 2 != 0) {
            clipWidth--;
        }
        int clipHeight = (int) (clipRect.height() * frameHeight);
        if (clipHeight % 2 != 0) {
            clipHeight--;
        }

        byte[] datas = YuvUtils.Companion.cropYuv(yuvData, frameWidth, frameHeight, clipLeft, clipTop, clipWidth, clipHeight);
        // The frame carries the clipped size, not the source size, so scanSymbols sizes the zbar
        // image to match the cropped data.
        return new CameraPreviewData(datas, clipWidth, clipHeight);
    }

    /**
     * 初始化扫码器
     */
    public final void setupScanner(int[] symbolTypeArr) {
        scanner = new ImageScanner();
        setSymbolTypes(symbolTypeArr);
        // Y800 is a single-plane 8-bit grey format, so zbar reads only the Y bytes at the start of
        // each YUV frame.
        zbarImage = new Image("Y800");
    }

    /**
     * Stores the types even before the scanner exists, and setupScanner later applies the stored
     * array. Once the scanner exists, a null or empty array is replaced by the default list of
     * sixteen codes, which includes the Wcc marker.
     */
    public void setSymbolTypes(int[] symbolTypeArr) {
        int index;
        int size;

        // 设置扫码器读取类型
        symbolTypes = symbolTypeArr;
        // 扫码器不存在，无法设置
        if (scanner == null) return;
        // 设置扫码密度
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        // 先关闭所有类型
        scanner.setConfig(0, Config.ENABLE, 0);

        if (symbolTypes == null || symbolTypes.length == 0) {
            int[] arrayOfInt = new int[16];
            arrayOfInt[0] = EAN8_TYPE;
            arrayOfInt[1] = UPCA_TYPE;
            arrayOfInt[2] = EAN13_TYPE;
            arrayOfInt[3] = ISBN13_TYPE;
            arrayOfInt[4] = I25_TYPE;
            arrayOfInt[5] = UPCE_TYPE;
            arrayOfInt[6] = DATABAR_TYPE;
            arrayOfInt[7] = PARTIAL_TYPE;
            arrayOfInt[8] = DATABAR_EXP_TYPE;
            arrayOfInt[9] = CODABAR_TYPE;
            arrayOfInt[10] = CODE39_TYPE;
            arrayOfInt[11] = PDF417_TYPE;
            arrayOfInt[12] = QRCODE_TYPE;
            arrayOfInt[13] = CODE93_TYPE;
            arrayOfInt[14] = CODE128_TYPE;
            arrayOfInt[15] = WCC_SYMBOL_TYPE;
            symbolTypes = arrayOfInt;
        }
        symbolTypeArr = symbolTypes;
        if (symbolTypeArr != null) {
            size = symbolTypeArr.length;
            index = 0;
            while (index < size) {
                int symbolType = symbolTypeArr[index];
                // The Wcc marker is not a zbar symbology, so it stays only in symbolTypes, where
                // decodeWithWcc checks for it.
                if (symbolType != WCC_SYMBOL_TYPE) {
                    scanner.setConfig(symbolType, Config.ENABLE, 1);
                }
                index++;
            }
        }
    }

    @Override
    public synchronized void scanFrame(byte[] yuvData, int frameWidth, int frameHeight, RectF clipRatioRect) {
        // Queues a frame only when nothing is waiting, so at most one frame waits behind the
        // running decode and later frames are dropped.
        if (running && executor != null && taskQueue != null && taskQueue.size() < 1) {
            executor.execute(new CodeScanner.DecodeTask(yuvData, frameWidth, frameHeight, clipRatioRect));
        }
    }

    @Override
    public synchronized void scanImage(Context context, Uri uri, int requestCode) {
        if (running && executor != null && taskQueue != null) {
            // Drops any waiting preview frames so the picked image is decoded next; the task keeps
            // the application context rather than the caller's.
            taskQueue.clear();
            executor.execute(new CodeScanner.DecodeTask(context.getApplicationContext(), uri, requestCode));
        }
    }

    public void resume() {
        running = true;
    }

    /**
     * Also cancels pending resume messages, and clearing running makes handleMessage drop results
     * that were already posted.
     */
    public void pause() {
        if (taskQueue != null) {
            taskQueue.clear();
        }
        if (handler != null) {
            handler.removeMessages(60001);
        }
        running = false;
    }

    @Override
    public void release() {
        // Stops the worker first so no new task starts, then takes lock, which waits for any
        // decode in progress before the native zbar objects are destroyed.
        synchronized (this) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            if (taskQueue != null) {
                taskQueue.clear();
                taskQueue = null;
            }
        }
        synchronized (lock) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (zbarImage != null) {
                zbarImage.destroy();
                zbarImage = null;
            }
            if (scanner != null) {
                scanner.destroy();
                scanner = null;
            }
        }
    }

    /**
     * Returns true so the Handler does no further handling of either message.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // 恢复扫码
            case 60001:
                resume();
                break;
            // 分发扫码结果
            case 60002:
                // While running is false, posted results are dropped. A null result in the bundle
                // means the frame or image produced no code.
                if (listener != null && running) {
                    Bundle bundle = message.peekData();
                    if (bundle != null) {
                        listener.onResult((ScanResult)bundle.getParcelable("result"), bundle.getInt("requestCode"));
                    }
                }
                break;
        }

        return true;
    }

    @Override
    public void setListener(ScanContract.Listener listener) {
        this.listener = listener;
    }

    /**
     * One unit of work: either a preview frame with yuvFrame set, or an image Uri with its
     * requestCode; run converts the image case into the same YUV form. Preview tasks keep
     * requestCode at 0.
     */
    public final class DecodeTask implements Runnable {
        private Context context;
        private int[] pixels;
        private int requestCode;
        private Bitmap bitmap;
        private Uri uri;
        private byte[] yuvFrame;
        private int width;
        private int height;
        private RectF clipRect;

        // 相机预览帧扫码
        public DecodeTask(byte[] yuvData, int frameWidth, int frameHeight, RectF clipRatioRect) {
            yuvFrame = yuvData;
            width = frameWidth;
            height = frameHeight;
            clipRect = clipRatioRect;
        }

        // 相册中选择图片扫码
        public DecodeTask(Context context, Uri uri, int requestCode) {
            this.context = context;
            this.uri = uri;
            this.requestCode = requestCode;
        }

        /**
         * Decodes in two passes: the first reads only the bounds, and the second does a full
         * decode with the sample size SampleSizeCalculator gives for a 1000x1000 target.
         */
        public final Bitmap loadBitmap(Context context, Uri uri) {
            if (uri == null) {
                return null;
            }
            InputStream is = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                is = contentResolver.openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, bitmapOptions);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                is = null;
            }
            int requestWidth = 1000;
            int requestHeight = 1000;
            int scale = SampleSizeCalculator.instance.calculateInSampleSize(bitmapOptions.outWidth, bitmapOptions.outHeight, requestWidth, requestHeight);
            Logger.DEFAULT.verbose("", bitmapOptions.outWidth + "  " + bitmapOptions.outHeight + "  " + scale, false);
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inSampleSize = scale;
            // The bounds pass consumed and closed the first stream, so the Uri is opened again for
            // the real decode.
            try {
                ContentResolver contentResolver = context.getContentResolver();
                is = contentResolver.openInputStream(uri);
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return bitmap;
        }

        /**
         * Reads a width x height region from the top-left. After run trims odd sizes, this region
         * can be one pixel short of the bitmap on each axis. The bitmap is then recycled, so it
         * must not be used afterwards.
         */
        public final int[] bitmapToPixels(Bitmap bitmap, int width, int height) {
            int[] pixels;
            if (bitmap == null) {
                return null;
            }
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            return pixels;
        }

        /**
         * Builds an NV21-style buffer: a full Y plane followed by interleaved V,U pairs, one pair
         * per 2x2 block. It uses integer BT.601 formulas clamped to 0..255; for example, a white
         * pixel gives Y 235 and U and V 128.
         */
        public final byte[] pixelsToYuv(int[] pixels, int width, int height) {
            if (pixels == null)
                return null;
            // Sized from even-rounded dimensions times 3/2; for example, a 4x2 image gives 8 Y
            // bytes plus 4 chroma bytes, 12 in all.
            byte[] yuvData = new byte[(height % 2 + height) * (width % 2 + width) * 3 / 2];
            int i = 0;
            int j = width * height;
            int k = 0;
            while (true) {
                if (k >= height)
                    return yuvData;
                int n = 0;
                while (n < width) {
                    int m = k * width + n;
                    int cr = pixels[m];
                    int r = (0xFF0000 & cr) >> 16;
                    int g = (0xFF00 & cr) >> 8;
                    int b = cr & 0xFF;
                    int u = 128 + (128 + (r * -38 - 74 * g + b * 112) >> 8);
                    int v = 128 + (128 + (112 * r - 94 * g - b * 18) >> 8);
                    int y = 16 + (128 + (66 * r + 129 * g + b * 25) >> 8);
                    int p = i + 1;
                    yuvData[i] = (byte) Math.max(0, Math.min(y, 255));
                    // With an even width, m is even exactly when the column is even, so chroma
                    // comes from the top-left pixel of each 2x2 block and j advances by two.
                    if (k % 2 == 0 && m % 2 == 0) {
                        int q = j + 1;
                        yuvData[j] = (byte) Math.max(0, Math.min(v, 255));
                        j = q + 1;
                        yuvData[q] = (byte) Math.max(0, Math.min(u, 255));
                    }
                    n++;
                    i = p;
                }
                k++;
            }
        }

        public final void decodeFrame(CameraPreviewData frame) {
            SymbolSet results = scanSymbols(frame);
            handleSymbols(frame, results, requestCode);
        }

        /**
         * 扫描图像中的Symbol
         */
        public final SymbolSet scanSymbols(CameraPreviewData frame) {
            // Returns null when the scanner is not yet set up or has been released, when there is
            // no frame, or when zbar finds no symbol.
            if (zbarImage == null || scanner == null || frame == null)
                return null;
            zbarImage.setSize(frame.getWidth(), frame.getHeight());
            zbarImage.setData(frame.getYuvData());
            return (scanner.scanImage(zbarImage) != 0) ? scanner.getResults() : null;
        }

        /**
         * Acts on the first symbol with non-empty data: an EAN-13 goes through decodeWithWcc and
         * any other type is sent as is. When there is no such symbol, a null result is sent so the
         * listener still hears about the frame.
         */
        public final void handleSymbols(CameraPreviewData frame, SymbolSet symbols, int requestCode) {
            if (symbols != null && handler != null) {
                Iterator iterator = symbols.iterator();
                while (iterator.hasNext()) {
                    Symbol symbol = (Symbol)iterator.next();
                    String code = symbol.getData();
                    int quality = symbol.getQuality();
                    // Caps the qualities list at two by removing index 0 before adding. It records
                    // every symbol visited, not only the one that is sent.
                    if (ScanQualityHistory.Companion.getQualities().size() >= 2) {
                        ScanQualityHistory.Companion.getQualities().remove(0);
                    }
                    ScanQualityHistory.Companion.getQualities().add(Integer.valueOf(quality));
                    if (!(code == null || code.length() == 0)) {
                        int type = symbol.getType();
                        ScanResult scanResult = new ScanResult(0, type, code, "", quality);
                        if (scanResult.getCodeType() == EAN13_TYPE) {
                            decodeWithWcc(frame, scanResult, requestCode);
                        } else {
                            sendResult(scanResult, requestCode);
                        }
                        return;
                    }
                }
            }

            sendResult(null, requestCode);
        }

        /**
         * Packs the result, which may be null, together with requestCode into a 60002 message for
         * handleMessage.
         */
        public final void sendResult(ScanResult result, int requestCode) {
            if (handler != null) {
                Message message = handler.obtainMessage(60002);
                Bundle bundle = message.getData();
                bundle.putParcelable("result", result);
                bundle.putInt("requestCode", requestCode);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }

        /**
         * When symbolTypes includes the Wcc marker, the frame is rerun through WccScan. A Wcc
         * result with flag 0 is sent; otherwise the zbar result is sent only if the barcodes match
         * or Wcc's barcode is blank. In any other case, including a null WccScan result or null
         * symbolTypes, nothing is sent for this frame.
         */
        public final void decodeWithWcc(CameraPreviewData frame, ScanResult scanResult, int requestCode) {
            if (symbolTypes != null) {
                if (symbolTypes.length != 0 && ArraysKt.contains(symbolTypes, WCC_SYMBOL_TYPE)) {
                    WccScanResult wccScanResult = null;
                    if (frame != null) {
                        wccScanResult = WccScan.decodeCode(frame.getYuvData(), frame.getWidth(), frame.getHeight(), 7, 1);

                    }

                    if (wccScanResult != null) {
                        int beginType = wccScanResult.getCode();
                        int codeType = WCC_SYMBOL_TYPE;
                        String rawBarcode = wccScanResult.getBarcode();
                        String barcode = (rawBarcode == null || rawBarcode.length() == 0) ? "" : wccScanResult.getBarcode();

                        String rainbowCode = wccScanResult.getRainbowCode();
                        String rainbow = (rainbowCode == null || rainbowCode.length() == 0) ? "" : wccScanResult.getRainbowCode();


                        // Results from this pass are tagged with WCC_SYMBOL_TYPE and a fixed
                        // quality of 100.
                        ScanResult wccResult = new ScanResult(beginType, codeType, barcode, rainbow, 100);
                        Log.d("ddd", "zbar " + scanResult.getBarcode() + " , ");

                        if (wccResult.getFlag() == 0) {
                            sendResult(wccResult, requestCode);
                        } else if (Intrinsics.areEqual(scanResult.getBarcode(), wccResult.getBarcode()) || StringsKt.isBlank(wccResult.getBarcode())) {
                            sendResult(scanResult, requestCode);
                        }
                    }
                } else {
                    sendResult(scanResult, requestCode);
                }
            }
        }

        @Override
        public void run() {
            synchronized (lock) {
                // Image tasks arrive without a yuvFrame, so the Uri is loaded and converted here.
                // If loading fails, width and height stay 0, the frame is null, and a null result
                // is still sent.
                if (yuvFrame == null) {
                    if (pixels == null) {
                        if (bitmap == null) {
                            bitmap = loadBitmap(context, uri);
                        }

                        if (bitmap != null) {
                            int w = bitmap.getWidth();
                            width = w;
                            // Odd sizes lose one pixel, so 1001x751 becomes 1000x750 and every 2x2
                            // chroma block in pixelsToYuv is complete.
                            if (w > 0 && w % 2 != 0) {
                                width = w - 1;
                            }

                            int h = bitmap.getHeight();
                            height = h;
                            if (h > 0 && h % 2 != 0) {
                                height = h - 1;
                            }

                        }

                        pixels = bitmapToPixels(bitmap, width, height);
                    }

                    yuvFrame = pixelsToYuv(pixels, width, height);
                }
                // Image tasks have no clipRect, so cropFrame passes the whole image through.
                decodeFrame(cropFrame(yuvFrame, width, height, clipRect));
                yuvFrame = null;
            }

        }

    }

}
