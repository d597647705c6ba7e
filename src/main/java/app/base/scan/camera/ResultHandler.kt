package app.base.scan.camera

import android.content.Context
import android.graphics.RectF
import android.net.Uri
import com.cydalia.scan.ScanResult

/**
 * Decodes what the camera scanner hands it (preview frames, picked images) and reports to its
 * listener.
 */
interface ResultHandler {

    fun setListener(listener: Listener?)

    /**
     * clipRect holds the scan area as fractions of the frame, or null for the whole frame.
     */
    fun decodeFrame(data: ByteArray, width: Int, height: Int, clipRect: RectF?)

    fun decodeImage(context: Context, uri: Uri, requestCode: Int)

    fun release()

    interface Listener {
        fun onScanResult(result: ScanResult?, requestCode: Int)
    }
}
