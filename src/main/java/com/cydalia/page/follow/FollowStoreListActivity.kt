/*
 * Shows a paged list of followed stores in time groups and lets the user unfollow one store by
 * long press, or several at once in edit mode. Each FollowStoreListModel is a time group, and its
 * storeList holds the FollowStoreItemModel rows. onViewReady asks the view model for the first
 * page. Each page posted to followStoreList is merged into the adapter's flat data, expanded, and
 * checked against pageSize to decide whether more pages remain. Check flags live on the item
 * models, so the select-all box, the group boxes and the delete action all share them. When
 * loadingState turns true, the list is cleared and edit mode is left; onResume reports a view
 * event with the element tree chosen from the user config.
 */
package com.cydalia.page.follow

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.config.ApiConfig
import app.prefs.AppPrefs
import app.common.util.ToastUtil
import app.config.launchElementByName
import app.config.ConfigManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.view.WccEmptyView
import com.cydalia.net.model.config.ConfigElementInfo
import com.cydalia.net.model.config.ElementTree
import com.cydalia.net.model.follow.FollowStoreItemModel
import com.cydalia.net.model.follow.FollowStoreListModel
import com.cydalia.page.follow.adapter.FollowStoreListAdapter
import com.cydalia.page.follow.vm.FollowStoreListViewModel
import com.cydalia.statistics.core.WccReportManager
import com.cydalia.tbs.WccWebViewActivity
import kotlinx.android.synthetic.main.activity_follow_store_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class FollowStoreListActivity : BaseVMActivity<FollowStoreListViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_follow_store_list
    }

    private val viewModel: FollowStoreListViewModel by viewModel()
    /**
     * Built lazily on first use, which is the binding in initView.
     */
    private val followStoreListAdapter by lazy { FollowStoreListAdapter(this) }
    /**
     * Attached only after the first page result arrives, so it does not show while loading.
     */
    private val emptyView by lazy { WccEmptyView(this, null, 0, 5) }
    /**
     * Stays null until the user config holds a tree for this page; onResume still passes it while
     * it is null.
     */
    private var elementTree: ElementTree? = null

    override fun initView() {
        tvDelete.setText(R.string.cancel_follow_txt)

        rvFollowStore.layoutManager = LinearLayoutManager(this)
        followStoreListAdapter.bindToRecyclerView(rvFollowStore)
    }

    override fun onViewReady() {
        // The same call also serves load-more and passes no page number, so the paging position is
        // tracked outside this activity.
        viewModel.loadFollowStoreList()
    }

    override fun initListener() {
        viewModel.followStoreList!!.observe(this,
            object : Observer<List<FollowStoreListModel>?> {
                override fun onChanged(followStoreListModels: List<FollowStoreListModel>?) {
                    // A null result completes loading without ending it, so load-more can be tried
                    // again; an empty list means no pages remain.
                    if (followStoreListModels == null) {
                        followStoreListAdapter.loadMoreComplete()
                    } else if (followStoreListModels.isEmpty()) {
                        followStoreListAdapter.loadMoreEnd()
                    } else {
                        // Counts stores rather than groups, because pageSize is compared against
                        // stores; for example, groups of 6 and 4 stores give 10.
                        var itemCount = 0
                        for (followStoreListModel in followStoreListModels) {
                            itemCount += followStoreListModel.storeList.size
                        }
                        val list = followStoreListAdapter.data
                        if (list.isNotEmpty()) {
                            // Append the new page after the last loaded group, merging its first group
                            // into that one when both carry the same time
                            for (i in list.size - 1 downTo 0) {
                                val item = list[i]
                                if (item is FollowStoreListModel) {
                                    val lastGroup = item
                                    // For example, if the last loaded group has time T with 3
                                    // stores and the new page starts with time T and 2 stores, the
                                    // old group grows to 5 and the duplicate group is dropped.
                                    // collapse removes the group's shown child rows, so expandAll
                                    // can re-add them from the grown storeList.
                                    if (lastGroup.time == followStoreListModels[0].time) {
                                        lastGroup.storeList
                                            .addAll(followStoreListModels[0].storeList)
                                        (followStoreListModels as MutableList<FollowStoreListModel>).removeAt(0)
                                        followStoreListAdapter.collapse(i)
                                    }
                                    list.addAll(followStoreListModels)
                                    followStoreListAdapter.notifyDataSetChanged()
                                    // Only the last group in the data is a merge candidate, so the
                                    // search stops there.
                                    break
                                }
                            }
                        } else {
                            // First page: nothing to merge with.
                            followStoreListAdapter.addData(followStoreListModels)
                        }
                        followStoreListAdapter.expandAll()
                        // A short page means the last page; with a pageSize of 10 and 7 stores,
                        // loading ends.
                        if (itemCount < viewModel.pageSize) {
                            followStoreListAdapter.loadMoreEnd()
                        } else {
                            followStoreListAdapter.loadMoreComplete()
                        }
                        // Newly added unchecked stores clear the select-all box.
                        updateSelectAllState(followStoreListAdapter.data)
                    }
                    // Set once, on the first result, so it is never attached twice.
                    if (followStoreListAdapter.getEmptyViewCount() < 1) {
                        followStoreListAdapter.setEmptyView(emptyView)
                    }
                }
            })

        viewModel.loadingState!!.observe(this, object : Observer<Boolean?> {
            override fun onChanged(aBoolean: Boolean?) {
                // Resets the screen: unchecks select-all, leaves edit mode by running the
                // right-text listener set in initData, and empties the adapter.
                if (aBoolean == true) {
                    findViewById<CheckBox>(R.id.cbAll).isChecked = false
                    wccTitle.rightTextView.callOnClick()
                    followStoreListAdapter.setNewData(null)
                }
            }
        })

        ConfigManager.getInstance().getUserLiveData()!!
            .observe(this, object : Observer<ConfigElementInfo?> {
                override fun onChanged(configElementInfo: ConfigElementInfo?) {
                    if (configElementInfo == null) {
                        return
                    }
                    val elementTrees = configElementInfo.elementTree ?: return
                    for (it in elementTrees) {
                        // Keeps the first tree whose page name matches.
                        if (it.pageName == "user_favouritestore") {
                            elementTree = it
                            break
                        }
                    }
                }
            })
    }

    override fun initData() {
        // Entering edit mode swaps the title's right image for its right text; the text listener
        // below reverses this.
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

        findViewById<CheckBox>(R.id.cbAll)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                // Only react to the user's own taps, not to programmatic state updates
                if (buttonView.isPressed) {
                    // Only store rows carry a check flag; group rows are skipped.
                    for (model in followStoreListAdapter.data) {
                        if (model is FollowStoreItemModel) {
                            model.isChecked = isChecked
                        }
                    }
                    followStoreListAdapter.notifyDataSetChanged()
                }
            }
        tvDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showDeleteConfirm()
            }
        })
        // Each load-more request fetches the next page through the same view model call.
        followStoreListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                viewModel.loadFollowStoreList()
            }
        }, findViewById<RecyclerView>(R.id.rvFollowStore))

        // Keeps load-more from firing when the first page does not fill the screen.
        followStoreListAdapter.disableLoadMoreIfNotFullPage()
        followStoreListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Items are not opened while in edit mode
                if (findViewById<ConstraintLayout>(R.id.clBottom).isVisible) {
                    return
                }
                // Ignores a position that lies outside the data list.
                if (followStoreListAdapter.data.size >= position + 1) {
                    val item = followStoreListAdapter.data[position]
                    if (item is FollowStoreItemModel) {
                        // Rows that are not usable do not respond to clicks.
                        if (item.usable()) {
                            val type = item.storeType
                            // Type 1 opens the store map page with store_id, lat and lon query
                            // values; type 2 opens the item's own url when it is not blank; other
                            // types do nothing.
                            if (type == 1) {
                                WccWebViewActivity.launcher.start(
                                    this@FollowStoreListActivity,
                                    ApiConfig.INSTANCE.apiBaseUrl + ApiConfig.storeMapPath
                                            + "?store_id=" + item.storeId + "&lat=" + AppPrefs.INSTANCE.getLat() + "&lon=" + AppPrefs.INSTANCE.getLon()
                                )
                            } else if (type == 2) {
                                if (!item.url.isNullOrBlank()) {
                                    WccWebViewActivity.launcher.start(
                                        this@FollowStoreListActivity,
                                        item.url!!
                                    )
                                }
                            }
                        }
                    }
                }
            }
        })

        followStoreListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A group box sets every store in that group to the opposite of the box's selected
                // state, so a selected box clears its stores and an unselected one checks them
                // all.
                val item = adapter.data[position]
                if (item is FollowStoreListModel) {
                    if (view.id == R.id.ckb_check_time) {
                        for (itemModel in item.storeList) {
                            itemModel.isChecked = !view.isSelected
                        }
                        followStoreListAdapter.notifyDataSetChanged()
                    }
                } else if (item is FollowStoreItemModel) {
                    if (view.id == R.id.ckb_check_store) {
                        item.isChecked = !item.isChecked
                        followStoreListAdapter.notifyDataSetChanged()
                    }
                }
                // Runs after either kind of child click, so select-all follows every change.
                updateSelectAllState(adapter.data)
            }
        })

        followStoreListAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>, view: View?, position: Int
            ): Boolean {
                // Only store rows open the unfollow dialog. Returning true consumes the long press
                // in every case, so no click follows.
                val item: Any? = adapter.data[position]
                if (item is FollowStoreItemModel) {
                    showUnfollowConfirm(item)
                }
                return true
            }
        })
    }

    /**
     * Checks select-all only when every store row is checked, ignoring group rows; a list with no
     * stores leaves it checked.
     */
    private fun updateSelectAllState(list: List<Any?>) {
        val checkBox = findViewById<CheckBox>(R.id.cbAll)
        var isAll = true
        for (item in list) {
            if (item is FollowStoreItemModel) {
                if (!item.isChecked) {
                    isAll = false
                    break
                }
            }
        }
        checkBox.isChecked = isAll
    }

    /**
     * The bottom bar's visibility is also what the item click handler reads to tell whether edit
     * mode is on.
     */
    private fun setEditMode(isEdit: Boolean) {
        findViewById<ConstraintLayout>(R.id.clBottom).isVisible = isEdit
        followStoreListAdapter.editMode = isEdit
        // A full redraw lets every row show or hide its checkbox.
        followStoreListAdapter.notifyDataSetChanged()
    }

    private fun showDeleteConfirm() {
        // Gathers the checked stores; the dialog opens only if there is at least one, otherwise a
        // toast is shown.
        val selectList: MutableList<FollowStoreItemModel> = ArrayList()

        for (item in followStoreListAdapter.data) {
            if (item is FollowStoreItemModel) {
                if (item.isChecked) {
                    selectList.add(item)
                }
            }
        }
        if (selectList.isNotEmpty()) {
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage("是否要取消关注已选中门店?")
            dialog.setPositiveButton(R.string.positive,
                DialogInterface.OnClickListener { di, which ->
                    di.dismiss()
                    // Sends the list captured when the dialog was built, so changes made while it
                    // is open are not included.
                    viewModel.unFollowStore(selectList)
                })
            dialog.setNegativeButton(R.string.negtive,
                DialogInterface.OnClickListener { di, which -> di.dismiss() })
            dialog.create().show()
        } else {
            ToastUtil.instance.showInternal("请至少选择一条需要删除的门店信息")
        }
    }

    private fun showUnfollowConfirm(itemModel: FollowStoreItemModel) {
        val dialog = AlertDialog.Builder(this)
        // Builds the message from the retailer name and the store name; the dash is added only
        // when the name is not blank, so retailer A with store B reads as A-B.
        dialog.setMessage(
            "是否要取消关注" +
                    (if (itemModel.retailer == null) "" else itemModel.retailer!!.name) +
                    (if (itemModel.name.isNullOrBlank()) "" else "-" + itemModel.name) +
                    '?'
        )
        dialog.setPositiveButton(R.string.positive,
            DialogInterface.OnClickListener { di, which ->
                di.dismiss()
                viewModel.unFollowStore(listOf(itemModel))
            })
        dialog.setNegativeButton(R.string.negtive,
            DialogInterface.OnClickListener { di, which -> di.dismiss() })
        dialog.create().show()
    }

    override fun onResume() {
        super.onResume()
        // Reports a view action on every resume, including the first one, when the config may not
        // have arrived yet.
        elementTree.launchElementByName(this.viewScope, WccReportManager.Companion.ActionEnum.ACTION_VIEW)
    }
}
