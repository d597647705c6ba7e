/*
 * Shows one product's price comparison page: the product header, a list of store prices under
 * three sort tabs, follow toggles, a banner, an ad slot and embedded web views. Price data arrives
 * through the view model's pricesInfo LiveData into bindPrices, which stores the list in prices
 * and passes it to setPrices. setPrices sorts that list in place through sortPrices according to
 * sortType and fills storeAdapter, collapsing long lists behind a footer until showAllStores is
 * set. The tab listener and the favorite observer re-run setPrices on the stored list, while
 * bindProductInfo is called from outside and records goodsId, which the favorite checkbox and the
 * onResume reload depend on. initTabs must run before bindPrices, because bindPrices selects
 * tabs[sortType].
 */
package com.cydalia.page.price

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.prefs.AppPrefs
import app.config.ConfigManager
import app.api.config.ApiConfig
import app.core.view.banner.BannerImageCreator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.cydalia.R
import com.cydalia.ads.gdt.GdtNativeView
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.common.view.WccTitle
import com.cydalia.net.model.config.AdConfig
import com.cydalia.net.model.config.ConfigElementInfo
import com.cydalia.net.model.price.BarcodeInfo
import com.cydalia.net.model.price.Overview
import com.cydalia.net.model.price.Price
import com.cydalia.net.model.price.PricesInfoModel
import com.cydalia.net.model.price.ProductInfo
import com.cydalia.page.account.LoginActivity
import com.cydalia.page.price.adapter.StoreListAdapter
import com.cydalia.page.price.viewmodel.NormalProductViewModel
import com.cydalia.tbs.WccWebViewActivity
import com.cydalia.tbs.WccX5WebView
import com.cydalia.view.banner.Banner
import com.cydalia.view.banner.IndicatorView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Back navigation pops this fragment only when the hosting activity is a ComparePriceActivity;
 * otherwise the back buttons do nothing.
 */
class NormalProductFragment : BaseVMFragment<NormalProductViewModel>() {
    private val viewModel: NormalProductViewModel by viewModel()
    /**
     * Created on first use and shared by initView, which attaches it to the RecyclerView, and
     * setPrices, which replaces its data and footer.
     */
    private val storeAdapter by lazy { StoreListAdapter(this, R.layout.item_store_list) }

    /**
     * Filled by initTabs in order 0..2, so a tab's index equals the sortType value it selects;
     * used to restore the selection after a refused or rebound tab.
     */
    private val tabs: MutableList<TabLayout.Tab> = arrayListOf()
    /**
     * Last list received in bindPrices; null before the first bind or after a null result.
     * setPrices sorts this same list object in place, so its order follows the latest sort.
     */
    private var prices: MutableList<Price>? = null
    /**
     * 0 sorts by price then distance, 1 by distance then price, and 2 shows only followed stores
     * ordered by price.
     */
    private var sortType = 0
    /**
     * Set by the footer tap and never cleared here, so later re-renders such as tab switches keep
     * the full list expanded.
     */
    private var showAllStores = false

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.fragment_normal_product

    /**
     * Stays 0 until bindProductInfo runs; the favorite checkbox ignores taps while it is 0, and
     * the onResume reload passes it to the view model.
     */
    private var goodsId: Long = 0

    /**
     * Login state captured at construction, compared in onResume to detect a login or logout that
     * happened while the page was hidden.
     */
    private var loggedIn: Boolean = AppPrefs.INSTANCE.isLogin

