/*
 * Shows the user's followed products as time-stamped groups, each header row followed by its
 * product rows, and lets the user unfollow them singly or in bulk. Pages are requested from the
 * view model on first display and on each load-more, and the goods observer appends each page,
 * merging its first group into the last shown group when both have the same time. Title buttons
 * switch edit mode, which shows the bottom bar with select-all and delete, while each product's
 * own isChecked flag holds the selection. A successful unfollow leaves edit mode and clears the
 * list. The config element tree supplies the page id sent to the compare-price screen and to view
 * reporting.
 */
package com.cydalia.page.follow

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.view.WccEmptyView
import com.cydalia.net.model.config.ElementTree
import com.cydalia.net.model.follow.FollowGoodsItemModel
import com.cydalia.net.model.follow.FollowGoodsListModel
import com.cydalia.page.follow.adapter.FollowGoodsListAdapter
import com.cydalia.page.follow.vm.FollowGoodsListViewModel
import com.cydalia.page.price.ComparePriceActivity
import com.cydalia.statistics.core.WccReportManager
import app.common.util.ToastUtil
import app.config.ConfigManager
import app.config.launchElementByName
import kotlinx.android.synthetic.main.activity_follow_goods_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * @name：关注商品列表界面
 */
class FollowGoodsListActivity : BaseVMActivity<FollowGoodsListViewModel>() {

    /**
     * Supplies the paged goods list and the unfollow result observed in initListener;
     * loadGoodsList serves both the first page and every later page.
     */
    private val viewModel: FollowGoodsListViewModel by viewModel()

    /**
     * Its data is one flat list mixing FollowGoodsListModel headers and FollowGoodsItemModel rows,
     * so every handler below checks the entry type.
     */
    private val goodsAdapter by lazy {
        FollowGoodsListAdapter(this, null)
    }


    /**
     * Attached once, after the first result arrives, so no empty page shows while loading.
     */
    private val emptyView by lazy {
        WccEmptyView(this)
    }

    /**
     * Stays null until the config holds the "user_favouritegoods" entry; until then the page id
     * passed on is "" and the view report runs with null.
     */
    private var elementTree: ElementTree? = null

    override fun onViewReady() {
        viewModel.loadGoodsList()
    }

