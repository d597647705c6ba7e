/*
 * Shows web pages and routes every navigation through handleUrl. Links to http and https pages on
 * own hosts are reloaded with the stored user's details added as query parameters. Other schemes
 * are handed to an installed app when the URL starts with an entry of the configured white list. A
 * JavaScript object is added the first time a link to an own host passes through handleUrl, and
 * its callNative answers only while the host recorded at the last page start is an own host. File
 * choosing runs in two steps: the chrome client keeps the page's callback and runs the picker
 * block, and the host passes the picker result back through onPicSelectResult. Page start, finish,
 * resource, progress and title events are forwarded to the listener set by setWebViewListener.
 */
package com.cydalia.tbs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AlertDialog
import app.common.util.GsonHolder
import app.common.util.Logger
import app.common.util.StringUtil
import app.prefs.AppPrefs
import app.config.ConfigManager
import app.core.web.listener.WebViewListener
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.cydalia.net.model.JsModel
import java.lang.ref.WeakReference

class WccX5WebView @JvmOverloads constructor(
    ctx: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(ctx, attrs, defStyleAttr) {

    /**
     * Held through a WeakReference so that the view does not keep the activity from being
     * collected.
     */
    private var hostActivity:WeakReference<Activity>?=null
    /**
     * Run when a page asks for a file; the picker it starts is expected to report back through
     * onPicSelectResult.
     */
    private var picSelectBlock:(()->Unit)?=null
    /**
     * The page's pending file request, stored by onShowFileChooser and answered in
     * onPicSelectResult.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Set once and never reset, so later links to own hosts do not add the interface again.
     */
    private var jsApiInjected = false
    // Host of the page shown, set as each page starts: the bridge answers only pages of own hosts
    @Volatile private var pageHost: String? = null

    private fun injectJsApi(){
        jsApiInjected = true
        // Pages reach JsBridge under the global name wccJsApi.
        addJavascriptInterface(JsBridge(),"wccJsApi")
    }

    private var webViewListener:WebViewListener?=null
    private val webViewClient = object : com.tencent.smtt.sdk.WebViewClient() {

        // Returning true stops the view from loading the URL itself; handleUrl then either loads
        // it with extra parameters and a Referer, or passes it to an app.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.DEFAULT.info("", "shouldOverrideUrlLoading $url", false)
            handleUrl(url,view)
            return true
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            webViewListener?.onLoadResource(view,url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            webViewListener?.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Recorded before the listeners run. A URL without a host leaves pageHost null, and
            // callNative then refuses every call.
            pageHost = url?.let { Uri.parse(it).host }
            super.onPageStarted(view, url, favicon)
            webViewListener?.onPageStarted(view, url, favicon)
        }
    }

    /**
     * For each white-list prefix that the URL starts with, opens the URL with ACTION_VIEW if some
     * activity resolves it. With no config, no matching prefix or no resolving app, nothing
     * happens.
     */
    private fun openExternalApp(url:String){
        ConfigManager.instance.baseLiveData.value?.whiteList?.forEach { whiteUrl->
            Logger.DEFAULT.info("", "whiteList $whiteUrl", false)
            if(url.startsWith(whiteUrl)){
                val context = context
                val packageManager = context.packageManager
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data= Uri.parse(url)
                val resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
                if(resolveInfo.size>0){
                    // NEW_TASK is needed because the view's context is not required to be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }

    fun handleUrl(url:String, view: WebView?=null){
        val parse = Uri.parse(url)
        val host = parse.host

        // isOwnHost also accepts the bare domain, but the parameter rule below needs a subdomain.
        // So cydalia.cn gets the bridge but no user parameters.
        if(host!=null && !jsApiInjected){
            if(isOwnHost(host)){
                injectJsApi()
            }
        }

        if(parse.scheme == "http" || parse.scheme=="https" ){
            var newUrl = url
            // Own pages get the user's data as query parameters
            if(host!=null && (host.endsWith(".cydalia.cn", ignoreCase = true) || host.endsWith(".cydalia.com", ignoreCase = true))){

                newUrl = appendQueryParam(newUrl, "user_id", "${AppPrefs.INSTANCE.userId}")
                newUrl = appendQueryParam(newUrl, "point", "${AppPrefs.INSTANCE.point}")
                newUrl = appendQueryParam(newUrl, "created_at", AppPrefs.INSTANCE.createTime)
                newUrl = appendQueryParam(newUrl, "phone", AppPrefs.INSTANCE.userPhone)
                // Uses the located city first, then the selected city, then a fixed default.
                newUrl = appendQueryParam(newUrl, "city", if(!AppPrefs.INSTANCE.locationCity.isBlank())AppPrefs.INSTANCE.locationCity
                else if(!AppPrefs.INSTANCE.selectCity.isBlank())AppPrefs.INSTANCE.selectCity else "上海市")

            }
            val headers = HashMap<String, String>()
            // A Referer header is sent only when a view is passed, which is the case for calls
            // from shouldOverrideUrlLoading.
            view?.let {
                headers.put("Referer",it.url)
            }
            loadUrl(newUrl,headers)
        }else {
            openExternalApp(url)
        }
    }

    private val chromeClient = object : WebChromeClient() {

        override fun onShowFileChooser(
            view: WebView?,
            callback: ValueCallback<Array<Uri>>?,
            params: FileChooserParams?
        ): Boolean {
            // Returning true makes the page wait until onPicSelectResult calls onReceiveValue on
            // the stored callback.
            filePathCallback = callback
            picSelectBlock?.invoke()
            return true
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // ctx is the constructor argument. Only when it is null does the default alert
            // handling run.
            val context = ctx
            return if (context != null) {
                // OK confirms the alert and dismissing cancels it.
                if (context is Activity && !context.isDestroyed) {
                    AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok){ di,i->
                            result?.confirm()
                        }.setOnCancelListener { result?.cancel() }.create().show()
                    true
                } else {
                    // Outside a live Activity the alert is cancelled at once, so the script does
                    // not stay blocked waiting for an answer.
                    result?.cancel()
                    true
                }
            } else {
                super.onJsAlert(view, url, message, result)
            }
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            webViewListener?.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            webViewListener?.onReceivedTitle(view, title)
        }
    }

    fun onPicSelectResult(requestCode: Int, resultCode: Int, data: Intent?){
        // Only request code 241 is handled; results for other codes leave the callback untouched.
        if(requestCode==241){

            if(resultCode== Activity.RESULT_OK && data!=null){
                val selectItems = data.getStringArrayListExtra("selectItems")
                if(!selectItems.isNullOrEmpty()){
                    val item = selectItems[0]
                    val parse = Uri.parse(StringUtil.concat("file://",item))
                    filePathCallback?.onReceiveValue(arrayOf(parse))
                    filePathCallback = null
                }else{
                    filePathCallback?.onReceiveValue(null)
                }
            }else{
                filePathCallback?.onReceiveValue(null)
            }

        }
    }

    private fun isOwnHost(host: String) = hostMatches(host, "cydalia.cn") || hostMatches(host, "cydalia.com")

    /**
     * Matches the domain itself or any subdomain, ignoring case. The leading dot keeps a host such
     * as xcydalia.cn from matching cydalia.cn.
     */
    private fun hostMatches(host: String, domain: String): Boolean {
        return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
    }

    /**
     * A URL without "://" is read as http only to look up the query; the result is still built
     * from the original url text.
     */
    private fun appendQueryParam(url:String, key:String, value:String):String{
        var newUrl = url
        if(!url.contains("://")){
            newUrl = "http://${url}"
        }

        val keyValueText = "$key=$value"
        val parse = Uri.parse(newUrl)
        if(parse.getQueryParameter(key) != null){
            val queryParameters = parse.getQueryParameters(key)
            // When the key already appears, the text key=lastValue is replaced. For example, a?x=1
            // with x=2 becomes a?x=2.
            val paramValue = queryParameters[queryParameters.size - 1]
            newUrl = url.replace("$key=${paramValue.toRegex()}" , keyValueText)
        }else{
            // When the key is absent, URLs ending in .html or .htm are returned unchanged.
            if(url.endsWith(".html") || url.endsWith(".htm")){
                // static pages get no extra parameters
            }else{
                if(url.contains("?")){
                    newUrl = "$url&$keyValueText"
                }else{
                    newUrl = "$url?$keyValueText"
                }
            }
        }
        return newUrl
    }

    inner class JsBridge{
        @JavascriptInterface
        fun callNative(action:String,jsonString:String):Any?{
            val host = pageHost
            // pageHost is read on the thread that calls the bridge, which is why that field is
            // volatile.
            if(host==null || !isOwnHost(host)) return false

            // Malformed JSON gives a null model instead of an exception.
            val jsModel = try {
                GsonHolder.instance.gson.fromJson<JsModel>(jsonString, JsModel::class.java)
            }catch (e:Exception){
                null
            }

            Logger.DEFAULT.info("", "callNative action = $action, jsonString = $jsonString", false)

            // The view's context must be an Activity; the cast throws otherwise.
            val activity = context as Activity

            when(action){
                "showshare" ->{
                    return false
                }
                "share" ->{
                    return false
                }
                "web" ->{
                    // Opens the model's url in WccWebViewActivity and returns true. Without a
                    // model or url, the call falls through to return false.
                    if(jsModel!=null){
                        jsModel.url?.run {
                            WccWebViewActivity.launcher.start(activity,this)
                            return true
                        }
                    }
                }
                "jump" ->{

                }
                "close" ->{
                    // Ends the activity that hosts the view.
                    activity.run {
                        finish()
                    }
                }
                "secret" ->{

                }
                "login" ->{

                }
            }

            return false
        }
    }

    fun setHostActivity(activity: Activity){
        hostActivity = WeakReference(activity)
    }

    fun setPicSelectListener(block:()->Unit){
        picSelectBlock = block
    }

    fun setWebViewListener(listener: WebViewListener){
        webViewListener = listener
    }

    init {
        // The clients are set before any load, so every navigation and page event passes through
        // them.
        setWebViewClient(this.webViewClient)
        setWebChromeClient(this.chromeClient)
        with(settings){
            // JavaScript must be on for pages to reach the wccJsApi bridge.
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            setSupportZoom(true)
            builtInZoomControls = false
            useWideViewPort = true
            setSupportMultipleWindows(true)
            setAppCacheEnabled(false)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            setAppCacheMaxSize(Long.MAX_VALUE)
            pluginState = WebSettings.PluginState.ON_DEMAND
            // LOAD_NO_CACHE makes each page load come from the network.
            cacheMode = WebSettings.LOAD_NO_CACHE
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
            textZoom = 100
            allowContentAccess=true

            useWideViewPort = true
            loadWithOverviewMode = true
            loadsImagesAutomatically = true
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                // The mixed content mode is set only on Lollipop and later.
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }

    }
}
