/*
 * Shows a list of courier names with sticky group headers, a letter side bar and a search box, and
 * opens the result screen when an item is tapped. initListener asks the ViewModel for data, and
 * the observers in initObservers fill displayedItems for the adapter and allItems as the cache
 * that search filters. Search results and a blank search box both replace displayedItems, and each
 * replacement asks the ViewModel for new side-bar letters, which come back through
 * sortKeysLiveData. Every onResume after the first requests the list again.
 */
package com.cydalia.page.express.fragment

import android.app.Activity
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ToastUtil
import app.widget.recycler.sticky.decoration.listener.GroupListener
import com.chad.library.adapter.base.decoration.StickyItemDecoration
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.common.view.SideBar
import com.cydalia.common.view.WccEmptyView
import com.cydalia.common.view.WccInputEditText
import com.cydalia.net.model.express.ExpressNameItem
import com.cydalia.page.express.ExpressResultActivity
import com.cydalia.page.express.adapter.ExpressNameAdapter
import com.cydalia.page.express.model.AllExpressModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AllExpressFragment : BaseVMFragment<AllExpressModel>() {

    /**
     * Built on first use and shared by the full list and search results, so both show the same
     * empty view.
     */
    private val emptyView by lazy {
        WccEmptyView(attachedContext, null, 0, 4)
    }

    companion object {
        /**
         * The two values are stored under the keys that initListener reads back, and it falls back
         * to "" when a key is missing.
         */
        fun newInstance(expressCode: String, spm: String): AllExpressFragment {
            val args = Bundle()
            args.putString("expressCode", expressCode)
            args.putString("spm", spm)
            val fragment = AllExpressFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: AllExpressModel by viewModel()

    /**
     * The adapter holds this same list object, so every change is followed by
     * notifyDataSetChanged. Header, side-bar and click positions all index into it.
     */
    private val displayedItems = mutableListOf<ExpressNameItem>()
    private var adapter: ExpressNameAdapter? = null
    private var expressCode = ""
    private var spm = ""
    /**
     * Lets onResume skip the first resume, because initListener has already made that request.
     */
    private var firstResume = true

    // 常用快递列表
    private val commonUseItems = mutableListOf<ExpressNameItem>()
    // 全量快递列表（从 ViewModel 获取后缓存，用于搜索过滤）
    private val allItems = mutableListOf<ExpressNameItem>()
    private var loaded = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_express_all_list
    }

    override fun initView() {
        requireView().findViewById<WccInputEditText>(R.id.allExpress_et_search)
            .setEtImeOptions(EditorInfo.IME_ACTION_SEARCH)

        val commonUseExpressTitle = attachedContext.getString(R.string.Express_common_use_express_title)
        val linearLayoutManager = LinearLayoutManager(attachedContext)

        requireView().findViewById<RecyclerView>(R.id.allExpress_recyclerView).layoutManager =
            linearLayoutManager

        // 第一个参数为列表项布局
        adapter = ExpressNameAdapter(R.layout.item_express_name, displayedItems)
        requireView().findViewById<RecyclerView>(R.id.allExpress_recyclerView).adapter =
            adapter

        requireView().findViewById<RecyclerView>(R.id.allExpress_recyclerView)
            .addItemDecoration(StickyItemDecoration(attachedContext, object : GroupListener {

                // An empty sortKey marks a common-use item and gets the localized title as its
                // header. For example, "" gives the common-use title and "B" gives "B".
                override fun getGroupName(position: Int): String? {
                    if (displayedItems.isEmpty()) return ""
                    val sortKey = displayedItems[position].sortKey
                    return if ("" == sortKey)
                        commonUseExpressTitle
                    else sortKey
                }
                // A header is drawn wherever the sortKey differs from the previous row. For keys
                // "", "", "A", positions 0 and 2 start groups, so items with the same key must be
                // next to each other.
                override fun isFirstInGroup(position: Int): Boolean {
                    if (position == 0) return true
                    val sortKey = displayedItems[position].sortKey
                    val lastSortKey = displayedItems[position - 1].sortKey
                    return sortKey != lastSortKey
                }
            }))
    }

    override fun initData() {
        // The search key (IME_ACTION_SEARCH is set in initView) filters whatever allItems holds at
        // that moment. The result arrives through searchedExpressLiveData into showSearchResults.
        requireView().findViewById<WccInputEditText>(R.id.allExpress_et_search)
            .setEtEditorListener { _, _ ->
                val input = requireView().findViewById<WccInputEditText>(R.id.allExpress_et_search)
                    .getInputTextInfo()
                viewModel.filterByName(input, allItems)
            }

        // Typing non-blank text does not filter. Only the search action filters, and only blank
        // text restores the full list.
        requireView().findViewById<WccInputEditText>(R.id.allExpress_et_search).setEtTextChangeListener { s ->
            if (s != null && s.isBlank()) {
                restoreAllItems()
            }
        }

        // The letter is looked up in displayedItems, so during a search it jumps within the search
        // results.
        requireView().findViewById<SideBar>(R.id.allExpress_slideBar).setOnItemLetterTouchListener { letter ->

            val index = viewModel.getSortKeyIndex(letter, displayedItems)

            // getSortKeyIndex returns -1 when no displayed item has that letter. The touch is then
            // ignored.
            if (index != -1) {

                val recyclerView = requireView().findViewById<RecyclerView>(R.id.allExpress_recyclerView)

                smoothScrollToPosition(recyclerView, index)
            }
        }

        // adapter is null until initView runs. If it is still null here, the ?. call registers
        // nothing.
        adapter?.setOnItemClickListener { _, _, position ->
            openExpressResult(position)
        }

        requireView().findViewById<ImageView>(R.id.allExpress_iv_back).setOnClickListener {
            (attachedContext as Activity).finish()
        }
    }

    /**
     * Observers are bound to the fragment's own lifecycle.
     */
    override fun initObservers() {
        // 快递列表更新
        viewModel.expressListLiveData.observe(this) { items ->
            showItems(items)
        }

        // 错误消息
        viewModel.errorMessage.observe(this, MessageObserver)

        // 搜索结果
        viewModel.searchedExpressLiveData.observe(this) { items ->
            showSearchResults(items)
        }

        // 合并后的快递列表
        viewModel.allExpressLiveData.observe(this) { items ->
            allItems.clear()
            // Replaced as a whole on each emission, so a search always filters the latest merged
            // list.
            allItems.addAll(items)
        }

        // 常用快递列表
        viewModel.commonUseExpressLiveData.observe(this) { items ->
            loaded = true
            commonUseItems.clear()
            commonUseItems.addAll(items)
        }

        // SideBar 排序关键字
        viewModel.sortKeysLiveData.observe(this) { keys ->
            requireView().findViewById<SideBar>(R.id.allExpress_slideBar).setIndexText(keys as ArrayList<String>)
        }
    }

    /**
     * expressCode and spm must be read before any item click, because openExpressResult passes
     * them on.
     */
    override fun initListener() {
        arguments?.let {
            expressCode = it.getString("expressCode", "")
            spm = it.getString("spm", "")
        }

        // 从 ViewModel 请求快递列表
        viewModel.doRequestAllExpressData()
    }

    override fun onResume() {
        super.onResume()

        if (firstResume) {
            firstResume = false
        }else {
            // A reload emits through expressListLiveData into showItems, which replaces any search
            // results currently shown.
            viewModel.doRequestAllExpressData()
        }
    }

    private object MessageObserver : Observer<String?> {
        override fun onChanged(value: String?) {
            // A null message is shown as an empty string.
            ToastUtil.instance.showInternal(value ?: "")
        }
    }

    /**
     * 显示快递列表。
     */
    private fun showItems(items: List<ExpressNameItem>) {
        // Same steps as showSearchResults. An empty list shows emptyView and clears the side bar.
        // Otherwise initSortKeys rebuilds the letters asynchronously through sortKeysLiveData.
        displayedItems.clear()
        displayedItems.addAll(items)
        adapter?.notifyDataSetChanged()

        if (items.isEmpty()) {
            adapter?.emptyView = emptyView
            requireView().findViewById<SideBar>(R.id.allExpress_slideBar).setIndexText(arrayListOf())
        } else {
            viewModel.initSortKeys(displayedItems)
        }
    }

    /**
     * 显示搜索结果。
     */
    private fun showSearchResults(items: List<ExpressNameItem>) {
        displayedItems.clear()
        displayedItems.addAll(items)
        adapter?.notifyDataSetChanged()

        if (items.isEmpty()) {
            adapter?.emptyView = emptyView
            requireView().findViewById<SideBar>(R.id.allExpress_slideBar).setIndexText(arrayListOf())
        } else {
            viewModel.initSortKeys(displayedItems)
        }
    }

    /**
     * 恢复显示全量列表。
     */
    private fun restoreAllItems() {
        displayedItems.clear()
        // Copies the merged cache rather than the last expressListLiveData value.
        displayedItems.addAll(allItems)
        adapter?.notifyDataSetChanged()
        viewModel.initSortKeys(displayedItems)
    }

    private fun openExpressResult(index: Int) {
        val item = displayedItems[index].also {
            // The tap is recorded as common use before the result screen starts. Null com,
            // expressId and img are passed on as "".
            viewModel.addCommonUseRecord(it)
        }
        ExpressResultActivity.start(
            attachedContext,
            expressCode,
            item.com ?: "",
            item.expressId ?: "",
            item.img ?: "",
            item.expressName,
            false,
            spm = spm
        )
    }

    private fun smoothScrollToPosition(recyclerView: RecyclerView, position: Int) {
        val firstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
        val lastVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))

        // With first visible 300 and target 20, the gap is 280, which is more than 100. The list
        // jumps to 70 and then animates the remaining 50 rows.
        if (position < firstVisibleItemPosition) {
            if (firstVisibleItemPosition - position > 100) { // 如果目标位置远小于当前可见项，直接跳转
                recyclerView.scrollToPosition(position + 50)
            }
            recyclerView.smoothScrollToPosition(position)
        } else if (position <= lastVisibleItemPosition) {
            // The target is on screen, so its child index is the position minus the first visible
            // position. For first 10 and target 13, child 3 is scrolled by its top until it sits
            // at the top edge.
            val movePosition = position - firstVisibleItemPosition
            if (movePosition >= 0 && movePosition < recyclerView.childCount) {
                val top = recyclerView.getChildAt(movePosition).top
                recyclerView.smoothScrollBy(0, top)
            }
        } else {
            // With first 10 and target 200, the list jumps to 150 first.
            // scrollToPositionWithOffset then places 200 at the top without animation.
            if (position - firstVisibleItemPosition > 100) { // 如果目标位置远大于当前可见项，直接跳转
                recyclerView.scrollToPosition(position - 50)
            }
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
        }
    }
}