    override fun initData() {
        wccTitle.setRightImgListener {
            wccTitle.setRightImgIsShow(false)
            wccTitle.setRightTextIsShow(true)
            setEditMode(true)
        }
        wccTitle.setRightTextClickListener {
            wccTitle.setRightImgIsShow(true)
            wccTitle.setRightTextIsShow(false)
            setEditMode(false)
        }
        // Setting cbAll.isChecked in code also fires this listener, so only a real press copies
        // the state to every product and syncing the box never rewrites the user's choices.
        cbAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                goodsAdapter.data.forEach {
                    if (it is FollowGoodsItemModel) {
                        it.isChecked = isChecked
                    }
                }
                goodsAdapter.notifyDataSetChanged()
            }
        }
        tvDelete.setOnClickListener {
            confirmDeleteSelected()
        }
        goodsAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            viewModel.loadGoodsList()
        }, rvFollowGoods)
        // Stops a first page too short to fill the screen from firing the load-more callback at
        // once.
        goodsAdapter.disableLoadMoreIfNotFullPage()
        goodsAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            // 编辑状态下不响应条目点击
            if (clBottom.isVisible) {
                return@OnItemClickListener
            }
            val item = goodsAdapter.data
            // Guards positions past the data, e.g. with 3 entries position 3 gives 3 < 4 and
            // returns.
            if (item.size < position + 1) {
                return@OnItemClickListener
            }
            item[position].let {
                when (it) {
                    is FollowGoodsItemModel -> {
                        if (it.usable())
                            ComparePriceActivity.Launcher.start(
                                this,
                                productId = it.productId,
                                lastId = elementTree?.pageId?.toString() ?: ""
                            )
                    }
                }
            }
        })
        goodsAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position]
            when (item) {
                is FollowGoodsListModel -> {
                    // The header's isSelected is read before anything changes, so a selected
                    // header unchecks all its products and an unselected one checks them.
                    if (view.id == R.id.ckb_check_time) {
                        item.goodsList.forEach {
                            it.isChecked = !view.isSelected
                        }
                        goodsAdapter.notifyDataSetChanged()
                    }
                }
                is FollowGoodsItemModel -> {
                    if (view.id == R.id.ckb_check) {
                        item.isChecked = !item.isChecked
                        goodsAdapter.notifyDataSetChanged()
                    }
                }
            }
            // Runs after any child click so the select-all box follows the new selection.
            val list = adapter.data
            updateSelectAllState(list)
        })
        // Long press offers single unfollow even outside edit mode; returning true consumes the
        // event.
        goodsAdapter.setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            val item = adapter.data[position]
            when (item) {
                is FollowGoodsItemModel -> confirmUnfollow(item)
            }
            return@OnItemLongClickListener true
        })
    }

    override fun initView() {
        rvFollowGoods.layoutManager = LinearLayoutManager(this)
        goodsAdapter.bindToRecyclerView(rvFollowGoods)
        tvDelete.setText(R.string.delete)
    }

    override fun initListener() {
        viewModel.goodsList.observe(this, Observer { resultList ->
            var pageSize = 0
            if (resultList == null) {
                // A null result keeps load-more open for another try, while an empty one ends
                // paging.
                goodsAdapter.loadMoreComplete()
            } else {
                if (resultList.isEmpty()) {
                    goodsAdapter.loadMoreEnd()
                } else {
                    resultList.forEach { goodsListModel ->
                        pageSize += goodsListModel.goodsList.size
                    }
                    val dataList = goodsAdapter.data
                    if (dataList.isNotEmpty()) {
                        // 新数据的第一组与已有的最后一组时间相同时合并到已有分组
                        for (index in dataList.size - 1 downTo 0) {
                            val item = dataList[index]
                            if (item is FollowGoodsListModel) {
                                var newGroups = resultList
                                if (item.time == resultList[0].time) {
                                    item.goodsList.addAll(resultList[0].goodsList)
                                    // The merged group is left out of a copy, so the list the
                                    // LiveData keeps for a recreated screen stays whole.
                                    newGroups = resultList.drop(1)
                                    // Collapsing folds the header's old child rows away, so
                                    // expandAll below lays all its products, old and appended, out
                                    // under it again.
                                    goodsAdapter.collapse(index)
                                }
                                // Appended right after the collapsed header, so the new groups sit
                                // at the end.
                                dataList.addAll(newGroups)
                                goodsAdapter.notifyDataSetChanged()
                                break
                            }
                        }
                    } else {
                        // The first page goes in as it is.
                        goodsAdapter.addData(resultList)
                    }
                    // Expands every group so its products appear as rows under their header.
                    goodsAdapter.expandAll()
                    if (pageSize < viewModel.pageSize)
                        goodsAdapter.loadMoreEnd()
                    else
                        goodsAdapter.loadMoreComplete()
                    val list = goodsAdapter.data as MutableList<Any>
                    updateSelectAllState(list)
                }
            }
            // getEmptyViewCount is below 1 only while no empty view is attached.
            if (goodsAdapter.getEmptyViewCount() < 1) {
                goodsAdapter.setEmptyView(emptyView)
            }
        })
        viewModel.unFollowResult.observe(this, Observer { result ->
            if (result) {
                cbAll.isChecked = false
                // Clicking the right text leaves edit mode the same way the user would, restoring
                // the title icon and hiding the bottom bar.
                wccTitle.rightTextView.callOnClick()
                // The whole list is cleared and no new page is requested here.
                goodsAdapter.setNewData(null)
            }
        })
        ConfigManager.instance.userLiveData.observe(this, Observer { configInfo ->
            configInfo?.let {
                it.elementTree?.find { item ->
                    item.pageName == "user_favouritegoods"
                }?.let { tree ->
                    elementTree = tree
                }
            }
        })
    }

    /**
     * 没有未选中的商品时勾选全选框
     */
    private fun updateSelectAllState(list: MutableList<Any>) {
        // find yields null only when no product is unchecked; headers are skipped, and an empty
        // list also checks the box.
        cbAll.isChecked = list.find {
            it is FollowGoodsItemModel && !it.isChecked
        } == null
    }

    /**
     * 设置编辑状态
     */
    private fun setEditMode(isEdit: Boolean) {
        clBottom.isVisible = isEdit
        // The adapter reads editMode when rebinding, so the full refresh below is needed for rows
        // to change.
        goodsAdapter.editMode = isEdit
        goodsAdapter.notifyDataSetChanged()
    }

    /**
     * 关注的商品删除确认提示方法
     */
    private fun confirmDeleteSelected() {
        // Collects the ids of checked products across all groups, skipping headers.
        val checkedGoodsIdList = ArrayList<Long>()
        goodsAdapter.data.forEach {
            if (it is FollowGoodsItemModel) {
                if (it.isChecked) {
                    checkedGoodsIdList.add(it.productId)
                }
            }
        }
        // With nothing selected, a toast replaces the dialog and no request is made.
        if (checkedGoodsIdList.isNotEmpty()) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("是否要取消关注已选中商品?")
            builder.setPositiveButton(R.string.sure) { dialog, _ ->
                dialog.dismiss()
                // The outcome arrives through unFollowResult, observed in initListener.
                viewModel.unFollowGoods(checkedGoodsIdList)
            }
            builder.setNegativeButton(R.string.wcd_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            builder.create().show()
        } else {
            ToastUtil.instance.showInternal("请至少选择一条需要删除的商品信息")
        }
    }

    /**
     * 单个商品取消关注
     */
    private fun confirmUnfollow(goodsModel: FollowGoodsItemModel) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("是否要取消关注${goodsModel.name}?")
        builder.setPositiveButton(R.string.sure) { dialog, _ ->
            dialog.dismiss()
            // Uses the same bulk call with a one-element list, so success also clears the whole
            // list.
            viewModel.unFollowGoods(arrayListOf(goodsModel.productId))
        }
        builder.setNegativeButton(R.string.wcd_cancel) { dialog, _ ->
            dialog.dismiss()
        }
        builder.create().show()
    }

    override fun getLayoutResId(): Int = R.layout.activity_follow_goods_list

    override fun onResume() {
        super.onResume()
        // Reports a view action on every resume, using whatever element tree the config has
        // supplied so far.
        elementTree.launchElementByName(viewScope, WccReportManager.Companion.ActionEnum.ACTION_VIEW)
    }
}
