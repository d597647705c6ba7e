package app.base.scan.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import androidx.core.content.ContextCompat
import kotlin.math.abs

/**
 * CameraScanner over the back camera (android.hardware.Camera), shown in portrait: the preview is
 * turned by 90 degrees and every preview frame goes to the result handler while scanning.
 */
@Suppress("DEPRECATION")
class CameraScannerImpl(private val callback: CameraScanner.Callback) : CameraScanner,
    Camera.PreviewCallback {

    private var camera: Camera? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var resultHandler: ResultHandler? = null
    private val scanRect = Rect()
    private var viewWidth = 0
    private var viewHeight = 0
    private var previewWidth = 0
    private var previewHeight = 0
    private var scanning = false

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture?) {
        this.surfaceTexture = surfaceTexture
    }

    override fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
    }

    override fun setScanRect(left: Int, top: Int, right: Int, bottom: Int) {
        scanRect.set(left, top, right, bottom)
    }

    override fun setResultHandler(handler: ResultHandler?) {
        resultHandler = handler
    }

    override fun openCamera(context: Context) {
        if (camera != null) {
            scanning = true
            return
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            callback.onOpenCameraNoPermission()
            return
        }
        val cam = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        if (cam == null) {
            callback.onOpenCameraFailed()
            return
        }
        try {
            val params = cam.parameters
            val size = choosePreviewSize(params.supportedPreviewSizes) ?: params.previewSize
            params.setPreviewSize(size.width, size.height)
            if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            cam.parameters = params
            cam.setDisplayOrientation(DISPLAY_ORIENTATION)
            cam.setErrorCallback { error, _ ->
                if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                    closeCamera()
                    callback.onCameraDisconnected()
                } else {
                    callback.onError(error)
                }
            }
            cam.setPreviewTexture(surfaceTexture)
            cam.setPreviewCallback(this)
            cam.startPreview()
            previewWidth = size.width
            previewHeight = size.height
        } catch (e: Exception) {
            cam.release()
            callback.onOpenCameraFailed()
            return
        }
        camera = cam
        scanning = true
        callback.onCameraOpened(previewWidth, previewHeight, DISPLAY_ORIENTATION)
    }

    /**
     * The preview turned by 90 degrees runs its width along the view's height, so the size whose
     * ratio is closest to height/width of the view wins.
     */
    private fun choosePreviewSize(sizes: List<Camera.Size>?): Camera.Size? {
        if (viewWidth <= 0 || viewHeight <= 0) return null
        val wanted = viewHeight.toFloat() / viewWidth
        return sizes?.filter { it.width <= MAX_PREVIEW_WIDTH }
            ?.minByOrNull { abs(it.width.toFloat() / it.height - wanted) }
    }

    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        if (!scanning || data == null) return
        resultHandler?.decodeFrame(data, previewWidth, previewHeight, clipRect())
    }

    /**
     * Maps the scan area from the portrait view to fractions of the landscape frame: the frame's
     * x runs down the view, its y runs from the view's right edge to its left.
     */
    private fun clipRect(): RectF? {
        if (scanRect.isEmpty || viewWidth <= 0 || viewHeight <= 0) return null
        val w = viewWidth.toFloat()
        val h = viewHeight.toFloat()
        val rect = RectF(scanRect.top / h, 1 - scanRect.right / w, scanRect.bottom / h, 1 - scanRect.left / w)
        return if (rect.intersect(0f, 0f, 1f, 1f)) rect else null
    }

    override fun closeCamera() {
        scanning = false
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    override fun startScan() {
        scanning = true
    }

    /**
     * Stops scanning and frees the camera for other apps; openCamera brings it back.
     */
    override fun stopScan() {
        closeCamera()
    }

    override fun isScanning(): Boolean = scanning && camera != null

    override fun release() {
        closeCamera()
        resultHandler = null
    }

    companion object {
        private const val DISPLAY_ORIENTATION = 90
        private const val MAX_PREVIEW_WIDTH = 1920
    }
}
