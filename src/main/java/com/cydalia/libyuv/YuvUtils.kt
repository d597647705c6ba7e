package com.cydalia.libyuv

/**
 * Operations on NV21 frames (a full Y plane followed by interleaved V,U bytes, one pair per 2x2
 * block), as the camera preview delivers them.
 */
class YuvUtils {
    companion object {
        /**
         * Copies the rectangle at (left, top) of size width x height out of a frameWidth x
         * frameHeight NV21 frame. left, top, width and height must be even.
         */
        fun cropYuv(
            src: ByteArray, frameWidth: Int, frameHeight: Int,
            left: Int, top: Int, width: Int, height: Int
        ): ByteArray {
            val out = ByteArray(width * height * 3 / 2)
            for (row in 0 until height) {
                System.arraycopy(src, (top + row) * frameWidth + left, out, row * width, width)
            }
            val srcUv = frameWidth * frameHeight
            val outUv = width * height
            for (row in 0 until height / 2) {
                System.arraycopy(src, srcUv + (top / 2 + row) * frameWidth + left, out, outUv + row * width, width)
            }
            return out
        }
    }
}
