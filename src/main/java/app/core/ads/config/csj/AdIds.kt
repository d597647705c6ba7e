/*
 * Supplies the ad platform name and the splash code ID as fixed strings.
 */
package app.core.ads.config.csj

/**
 * 穿山甲广告位配置
 */
object AdIds {

    fun platformName(): String = "csj"

    fun splashCodeId(): String = "YOUR_CSJ_SPLASH_CODE_ID"
}
