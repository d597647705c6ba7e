/*
 * Constructing the object starts the whole job: a toast, then a download on TaskRunner's
 * background thread, then a post back to the main thread. That post either starts the install
 * screen or shows the failure toast.
 */
package com.cydalia.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.common.util.ToastUtil
import app.net.TaskRunner
import app.util.storage.FileUriHelper
import com.cydalia.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads the new version's APK from [url] into the app's files (apk/, named by the last part of
 * [fileName]) as soon as it is created, then asks the system to install it.
 */
class DownloadApkUtils(context: Context, private val url: String, fileName: String) {

    private val appContext = context.applicationContext
    /**
     * Only the last path segment of fileName is used, so a name with folders still lands directly
     * in apk/. An existing file of that name is overwritten.
     */
    private val target = File(File(appContext.filesDir, "apk").apply { mkdirs() }, File(fileName).name)

    init {
        ToastUtil.instance.showShortRes(R.string.misc_apk_downloading)
        TaskRunner.getInstance().execute { download() }
    }

    private fun download() {
        // Any failure (an error status, a missing body or an exception) becomes false instead of
        // escaping the background thread.
        val saved = try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    target.outputStream().use { body.byteStream().copyTo(it) }
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            false
        }
        // download() runs on a worker thread, so the toast and the activity start are posted to
        // the main looper.
        Handler(Looper.getMainLooper()).post {
            if (saved) install() else ToastUtil.instance.showShortRes(R.string.misc_apk_download_failed)
        }
    }

    private fun install() {
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        FileUriHelper.instance.setIntentData(appContext, intent, "application/vnd.android.package-archive", target, true)
        try {
            appContext.startActivity(intent)
        } catch (e: Exception) {
            ToastUtil.instance.showShortRes(R.string.misc_apk_download_failed)
        }
    }
}
