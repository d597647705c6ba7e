package app.core.scan.page.controller

import android.content.Context
import android.graphics.RectF
import android.net.Uri
import app.base.scan.camera.ResultHandler
import camera.scan.CodeScanner
import camera.scan.ScanContract
import com.cydalia.scan.ScanResult

/**
 * The scan page's result handler: decodes frames and picked images with CodeScanner for the given
 * code types (all types when empty) and passes each result on to the page.
 */
class ScanController(private var resultListener: ResultHandler.Listener?, types: IntArray?) :
    CodeScanner(null, types), ResultHandler, ScanContract.Listener {

    init {
        setListener(this as ScanContract.Listener)
    }

    override fun setListener(listener: ResultHandler.Listener?) {
        resultListener = listener
    }

    override fun onResult(result: ScanResult?, requestCode: Int) {
        resultListener?.onScanResult(result, requestCode)
    }

    override fun decodeFrame(data: ByteArray, width: Int, height: Int, clipRect: RectF?) {
        scanFrame(data, width, height, clipRect)
    }

    override fun decodeImage(context: Context, uri: Uri, requestCode: Int) {
        scanImage(context, uri, requestCode)
    }
}
