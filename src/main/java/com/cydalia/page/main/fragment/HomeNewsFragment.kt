package com.cydalia.page.main.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ToastUtil
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.common.view.WccEmptyView
import com.cydalia.net.model.config.Element
import com.cydalia.net.model.news.NewsModel
import com.cydalia.page.main.adapter.HomeNewsAdapter
import com.cydalia.page.main.model.HomeNewsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * One news channel (a "newslist" element) as a list. News loads when the page is first shown;
 * with ads enabled one ad row is put after the third item. A long press closes a news item for
 * [CLOSE_DAYS] days; the list then reloads without it.
 */
class HomeNewsFragment : BaseVMFragment<HomeNewsViewModel>() {

    companion object {
        private const val KEY_ELEMENT = "element"
        private const val KEY_AD = "adEnabled"
        private const val KEY_CACHE = "useCache"
        private const val AD_ROW_TYPE = 5
        private const val AD_ROW_POSITION = 3
        private const val CLOSE_DAYS = 7

        fun newInstance(element: Element, adEnabled: Boolean, useCache: Boolean = false): HomeNewsFragment =
            HomeNewsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_ELEMENT, element)
                    putBoolean(KEY_AD, adEnabled)
                    putBoolean(KEY_CACHE, useCache)
                }
            }
    }

    // Looked up on each use: HomeFragment re-adds this same instance when it rebuilds its pager,
    // and the instance then has a new view-model store.
    private val viewModel: HomeNewsViewModel get() = getViewModel()

    // Full width (-1) and automatic height (null) for the ad rows.
    private val adapter by lazy { HomeNewsAdapter(this, null, -1, null) }

    private var loaded = false

    override fun getLayoutResId(): Int = R.layout.m_fragment_home_news

    override fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.homeNews_recyclerView)
        list.layoutManager = LinearLayoutManager(attachedContext)
        adapter.bindToRecyclerView(list)
    }

    override fun initData() {
    }

    override fun initObservers() {
        viewModel.getNewsLiveData().observe(viewLifecycleOwner) { showNews(it) }
        viewModel.getCloseMessageLiveData().observe(viewLifecycleOwner) {
            ToastUtil.instance.showShortRes(it)
            loadNews()
        }
        viewModel.getCloseErrorMessageLiveData().observe(viewLifecycleOwner) { ToastUtil.instance.showShortRes(it) }
    }

    override fun initListener() {
        adapter.setOnItemLongClickListener { _, _, position ->
            val news = adapter.getItem(position)
            val platform = requireArguments().getParcelable<Element>(KEY_ELEMENT)?.elementParams?.newsPlatform.orEmpty()
            if (news?.id != null) viewModel.doCloseNews(platform, news.id.toString(), CLOSE_DAYS, R.string.misc_news_closed)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            loadNews()
        }
    }

    private fun loadNews() {
        val args = requireArguments()
        val params = args.getParcelable<Element>(KEY_ELEMENT)?.elementParams
        viewModel.getNews(params?.newsPlatform, params?.channelId, "", System.currentTimeMillis(), args.getBoolean(KEY_CACHE))
    }

    /**
     * A failed load (null) or an empty channel shows the empty view.
     */
    private fun showNews(news: List<NewsModel>?) {
        val rows = news.orEmpty().toMutableList()
        if (rows.size >= AD_ROW_POSITION && requireArguments().getBoolean(KEY_AD)) {
            rows.add(AD_ROW_POSITION, NewsModel(AD_ROW_TYPE, null, null, null, null, null, null))
        }
        if (rows.isEmpty()) {
            adapter.setEmptyView(WccEmptyView(attachedContext))
        }
        adapter.setNewData(rows)
    }
}
