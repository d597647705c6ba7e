/*
 * Everything is driven by ConfigManager LiveData. Each news config update finds the news_news page
 * and rebinds it. bindTree stores the tree for reporting, turns the first non-empty news component
 * into pager tabs, and turns the first non-empty other component into the horizontal entry row.
 * Entry taps and every resume report through the stored tree on viewScope; until a tree arrives,
 * newsTree is null and those calls get null.
 */
package com.cydalia.page.main.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.config.ConfigManager
import app.config.launchComponentAction
import app.config.launchElementByName
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.common.base.BaseViewPager2Adapter
import com.cydalia.net.model.config.Component
import com.cydalia.net.model.config.ElementTree
import com.cydalia.page.main.adapter.HomeEntertainmentAdapter
import com.cydalia.page.main.model.EntertainmentModel
import com.cydalia.statistics.core.WccReportManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Joy tab, built from the "news_news" page of the news config: a "news" component becomes the
 * channel tabs (one HomeNewsFragment each), any other component the row of entertainment entries,
 * whose taps run the element's redirect (game centre, web page) and are reported.
 */
class EntertainmentFragment : BaseVMFragment<EntertainmentModel>() {

    private val entryAdapter by lazy { HomeEntertainmentAdapter(this, R.layout.m_item_home_entertainment, null) }
    private var newsTree: ElementTree? = null
    /**
     * Name of the component shown in the entry row, sent with each tap report; it is empty when no
     * such component exists.
     */
    private var entryComponent: String = ""
    /**
     * Read only when the channel pages are built, so a later ad config change does not reach pages
     * that already exist.
     */
    private var newsAdEnabled = false
    private var mediator: TabLayoutMediator? = null

    override fun getLayoutResId(): Int = R.layout.m_fragment_entertainment

    override fun initView() {
        val entries = requireView().findViewById<RecyclerView>(R.id.mainMenu_entertainment)
        entries.layoutManager = LinearLayoutManager(attachedContext, RecyclerView.HORIZONTAL, false)
        entries.adapter = entryAdapter
    }

    override fun initData() {
    }

    override fun initObservers() {
        val config = ConfigManager.getInstance()
        // True only when the config, its newsAd part and enable are all present and enable is
        // true.
        config.adConfigLiveData.observe(viewLifecycleOwner) { newsAdEnabled = it?.newsAd?.enable == true }
        config.newsLiveData.observe(viewLifecycleOwner) { info ->
            info?.elementTree?.firstOrNull { it.pageName == NEWS_PAGE }?.let { bindTree(it) }
        }
    }

    override fun initListener() {
        entryAdapter.setOnItemClickListener { _, _, position ->
            newsTree.launchComponentAction(viewScope, WccReportManager.Companion.ActionEnum.ACTION_CLICK,
                entryComponent, position, activity)
        }
    }

    override fun onResume() {
        super.onResume()
        newsTree.launchElementByName(viewScope, WccReportManager.Companion.ActionEnum.ACTION_VIEW)
    }

    override fun onDestroyView() {
        // The mediator is detached along with the view, so it stops following a pager and tabs
        // that are being destroyed.
        mediator?.detach()
        super.onDestroyView()
    }

    private fun bindTree(tree: ElementTree) {
        newsTree = tree
        val components = tree.components.orEmpty()
        // Only the first component of each kind is used. If no news component has elements, the
        // channel pages stay as they were.
        components.firstOrNull { it.componentType == NEWS_TYPE && !it.elements.isNullOrEmpty() }?.let { bindChannels(it) }
        val entries = components.firstOrNull { it.componentType != NEWS_TYPE && !it.elements.isNullOrEmpty() }
        entryComponent = entries?.componentName ?: ""
        // A null list empties the row, and the row is hidden when there is no entry component.
        entryAdapter.setNewData(entries?.elements?.toMutableList())
        requireView().findViewById<View>(R.id.mainMenu_entertainment).visibility =
            if (entries == null) View.GONE else View.VISIBLE
    }

    private fun bindChannels(component: Component) {
        val channels = component.elements.orEmpty()
        val pager = requireView().findViewById<ViewPager2>(R.id.viewPagerNews)
        val tabs = requireView().findViewById<TabLayout>(R.id.tabLayoutNews)
        // The old mediator is detached before the adapter is replaced, so the tabs are rebuilt for
        // the new channels.
        mediator?.detach()
        pager.adapter = BaseViewPager2Adapter(this, channels.map { HomeNewsFragment.newInstance(it, newsAdEnabled) })
        // Every channel page stays alive offscreen, so 6 channels keep all 6 fragments. The caller
        // passes only non-empty lists, which keeps this at 1 or more.
        pager.offscreenPageLimit = channels.size
        mediator = TabLayoutMediator(tabs, pager) { tab, position ->
            tab.text = channels[position].elementDisplayName
        }.also { it.attach() }
        // A single channel shows its page without the tab strip.
        tabs.visibility = if (channels.size > 1) View.VISIBLE else View.GONE
    }

    private companion object {
        const val NEWS_PAGE = "news_news"
        const val NEWS_TYPE = "news"
    }
}
