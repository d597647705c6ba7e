package camera.quality

/**
 * Quality values of the latest decoded symbols, shared by the scanners (CodeScanner keeps the
 * newest two).
 */
class ScanQualityHistory {
    companion object {
        val qualities: MutableList<Int> = java.util.Collections.synchronizedList(ArrayList())
    }
}
