package camera.scan;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import com.cydalia.scan.ScanResult;

/**
 * What a code scanner offers: decoding of camera frames and of picked images, with the results
 * handed to a listener on the scanner's thread.
 */
public interface ScanContract {
    void scanFrame(byte[] yuvData, int frameWidth, int frameHeight, RectF clipRatioRect);

    void scanImage(Context context, Uri uri, int requestCode);

    void release();

    void setListener(Listener listener);

    interface Listener {
        /**
         * result is null when nothing was decoded.
         */
        void onResult(ScanResult result, int requestCode);
    }
}
