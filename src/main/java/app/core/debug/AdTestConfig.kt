/*
 * Holds a fixed off switch and a download-confirm listener that overrides no callbacks.
 */
package app.core.debug

import com.qq.e.comm.compliance.DownloadConfirmListener

/**
 * 广告调试配置：关闭时不替换广告下载确认
 */
object AdTestConfig {

    val isEnable: Boolean = false

    val downloadConfirmListener: DownloadConfirmListener = object : DownloadConfirmListener {}
}
