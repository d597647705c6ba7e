package com.cydalia.rbscanlib

/**
 * Outcome of a rainbow-code decode: code 0 means a rainbow code was read; barcode and rainbowCode
 * are the texts found ("" when none).
 */
class WccScanResult(val code: Int, val barcode: String?, val rainbowCode: String?)
