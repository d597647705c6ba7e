/*
 * Binds each AdSpace item to an automation SDK banner view. convert first styles the indicator
 * dots and attaches a click listener. It then loads the banner from the item's first non-height
 * config and sizes it from the height config. A click is reported through reportAdClick and then
 * checked against the login state, which calls the callback from setLoginCallback for a logged-out
 * user.
 */
package com.cydalia.page.main.adapter

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixderex.automk.triggerview.SSYAutomationSDKBannerView
import com.cydalia.R
import com.cydalia.common.base.BaseApplication
import com.cydalia.net.model.config.AdSpace
import com.cydalia.statistics.bean.AdStatBean
import com.cydalia.statistics.core.WccReportManager
import app.core.misc.CommonParams
import app.common.util.DensityUtil
import app.common.util.GsonHolder
import app.image.loader.ImageViewLoader
import app.prefs.AppPrefs
import com.automation.banner.listener.BannerEventListener

const val CONFIGS_HEIGHT = "height"
const val DEFAULT_PICTURE_HEIGHT = "150" // 单位dp

class AutoMkAdapter(layoutResId: Int, datas: MutableList<AdSpace>?) :
    BaseQuickAdapter<AdSpace, BaseViewHolder>(layoutResId, datas) {

    /**
     * The fallback is 150 dp, used when the height config value is not a number.
     */
    private val defaultHeight: Float = DEFAULT_PICTURE_HEIGHT.toFloat()
    private val selectPointColor = ContextCompat.getColor(
        BaseApplication.getInstance().applicationContext, R.color.theme
    )
    /**
     * This stays null until setLoginCallback is called, so until then a logged-out click is only
     * reported.
     */
    private var loginCallback: ((Boolean) -> Unit)? = null
    private val normalPointColor = Color.WHITE

    override fun convert(
        helper: BaseViewHolder,
        item: AdSpace?
    ) {
        val banner = helper.getView<SSYAutomationSDKBannerView>(R.id.bannerContent)
        banner.setImageLoader(ImageViewLoader())
        banner.setPointBottomMargin(20)
        banner.setPointSize(20)
        banner.setSelectPointBgColor(selectPointColor)
        banner.setNomalPointBgColor(normalPointColor)

        // A new listener is bound on every convert, so the click report uses the item the recycled
        // row currently shows.
        banner.bindBannerListener(object : BannerEventListener {
            override fun onBannerEmpty(view: View?, isEmpty: Boolean) {
                // 处理空白广告位
                if (isEmpty) {
                    view?.visibility = View.GONE
                } else {
                    view?.visibility = View.VISIBLE
                }
            }

            // The click is reported whether or not the user is logged in. The result is true only
            // for a logged-in user, and a logged-out click invokes the login callback with true.
            override fun onBannerClick(view: View?, adId: Int, url: String?): Boolean {
                reportAdClick(item)
                if (AppPrefs.INSTANCE.isLogin()) {
                    return true
                } else {
                    loginCallback?.invoke(true)
                    return false
                }
            }
        })

        // Any exception while reading configs, loading or sizing is caught and dropped, which
        // leaves the banner in whatever state it already had.
        try {
            val posId = CommonParams.getParams()
            if (!item?.configs.isNullOrEmpty()) {
                // 用第一个非高度配置的值加载广告
                item?.configs?.find { it.name != CONFIGS_HEIGHT }?.let {
                    // The refresh time is stored only when a loadable config exists, and a null
                    // config value loads with an empty string.
                    AppPrefs.INSTANCE.setBannerRefreshTime(System.currentTimeMillis())
                    banner.loadBanners(it.value ?: "", posId)
                }
                // 根据配置设置高度
                if (item?.configs?.find { it.name == CONFIGS_HEIGHT } != null) {
                    val layoutParams = banner.layoutParams as ConstraintLayout.LayoutParams
                    // For example, a value of "200" gives 200 dp in pixels, a null value gives
                    // 150, and "abc" falls to defaultHeight. Without a height config, the layout
                    // height is left unchanged.
                    val height = try {
                        item.configs?.find { it.name == CONFIGS_HEIGHT }?.value?.toFloat()
                            ?: DEFAULT_PICTURE_HEIGHT.toFloat()
                    } catch (e: Exception) {
                        defaultHeight
                    }
                    layoutParams.height = DensityUtil.instance.dpToPx(mContext, height)
                }
            }
        } catch (e: Exception) {
        }
    }

    // 刷新数据
    fun refreshData() {
        notifyDataSetChanged()
    }

    // 设置登录回调
    fun setLoginCallback(block: (Boolean) -> Unit) {
        loginCallback = block
    }

    // 广告点击上报
    fun reportAdClick(data: AdSpace?) {
        // Null data reports nothing. Otherwise one ad-click record is added with the item's page,
        // component and ad ids, its keyword and a fixed JSON payload.
        data?.let {
            WccReportManager.instance
                .addReport(
                    data.pageId,
                    data.componentId,
                    data.id,
                    WccReportManager.Companion.ActionEnum.ACTION_AD_CLICK,
                    "", GsonHolder.instance.gson.toJson(
                        AdStatBean(
                            "yingyu",
                            ""
                        )
                    ),
                    data.keyword
                )
        }
    }
}
