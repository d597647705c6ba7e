/*
 * Shows CPS search results in a two-column grid and loads further pages as the list is scrolled.
 * The first page is requested from initListener, and each later page comes from the adapter's
 * load-more callback. Both requests go through the view model, whose page counter decides which
 * page is fetched. Every list the view model posts to searchResults is appended by the observer,
 * which then tells the adapter whether more pages may follow. Tapping an item opens its urlAd in
 * WccWebViewActivity.
 */
package com.cydalia.page.search

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.common.util.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.decoration.GridSpaceItemDecoration
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.net.model.search.SearchCpsModel
import com.cydalia.tbs.WccWebViewActivity
import kotlinx.android.synthetic.main.fragment_search_cps.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CpsFragment() : BaseVMFragment<CpsViewModel>() {

    companion object {

        fun newInstance(): CpsFragment {
            return CpsFragment()
        }
    }

    private val viewModel by lazy {
        getViewModel(CpsViewModel::class, null, null)
    }
    private val adapter by lazy {
        SearchCpsAdapter(
            this,
            R.layout.item_search_cps
        )
    }

    override fun getLayoutResId() = R.layout.fragment_search_cps

    override fun initListener() {
        // Requests the first page; the view model resolves the keyword once and reuses it for
        // every later page.
        viewModel.searchWithDefaultKeyword()
    }

    override fun initData() {
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as SearchCpsModel
            // A click does nothing when the fragment is detached or the item has no urlAd.
            activity?.run hostActivity@{
                item.urlAd?.run {
                    WccWebViewActivity.launcher.start(
                        this@hostActivity,
                        this
                    )
                }
            }
        }
        // The adapter calls this when the grid is scrolled to its end; the view model's own page
        // counter picks the next page number.
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                viewModel.searchWithDefaultKeyword()
            }
        }, rvSearchCps)
        adapter.disableLoadMoreIfNotFullPage()
    }

    override fun initView() {
        // Two columns, with a 10dp gap converted to pixels between cells.
        rvSearchCps.layoutManager = GridLayoutManager(context, 2)
        rvSearchCps.addItemDecoration(
            GridSpaceItemDecoration(
                ScreenUtil.dpToPx(
                    10f
                ).toInt(), false
            )
        )
        adapter.bindToRecyclerView(rvSearchCps)
        adapter.disableLoadMoreIfNotFullPage()
    }

    override fun initObservers() {
        viewModel.searchResults.observe(this, Observer { newData ->
            if (newData == null) {
                adapter.loadMoreComplete()
            } else if (newData.isEmpty()) {
                adapter.loadMoreEnd()
            } else {
                adapter.addData(newData)
                // A page shorter than pageSize is taken as the last one. For example, 13 items
                // against 20 ends loading, while exactly 20 leaves load-more open even if no more
                // items exist.
                if (newData.size < viewModel.pageSize) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