    override fun initData() {
        // priceType 1 opens the store map page with the store id and the saved coordinates;
        // priceType 2 opens urlAd, falling back to url; any other type, or both links blank, does
        // nothing.
        storeAdapter.setOnItemClickListener { adapter, _, position ->
            val price = adapter.data[position] as Price
            if (price.priceType == 1) {
                activity?.let {
                    WccWebViewActivity.launcher.start(
                        it,
                        ApiConfig.INSTANCE.apiBaseUrl + ApiConfig.storeMapPath + "?store_id=" + price.storeId +
                                "&lat=" + AppPrefs.INSTANCE.lat + "&lon=" + AppPrefs.INSTANCE.lon
                    )
                }
                return@setOnItemClickListener
            }
            if (price.priceType == 2) {
                if (!price.urlAd.isNullOrBlank()) {
                    context?.let {
                        WccWebViewActivity.launcher.start(
                            it,
                            price.urlAd
                        )
                    }
                } else if (!price.url.isNullOrBlank()) {
                    context?.let {
                        WccWebViewActivity.launcher.start(
                            it,
                            price.url
                        )
                    }
                }
            }
        }
        // Only the heart view is handled. Logged-out users are sent to login; otherwise the follow
        // request is chosen from the store's current isFavorite, and a true emission from
        // viewModel.favorite re-renders the list.
        storeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (view!!.id == R.id.vHeart) {
                    if (AppPrefs.INSTANCE.isLogin) {
                        val price = storeAdapter.data[position] as Price
                        val store = price.store
                        if (!store.isFavorite) {
                            viewModel.followStore(store, store.storeId, store.storeType)
                        } else {
                            viewModel.unFollowStore(store, store.storeId, store.storeType)
                        }

                    } else {
                        context?.let { LoginActivity.start(it) }
                    }
                }
            }

        })
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The followed-stores tab requires login. Because sortType is not yet updated,
                // selecting tabs[sortType] returns to the previous tab and fires this listener
                // again with the old position, which re-renders with the old sort.
                if (tab.position == 2 && !AppPrefs.INSTANCE.isLogin) {
                    context?.let { LoginActivity.start(it) }
                    requireView().findViewById<TabLayout>(R.id.tabLayout).selectTab(tabs[sortType])
                    return
                }
                // Re-renders from the stored list, or from an empty list when nothing has been
                // bound yet.
                sortType = tab.position
                setPrices(prices ?: mutableListOf())
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        requireView().findViewById<CheckBox>(R.id.ivFavorite)
            .setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                // Checking while logged out is reverted and leads to login; unchecking while
                // logged out falls through to the goodsId check.
                if (isChecked && !AppPrefs.INSTANCE.isLogin) {
                    context?.let { LoginActivity.start(it) }
                    requireView().findViewById<CheckBox>(R.id.ivFavorite).setChecked(false)
                    return@setOnCheckedChangeListener
                }
                if (goodsId == 0L) return@setOnCheckedChangeListener
                if (isChecked) {
                    viewModel.followGoods(goodsId)
                } else {
                    // The unfollow call takes a list of ids, so the single id is wrapped.
                    viewModel.unFollowGoods(mutableListOf(goodsId))
                }
            }

        // The title bar's back button reuses ivBack's click listener; callOnClick runs it even
        // while ivBack is hidden, which happens exactly when the title bar is shown.
        requireView().findViewById<WccTitle>(R.id.wccTitle).setLeftBackListener {
            requireView().findViewById<ImageView>(R.id.ivBack).callOnClick()
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (activity as? ComparePriceActivity) ?.popFragment()
        }
    }

    override fun initView() {
        // Tabs must exist before any bindPrices call indexes tabs[sortType].
        initTabs()
        requireView().findViewById<RecyclerView>(R.id.rvStore)
            .setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        requireView().findViewById<RecyclerView>(R.id.rvStore).setAdapter(storeAdapter)
        val indicator = IndicatorView(context)
        indicator.setIndicatorColor(Color.DKGRAY)
        indicator.setIndicatorSelectorColor(Color.WHITE)
        val banner: Banner = requireView().findViewById<Banner>(R.id.banner)
        banner.setIndicator(indicator)
        banner.setViewCreator(BannerImageLoader())
        // The banner shows three copies of the default image; bannerImages is already initialised
        // here because property initialisers run at construction, before initView.
        banner.setBannerData(bannerImages, 0)
    }

    override fun initListener() {
    }

    override fun initObservers() {
        val configManager = ConfigManager.getInstance()
        configManager.adConfigLiveData.observe(this) { adConfig: AdConfig? ->
            showAdBanner(
                adConfig
            )
        }
        configManager.scanLiveData.observe(this) { info: ConfigElementInfo? ->
            val tree = info?.elementTree?.firstOrNull { it.pageName == "scan_result" } ?: return@observe
            val components = tree.components
            components?.let { componentInfos ->
                componentInfos.filter { it.componentName == "scan_result_resultdetail" }.getOrNull(0)?.let { componentInfo ->
                    componentInfo.elements
                        ?.filter { it.elementName == "scan_result_resultdetail_declaration" }
                        ?.firstOrNull()?.let { elementInfo ->
                            if (!elementInfo.elementDisplayName.isNullOrBlank()) {
                                requireView().findViewById<TextView>(R.id.tvDisclaimer)
                                    .setText(elementInfo.elementDisplayName)
                            }
                        }
                }
            }
        }
        // A null result clears the list and hides the price cards inside bindPrices.
        viewModel.pricesInfo.observe(this) { info: PricesInfoModel? ->
            bindPrices(info)
        }
        // Only a true emission re-renders, which refreshes the heart icons and the followed-only
        // filter of tab 2; false is ignored.
        viewModel.favorite.observe(this) { t: Boolean ->
            if (t) {
                setPrices(prices!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reload prices when the login state changed while the page was hidden
        val isLogin = AppPrefs.INSTANCE.isLogin
        // Reloads only on a change, for example after logging in through LoginActivity from tab 2
        // and returning, so prices and follow flags match the new account.
        if (loggedIn != isLogin) {
            viewModel.getPriceInfo(goodsId)
            loggedIn = isLogin
        }
    }

    private fun initTabs() {
        // Builds exactly three tabs with a custom view; the third hides its sort arrow and mask
        // because it filters rather than toggles an order.
        for (i in 0..2) {
            requireView().findViewById<TabLayout>(R.id.tabLayout)
                .addTab(requireView().findViewById<TabLayout>(R.id.tabLayout).newTab())
            val tab = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            tab?.let {
                it.setCustomView(R.layout.item_tab_sort)
                it.customView?.let { view ->
                    val tv = view.findViewById<TextView>(R.id.tvSortName)
                    val icon = view.findViewById<ImageView>(R.id.ivSortArrow)
                    if (i == 0) {
                        tv.text = "价格"
                    } else if (i == 1) {
                        tv.text = "距离"
                    } else if (i == 2) {
                        icon.visibility = View.GONE
                        view.findViewById<View>(R.id.mask).visibility = View.GONE
                        tv.text = "我关注的"
                    }
                }
                tabs.add(it)
            }
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).setTabMode(TabLayout.MODE_FIXED)
    }

    private fun showAdBanner(adConfig: AdConfig?) {
        // Needs an attached activity and a non-null config; if no ad space named
        // "scan_result_bottombanner_ad" exists, no ad is loaded.
        val act = activity ?: return
        adConfig?:return
        adConfig.adSpace?.firstOrNull { it.name == "scan_result_bottombanner_ad" }?.let { adSpaceInfo ->
            requireView().findViewById<GdtNativeView>(R.id.gdtNative)
                .loadAd(act, "YOUR_GDT_POS_ID", adSpaceInfo.pageId, adSpaceInfo.componentId, null, true, 1, false)
        }
    }

    fun bindProductInfo(
        productInfo: ProductInfo,
        barcodeInfo: BarcodeInfo?,
        overview: Overview?
    ) {
        // When barcodeInfo is present, the country icon is hidden for a null or in-China overview,
        // or for a blank prefixImage. When barcodeInfo is null, the icon keeps its current
        // visibility.
        barcodeInfo?.let {
            if (overview == null || overview.inChina) {
                requireView().findViewById<ImageView>(R.id.ivCountryIcon).visibility = View.GONE
            } else {
                if (!barcodeInfo.prefixImage.isNullOrBlank()) {
                    ImageLoader.INSTANCE.displayFragmentImage(
                        this,
                        barcodeInfo.prefixImage,
                        requireView().findViewById(R.id.ivCountryIcon)
                    , null, null, null)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivCountryIcon).visibility = View.GONE
                }
            }
        }
        // Synced only for logged-in users; the isPressed guard in the checkbox listener keeps this
        // from sending a follow request.
        if (AppPrefs.INSTANCE.isLogin) {
            overview?.let {
                requireView().findViewById<CheckBox>(R.id.ivFavorite).setChecked(it.isFavorite)
            }
        }
        requireView().findViewById<TextView>(R.id.tvGoodsName).text =
            "${productInfo.name} ${productInfo.spec ?: ""}"
        requireView().findViewById<TextView>(R.id.tvCountry).text =
            "${productInfo.countryName ?: ""}${if (!productInfo.countryName.isNullOrBlank() && !productInfo.brand.isNullOrBlank()) "-" else ""}${productInfo.brand ?: ""}"
        goodsId = productInfo.id
        val icon = productInfo.image
        // Without an image, the plain title bar replaces the image header and its overlaid back
        // button.
        if (icon.isNullOrEmpty()) {
            requireView().findViewById<FrameLayout>(R.id.flGoodsIcon).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.flGoodsIcon).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            ImageLoader.INSTANCE.displayFragmentImage(
                this@NormalProductFragment,
                icon,
                requireView().findViewById<ImageView>(R.id.ivGoodsIcon)
            , null, null, null)
        }

        // Each embedded web view is shown and loaded only when its link is non-blank; otherwise it
        // is hidden.
        if (productInfo.thermalGoodsLink.isNullOrBlank()) {
            requireView().findViewById<WccX5WebView>(R.id.webViewCps).visibility = View.GONE
        } else {
            requireView().findViewById<WccX5WebView>(R.id.webViewCps).visibility = View.VISIBLE
            requireView().findViewById<WccX5WebView>(R.id.webViewCps)
                .handleUrl(productInfo.thermalGoodsLink)
        }

        if (productInfo.productDetailsLink.isNullOrBlank()) {
            requireView().findViewById<WccX5WebView>(R.id.webViewProductDetail).visibility =
                View.GONE
        } else {
            requireView().findViewById<WccX5WebView>(R.id.webViewProductDetail).visibility =
                View.VISIBLE
            requireView().findViewById<WccX5WebView>(R.id.webViewProductDetail)
                .handleUrl(productInfo.productDetailsLink)
        }
    }

    private val bannerImages = listOf(
        R.mipmap.banner_default,
        R.mipmap.banner_default,
        R.mipmap.banner_default
    )


    /**
     * A null info clears the list and hides both cards. Otherwise the list is rendered and the
     * history card is shown only for a non-blank historyUrl. The final selectTab hits the already
     * selected tab, which goes to the empty onTabReselected, so no second render occurs.
     */
    fun bindPrices(info: PricesInfoModel?) {
        if (info == null) {
            prices = null
            storeAdapter.setNewData(null)
            requireView().findViewById<CardView>(R.id.cvPrice).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cvPriceHistory).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.cvPrice).visibility = View.VISIBLE
            prices = info.prices
            setPrices(prices!!)
            requireView().findViewById<CardView>(R.id.cvPrice).visibility = View.VISIBLE
            info.meta?.let {
                if (!it.historyUrl.isNullOrBlank()) {
                    requireView().findViewById<CardView>(R.id.cvPriceHistory).visibility =
                        View.VISIBLE
                    // The host activity is set before the URL is loaded into the history web view.
                    activity?.let { act ->
                        requireView().findViewById<WccX5WebView>(R.id.webViewPriceHistory)
                            .setHostActivity(act)
                    }
                    requireView().findViewById<WccX5WebView>(R.id.webViewPriceHistory)
                        .handleUrl(it.historyUrl)
                } else {
                    requireView().findViewById<CardView>(R.id.cvPriceHistory).visibility = View.GONE
                }
            } ?: run {
                requireView().findViewById<CardView>(R.id.cvPriceHistory).visibility = View.GONE
            }
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).selectTab(tabs[sortType])
    }


    private fun setPrices(priceList: MutableList<Price>) {
        sortPrices(priceList)

        // Tab 2 ignores showAllStores and the footer and shows every followed store ordered by
        // price.
        if (sortType == 2) {
            val list = priceList.filter { it.store.isFavorite }.sortedBy { it.priceNow.toFloat() }
            storeAdapter.removeAllFooterView()
            storeAdapter.setNewData(list)
        } else {
            // Lists longer than three collapse. With 5 prices, rows 0..2 are shown and the footer
            // reports 5 - 3 = 2 more stores.
            if (priceList.size > 3) {
                if (!showAllStores) {
                    // Show the first three stores and a footer that expands the full list
                    val v = LayoutInflater.from(context).inflate(R.layout.item_store_footer, null)
                    val tvNearly = v.findViewById<TextView>(R.id.tvNearly)
                    tvNearly.text = "周边还有${priceList.size - 3}家超市"
                    storeAdapter.removeAllFooterView()
                    storeAdapter.addFooterView(v)
                    // The captured priceList is the already-sorted list, so expanding keeps the
                    // current order.
                    tvNearly.setOnClickListener {
                        storeAdapter.removeAllFooterView()
                        storeAdapter.setNewData(priceList)
                        showAllStores = true
                    }
                    storeAdapter.setNewData(
                        priceList.slice(0..2)
                    )
                } else {
                    storeAdapter.setNewData(
                        priceList
                    )
                }
            } else {
                storeAdapter.setNewData(priceList)
            }
        }
    }

    /**
     * Sorts in place, which also reorders the list held in prices, because setPrices receives that
     * same object.
     */
    private fun sortPrices(list: MutableList<Price>) {
        when (sortType) {
            // Ties are broken by the second key. Two stores at 9.9 with distances 300 and 120 are
            // ordered 120 first. Type 2 uses price order before filtering.
            0, 2 -> {
                list.sortWith(compareBy({ it.priceNow.toFloat() }, { it.store.distance }))
            }

            1 -> {
                list.sortWith(compareBy({ it.store.distance }, { it.priceNow.toFloat() }))
            }

            else -> {

            }
        }
    }

    /**
     * Glide loads each banner datum, here a drawable resource id, into an ImageView stretched to
     * fill the slot; a tap shows the page position as a toast.
     */
    class BannerImageLoader : BannerImageCreator {
        override fun createView(context: Context, position: Int, data: Any): View {
            val imageView = ImageView(context)
            imageView.setScaleType(ImageView.ScaleType.FIT_XY)
            Glide.with(imageView)
                .load(data)
                .into(imageView)
            imageView.setOnClickListener {
                Toast.makeText(context, position.toString(), Toast.LENGTH_LONG).show()
            }
            return imageView
        }
    }

    override fun onDestroyView() {
        // Ads are released while the view still exists, before super tears it down; the safe call
        // skips this when no view was created.
        view?.findViewById<GdtNativeView>(R.id.gdtNative)?.destroyAds(activity, "YOUR_GDT_POS_ID")
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments: product and price data arrive later through bindProductInfo and the
         * view model.
         */
        fun newInstance(): NormalProductFragment {
            return NormalProductFragment()
        }
    }
}
