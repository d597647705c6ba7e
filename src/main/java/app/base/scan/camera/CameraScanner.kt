package app.base.scan.camera

import android.content.Context
import android.graphics.SurfaceTexture

/**
 * Camera that previews into a SurfaceTexture and feeds its frames to a ResultHandler while
 * scanning.
 */
interface CameraScanner {

    fun setSurfaceTexture(surfaceTexture: SurfaceTexture?)

    fun setViewSize(width: Int, height: Int)

    /**
     * The scan area in the preview view's coordinates. An empty area scans the whole frame.
     */
    fun setScanRect(left: Int, top: Int, right: Int, bottom: Int)

    fun setResultHandler(handler: ResultHandler?)

    fun openCamera(context: Context)

    fun closeCamera()

    fun startScan()

    fun stopScan()

    fun isScanning(): Boolean

    fun release()

    interface Callback {
        fun onCameraOpened(width: Int, height: Int, displayOrientation: Int)

        fun onOpenCameraFailed()

        fun onOpenCameraNoPermission()

        fun onCameraDisconnected()

        fun onError(errorCode: Int)
    }
}
