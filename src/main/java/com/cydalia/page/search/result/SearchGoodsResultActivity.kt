/*
 * Shows paged goods search results for one keyword in a two-column staggered grid. The keyword
 * arrives in the "key_keyword" extra. handleIntent, run from onViewReady and onNewIntent, clears
 * the list and starts a page-1 search, and scrolling to the end asks the view model for the next
 * page. The results observer appends each page, ends load-more, or swaps in an empty-state panel
 * with a CpsFragment. The page id for item clicks and the page-view report both come from an
 * elementTree that the config observer fills in, so they stay empty until config has arrived.
 */
package com.cydalia.page.search.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.decoration.GridSpaceItemDecoration
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.net.model.config.ElementTree
import com.cydalia.net.model.search.SearchResultModel
import com.cydalia.page.price.ComparePriceActivity
import com.cydalia.page.search.CpsFragment
import com.cydalia.page.search.SearchGoodsActivity
import com.cydalia.statistics.core.WccReportManager
import app.common.util.ScreenUtil
import app.config.ConfigManager
import app.config.launchElementByName
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchGoodsResultActivity : BaseVMActivity<SearchGoodsResultViewModel>() {

    companion object Navigator {
        /**
         * Puts the keyword under "key_keyword", the same key handleIntent reads back.
         */
        fun launch(context: Context, keyword: String) {
            context.startActivity(Intent(context, SearchGoodsResultActivity::class.java)
                .putExtras(Bundle().apply { putString("key_keyword", keyword) })
            )
        }
    }

    private val viewModel: SearchGoodsResultViewModel by viewModel()
    /**
     * Starts empty, and handleIntent compares each incoming keyword against it, so the same
     * keyword arriving twice does not trigger a second search.
     */
    private var keyword: String = ""
    private val adapter by lazy {
        SearchGoodsResultAdapter(this, R.layout.layout_search_result_item)
    }
    /**
     * Stays null until ConfigManager delivers a tree named "home_searchresult", so a click before
     * that passes an empty page id.
     */
    private var elementTree: ElementTree? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_goods_result
    }

    override fun onViewReady() {
        handleIntent(intent)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvKeyword).setOnClickListener {
            // Reopens the search input prefilled with the keyword currently shown, then finishes
            // so this result screen is not left on the back stack.
            SearchGoodsActivity.start(this, findViewById<TextView>(R.id.tvKeyword).text.toString())
            finish()
        }
        adapter.setOnItemClickListener { quickAdapter, _, index ->
            val result = quickAdapter.data[index] as SearchResultModel
            ComparePriceActivity.start(this, null, result.id, elementTree?.pageId?.toString() ?: "")
        }

        // Passes resetPage false so the view model continues from its own pageIndex instead of
        // restarting at page 1.
        adapter.setOnLoadMoreListener({ viewModel.search(keyword, false) }, findViewById(R.id.rvSearchResult))
        adapter.disableLoadMoreIfNotFullPage()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvSearchResult).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rvSearchResult).addItemDecoration(
            GridSpaceItemDecoration(
                ScreenUtil.dpToPx(10f).toInt(),
                false
            )
        )
        changeStatusBarColor(R.color.white, true)
        adapter.bindToRecyclerView(findViewById(R.id.rvSearchResult))
    }

    override fun initListener() {
        // A null value marks a failed request, so only the loading footer is stopped. An empty
        // list marks the last page, and it shows the empty state only when nothing was loaded
        // before.
        viewModel.results.observe(this) {
            if (null == it) {
                adapter.loadMoreComplete()
                return@observe
            }
            if (it.isEmpty()) {
                adapter.loadMoreEnd()
                if (adapter.data.isNullOrEmpty()) {
                    showEmptyState()
                }
                return@observe
            }
            adapter.addData(it)
            adapter.loadMoreComplete()
        }

        // 从配置中读取埋点
        ConfigManager.instance.homeLiveData.observe(this) {
            // Keeps the first tree whose pageName is "home_searchresult", or null when the config
            // or a matching tree is absent.
            this.elementTree =
                it?.elementTree?.find { tree -> tree.pageName == "home_searchresult" }
        }
    }

    /**
     * Hides the grid, shows the no-data panel and puts a new CpsFragment into the container.
     * handleIntent reverses the two visibilities for the next keyword.
     */
    private fun showEmptyState() {
        findViewById<RecyclerView>(R.id.rvSearchResult).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clNoData).visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, CpsFragment.newInstance())
            .commit()
    }

    private fun handleIntent(intent: Intent?) {
        intent?.let {
            val keyWord = it.getStringExtra("key_keyword")
            // A new intent carrying the current keyword returns here and keeps the results already
            // shown.
            if (keyWord == keyword) {
                return
            }
            keyword = keyWord!!
            findViewById<TextView>(R.id.tvKeyword).text = keyWord
            findViewById<RecyclerView>(R.id.rvSearchResult).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clNoData).visibility = View.GONE
            // Clears the previous keyword's items before the reset search, so its pages are not
            // mixed with the new ones.
            adapter.setNewData(null)
            // resetPage true makes the view model cancel any running request and start again at
            // page 1.
            viewModel.search(keyword, true)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Runs when this activity receives a new intent while it is alive, so a different keyword
        // replaces the results in place.
        handleIntent(intent)
    }

    /**
     * Runs on every resume, including the return from the price comparison screen, and uses
     * whatever elementTree the config observer has set by then.
     */
    override fun onResume() {
        super.onResume()
        // 发送页面浏览事件
        elementTree.launchElementByName(
            viewScope,
            WccReportManager.Companion.ActionEnum.ACTION_VIEW
        )
    }

}
