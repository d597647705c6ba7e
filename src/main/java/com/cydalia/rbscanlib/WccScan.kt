// Stand-in for the rainbow-code decoder (a native engine library): it finds no rainbow code in
// any frame, so callers keep the barcode their own decoder read.
package com.cydalia.rbscanlib

object WccScan {
    /** Result code for a frame in which no rainbow code was found. */
    const val NOT_FOUND = -1

    @JvmStatic
    fun decodeCode(yuvData: ByteArray?, width: Int, height: Int, mode: Int, flags: Int): WccScanResult =
        WccScanResult(NOT_FOUND, "", "")
}
