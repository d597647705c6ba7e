/*
 * Hosts a WccX5WebView that loads the URL passed to start, under a WccTitle whose text follows the
 * page title, with a progress bar shown until loading reaches 100. Back, from either the title's
 * arrow or the system key, steps through the page history and closes the screen only when no
 * history is left. The title's close button finishes at once. A file input on the page opens the
 * image picker for a single image, and onActivityResult hands the picker's result back to the web
 * view.
 */
package com.cydalia.tbs

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import app.core.image.ImageEngine
import app.core.web.listener.WebViewListener
import com.cydalia.R
import com.cydalia.common.view.WccTitle
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.tbs.model.WccWebViewModel
import com.lcw.library.imagepicker.ImagePicker
import com.tencent.smtt.sdk.WebView

/**
 * In-app web page: the page title in the title bar, a progress line while loading, back through
 * the page history before leaving, and an image picker for the page's file inputs.
 */
class WccWebViewActivity : BaseVMActivity<WccWebViewModel>() {

    @Suppress("ClassName")
    companion object launcher {
        /**
         * JvmStatic and JvmOverloads let Java callers write WccWebViewActivity.start(context,
         * url), with spm defaulting to an empty string.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, url: String, spm: String = "") {
            context.startActivity(
                Intent(context, WccWebViewActivity::class.java)
                    .putExtra("key_url", url)
                    .putExtra("key_spm", spm)
            )
        }

        /** Request code of the picker opened for a file input; WccX5WebView expects it. */
        private const val REQUEST_PICK_IMAGE = 241
    }

    private val webView by lazy { findViewById<WccX5WebView>(R.id.webView) }
    private val wccTitle by lazy { findViewById<WccTitle>(R.id.wccTitle) }

    override fun getLayoutResId(): Int = R.layout.activity_wcc_web_view

    override fun initView() {
        webView.setHostActivity(this)
    }

    override fun initData() {
        wccTitle.setLeftBackListener { goBack() }
        wccTitle.setCloseClickListener { finish() }
        webView.setWebViewListener(object : WebViewListener {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                wccTitle.setTitle(title ?: "")
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                val progressBar = findViewById<ProgressBar>(R.id.pbWeb)
                progressBar.progress = newProgress
                // The bar stays visible below 100 and is removed from the layout at 100; for
                // example, 60 shows a bar 60 percent full.
                progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        })
        webView.setPicSelectListener {
            ImagePicker.getInstance().setMaxCount(1).setImageLoader(ImageEngine()).start(this, REQUEST_PICK_IMAGE)
        }
    }

    override fun initListener() {
    }

    override fun onViewReady() {
        // When there is no key_url extra, nothing is loaded.
        intent.getStringExtra("key_url")?.let { webView.handleUrl(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result is passed on to the web view together with its request code, not only the
        // picker's 241.
        webView.onPicSelectResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        goBack()
    }

    private fun goBack() {
        // For example, after following two links, two back presses return to the first page and a
        // third closes the screen.
        if (webView.canGoBack()) webView.goBack() else finish()
    }
}
