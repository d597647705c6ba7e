package com.cydalia.scan.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView
import kotlin.math.max

/**
 * Camera preview that fills the view without distortion: the preview is scaled to cover the view
 * and centred, the overflow cut off.
 */
class AdjustTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {

    private var previewWidth = 0
    private var previewHeight = 0

    /**
     * Turned by 90 or 270 degrees, the preview's width runs along the view's height.
     */
    fun setPreviewSize(width: Int, height: Int, displayOrientation: Int) {
        if (displayOrientation % 180 == 0) {
            previewWidth = width
            previewHeight = height
        } else {
            previewWidth = height
            previewHeight = width
        }
        adjust()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        adjust()
    }

    /**
     * The TextureView stretches the preview to its bounds; the matrix undoes the stretch and
     * scales it up to cover the view.
     */
    private fun adjust() {
        if (previewWidth <= 0 || previewHeight <= 0 || width <= 0 || height <= 0) return
        val scale = max(width.toFloat() / previewWidth, height.toFloat() / previewHeight)
        val matrix = Matrix()
        matrix.setScale(previewWidth * scale / width, previewHeight * scale / height, width / 2f, height / 2f)
        setTransform(matrix)
    }
}
