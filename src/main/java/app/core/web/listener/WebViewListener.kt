package app.core.web.listener

import android.graphics.Bitmap
import com.tencent.smtt.sdk.WebView

/**
 * Page events of a WccX5WebView, for the screen that hosts it. Every event is optional.
 */
interface WebViewListener {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    fun onPageFinished(view: WebView?, url: String?) {}

    fun onLoadResource(view: WebView?, url: String?) {}

    fun onProgressChanged(view: WebView?, newProgress: Int) {}

    fun onReceivedTitle(view: WebView?, title: String?) {}
}
