package app.config

import android.app.Activity
import android.os.Build
import app.common.util.ToastUtil
import app.leto.reward.GameCenterLauncher
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.net.model.config.Component
import com.cydalia.net.model.config.Element
import com.cydalia.net.model.config.ElementTree
import com.cydalia.statistics.core.WccReportManager
import com.cydalia.tbs.WccWebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 处理元素跳转链接（入口方法）
 */
fun dispatchRedirect(element: Element, activity: Activity?, spm: String) {
    redirectByType(element, activity, spm)
}

/**
 * 根据元素对象处理点击跳转并上报
 */
fun Element?.launchElementAction(
    coroutineScope: CoroutineScope,
    action: WccReportManager.Companion.ActionEnum,
    activity: Activity? = null,
    onSpm: ((spm: String) -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    positionCode: String? = null,
    extraId: String? = null
) {
    // A null receiver returns before any coroutine starts, so there is no redirect, no report and
    // neither callback runs.
    val element = this
    if (element == null) return
    coroutineScope.launch {
        withContext(Dispatchers.Main) {
            // Only a click redirects; other actions go straight to reporting. The redirect gets
            // the element's own spm, falling back to an empty string.
            if (action == WccReportManager.Companion.ActionEnum.ACTION_CLICK) {
                dispatchRedirect(element, activity, element.elementSpm ?: "")
            }
            // onSpm runs on the main thread after any redirect has been started, and it receives
            // the element spm, not the activity spm.
            onSpm?.invoke(element.elementSpm ?: "")
        }
        // The report carries the hosting activity's spm when the activity is a BaseVMActivity, and
        // an empty string otherwise, including when activity is null.
        val spm = if (activity is BaseVMActivity<*>) activity.spm else ""
        withContext(Dispatchers.Default) {
            // When extraId is null, the element type is sent in its place.
            WccReportManager.instance.addReport(
                element.pageId, element.componentId, element.elementId,
                action,
                spm,
                positionCode,
                extraId ?: element.elementType
            )
            // onDone is called on a Default background thread, so a callback that touches views
            // must switch back to the main thread itself.
            onDone?.invoke()
        }
    }
}

/**
 * 根据组件名称和元素索引查询元素并上报
 */
fun ElementTree?.launchComponentAction(
    coroutineScope: CoroutineScope,
    action: WccReportManager.Companion.ActionEnum,
    componentName: String, elementIndex: Int,
    activity: Activity?,
    onSpm: ((spm: String) -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    positionCode: String? = null,
    extraId: String? = null
) {
    // Stays empty when the receiver is null. In that case onSpm still runs with "" and nothing is
    // reported.
    var spm: String = ""
    this?.let { it ->
        spm = it?.pageId.toString()
        var element: Element? = null
        val component = it?.components?.find { it.componentName == componentName }
        // The index -1 means no element. An index at or beyond the list size also gives null: with
        // 3 elements, index 2 picks the last one and index 3 picks none.
        component?.elements?.let { elements ->
            element = if (elementIndex != -1 && elements.size > elementIndex) {
                elements[elementIndex]
            } else {
                null
            }
            // 找到元素时才用元素的 spm 替换页面 id
            element?.let { spm = it.elementSpm ?: "" }
        }
        // The report is launched even when the component or element was not found. Their ids are
        // then sent as null, and launchReport skips the redirect.
        launchReport(
            coroutineScope,
            action,
            it,
            component,
            element,
            activity,
            spm,
            onDone,
            positionCode,
            extraId
        )
    }
    // Runs on the caller's thread without waiting for the launched coroutine. It gets the element
    // spm when an element was found, otherwise the page id text.
    onSpm?.invoke(spm)
}

/**
 * 根据组件名称和元素名称查询元素并上报
 */
fun ElementTree?.launchElementByName(
    coroutineScope: CoroutineScope,
    action: WccReportManager.Companion.ActionEnum,
    componentName: String = "",
    elementName: String = "",
    activity: Activity? = null,
    onSpm: ((spm: String) -> Unit)? = null,
    onDone: (() -> Unit)? = null,
    positionCode: String? = null,
    extraId: String? = null
) {
    var spm = ""
    this?.let { it ->
        spm = it?.pageId.toString()
        var element: Element? = null
        // The first component whose name matches is used; on duplicate names, later ones are
        // ignored.
        val component = it.components?.find { it.componentName == componentName }
        component?.elements?.let { elements ->
            element = if (elementName.isNotBlank()) {
                // A blank elementName never matches, so no element and no redirect follow.
                // Otherwise the first element with that name wins.
                elements.find { it.elementName == elementName }
            } else {
                null
            }
            val curElement = element
            // 找到元素时才用元素的 spm 替换页面 id
            if (curElement != null) {
                spm = curElement.elementSpm ?: ""
            }
        }
        launchReport(
            coroutineScope,
            action,
            it,
            component,
            element,
            activity,
            spm,
            onDone,
            positionCode,
            extraId
        )
    }
    // As in launchComponentAction, this fires at once with the page id or the element spm, before
    // the coroutine's work completes.
    onSpm?.invoke(spm)
}


/**
 * 在主线程处理点击跳转，再在后台线程上报
 */
private fun launchReport(
    coroutineScope: CoroutineScope,
    action: WccReportManager.Companion.ActionEnum,
    elementTree: ElementTree,
    component: Component?,
    element: Element?,
    activity: Activity?,
    spm: String,
    onDone: (() -> Unit)?,
    positionCode: String?,
    extraId: String?
) {
    coroutineScope.launch {
        withContext(Dispatchers.Main) {
            // A redirect needs a click, a found component and a found element. Otherwise only the
            // report goes out.
            if (action == WccReportManager.Companion.ActionEnum.ACTION_CLICK && component != null) {
                element?.let { dispatchRedirect(it, activity, spm) }
            }
        }
        // This local spm shadows the parameter. The parameter's element or page spm drives the
        // redirect, while the activity's spm goes into the report.
        val spm = if (activity is BaseVMActivity<*>) activity.spm else ""
        withContext(Dispatchers.Default) {
            WccReportManager.instance.addReport(
                elementTree.pageId, component?.componentId, element?.elementId, action,
                spm,
                positionCode,
                extraId ?: element?.elementType ?: ""
            )
            // Invoked on a Default background thread, not on the main thread.
            onDone?.invoke()
        }
    }
}


/**
 * 根据跳转类型处理跳转
 */
private fun redirectByType(element: Element, activity: Activity?, spm: String) {
    // Any value other than "In" or "Out", including null, does nothing, just like "Non".
    when (element.elementRedirectType) {
        "Non" -> {}
        "In" -> redirectToAd(element, activity, spm)
        "Out" -> redirectToWebView(element, activity, spm)
    }
}

/**
 * 跳转到 具体功能页面
 */
private fun redirectToAd(element: Element, activity: Activity?, spm: String) {
    // "ad_mgc" is the only page handled; other values of elementRedirectPage are ignored.
    when (element.elementRedirectPage) {
        "ad_mgc" -> {
            // The game center is started only on API 23 and above. Older systems get a short toast
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                GameCenterLauncher.companion.newInstance().startGameCenter(
                    element.pageId, element.componentId,
                    spm
                )
            } else {
                ToastUtil.instance.showShort("系统版本过低，不支持此功能")
            }
        }
    }
}

/**
 * 跳转到 WebView 类型的目标地址
 */
private fun redirectToWebView(element: Element, activity: Activity?, spm: String) {
    // Navigation needs both a link and an activity; if either is null, the click does nothing.
    element.elementRedirectLink?.let { url ->
        activity?.let {
            WccWebViewActivity.start(
                it,
                url,
                spm = spm
            )
        }
    }
}


/**
 * Default-argument bridges for Java callers: a set bit of mask (by value-parameter index) gives that
 * parameter its default.
 */
fun launchElementActionDefaults(
    element: Element?, coroutineScope: CoroutineScope, action: WccReportManager.Companion.ActionEnum,
    activity: Activity?, onSpm: ((spm: String) -> Unit)?, onDone: (() -> Unit)?, positionCode: String?,
    extraId: String?, mask: Int, marker: Any?
) = element.launchElementAction(
    coroutineScope, action, activity.takeIf { mask and 4 == 0 }, onSpm.takeIf { mask and 8 == 0 },
    onDone.takeIf { mask and 16 == 0 }, positionCode.takeIf { mask and 32 == 0 }, extraId.takeIf { mask and 64 == 0 }
)

/**
 * As above, a set bit turns its argument into null, which matches the callee's null defaults.
 * activity, componentName and elementIndex are always passed through, and marker is not read.
 */
fun launchComponentActionDefaults(
    elementTree: ElementTree?, coroutineScope: CoroutineScope, action: WccReportManager.Companion.ActionEnum,
    componentName: String, elementIndex: Int, activity: Activity?, onSpm: ((spm: String) -> Unit)?,
    onDone: (() -> Unit)?, positionCode: String?, extraId: String?, mask: Int, marker: Any?
) = elementTree.launchComponentAction(
    coroutineScope, action, componentName, elementIndex, activity, onSpm.takeIf { mask and 32 == 0 },
    onDone.takeIf { mask and 64 == 0 }, positionCode.takeIf { mask and 128 == 0 }, extraId.takeIf { mask and 256 == 0 }
)

/**
 * Masked or null componentName and elementName become "", the same as the callee's defaults.
 * Through the isNotBlank check, an empty elementName means no element is looked up.
 */
fun launchElementByNameDefaults(
    elementTree: ElementTree?, coroutineScope: CoroutineScope, action: WccReportManager.Companion.ActionEnum,
    componentName: String?, elementName: String?, activity: Activity?, onSpm: ((spm: String) -> Unit)?,
    onDone: (() -> Unit)?, positionCode: String?, extraId: String?, mask: Int, marker: Any?
) = elementTree.launchElementByName(
    coroutineScope, action, componentName.takeIf { mask and 4 == 0 } ?: "", elementName.takeIf { mask and 8 == 0 } ?: "",
    activity.takeIf { mask and 16 == 0 }, onSpm.takeIf { mask and 32 == 0 }, onDone.takeIf { mask and 64 == 0 },
    positionCode.takeIf { mask and 128 == 0 }, extraId.takeIf { mask and 256 == 0 }
)
