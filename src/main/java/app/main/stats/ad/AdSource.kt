package app.main.stats.ad

/**
 * Ad source reported for the ByteDance (CSJ) reward video.
 */
object AdSource {
    val source: String = "csj"
}
