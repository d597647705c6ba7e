/*
 * Drives the inbox list from NoticeCenterModel. onViewReady asks for notices from the local cache,
 * and the model's LiveData then replaces, extends, redraws or shortens the adapter's rows. Outside
 * edit mode a tap goes to open; inside it, a tap goes to toggleSelection. setEditing switches the
 * title text, the delete bar and the row checkboxes together. Deletions go through the model and
 * come back as a removed position or a batch-deleted signal. A notice that the detail page reports
 * as gone is removed in onActivityResult.
 */
package com.cydalia.page.notice

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.entity.NoticeHistory
import app.common.util.ToastUtil
import app.prefs.AppPrefs
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.view.WccEmptyView
import com.cydalia.common.view.WccTitle
import com.cydalia.page.notice.adapter.NoticeCenterAdapter
import com.cydalia.page.notice.model.NoticeCenterModel
import com.cydalia.tbs.WccWebViewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The user's inbox, kept in the local notice cache (fetched from the server when the cache is
 * empty). A tap marks a notice read and opens its link or its detail page; edit mode ticks
 * notices for deletion, and a long press deletes one.
 */
class NoticeCenterActivity : BaseVMActivity<NoticeCenterModel>() {

    companion object {
        private const val KEY_REFRESH = "refresh"
        /**
         * Only compared in onActivityResult; results with any other request code are ignored.
         */
        private const val REQUEST_DETAIL = 6
        /**
         * A notice with this jumpType and a non-blank link opens in the web view; every other
         * notice opens the detail page.
         */
        private const val JUMP_LINK = 1

        /** [refresh] also asks the server for notices newer than the cached ones. */
        fun start(context: Context, refresh: Boolean = false) {
            context.startActivity(Intent(context, NoticeCenterActivity::class.java).putExtra(KEY_REFRESH, refresh))
        }
    }

    private val viewModel: NoticeCenterModel by viewModel()
    private val detailPage: NoticeDetailActivity.Companion = NoticeDetailActivity.Companion
    private val adapter = NoticeCenterAdapter(R.layout.item_notice_center, mutableListOf())
    private var editing = false

    /**
     * Lazy because findViewById can only find these views after the layout is set.
     */
    private val title by lazy { findViewById<WccTitle>(R.id.noticeCenter_title) }
    private val selectAll by lazy { findViewById<CheckBox>(R.id.noticeCenter_cb_selectAll) }

    override fun getLayoutResId(): Int = R.layout.activity_notice_center

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.noticeCenter_recycler_msg)
        list.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(list)
        adapter.setEmptyView(WccEmptyView(this))
    }

    override fun initData() {
        title.setRightTextClickListener { setEditing(!editing) }
        // A click listener, not a checked-change one. Setting isChecked from code (the selection
        // callback or setEditing) therefore never selects or clears all rows.
        selectAll.setOnClickListener { adapter.selectAll(selectAll.isChecked) }
        adapter.setOnSelectionChanged { allSelected -> selectAll.isChecked = allSelected }
        findViewById<View>(R.id.noticeCenter_btn_delete).setOnClickListener {
            if (adapter.hasSomeSelected()) {
                viewModel.doDeleteNoticeData(adapter.data, adapter.selectedItems)
            } else {
                ToastUtil.instance.showShortRes(R.string.toast_noticeSelectItem_isNull)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (editing) adapter.toggleSelection(position) else adapter.getItem(position)?.let { open(it) }
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            adapter.getItem(position)?.let { confirmDelete(it, position) }
            // This works in edit mode too; returning true keeps a click from following.
            true
        }
    }

    override fun initListener() {
        // A page of notices or the remaining notices replace the rows; appendNotices adds rows to
        // the end.
        viewModel.pageNotices.observe(this) { adapter.setNewData(it.toMutableList()) }
        viewModel.remainingNotices.observe(this) { adapter.setNewData(it.toMutableList()) }
        viewModel.appendNotices.observe(this) { adapter.addData(it) }
        // Redraws the rows without new data, for example after a notice's read state changes.
        viewModel.noticeUpdated.observe(this) { adapter.notifyDataSetChanged() }
        // This LiveData carries the position of a deleted row, and that row is removed from the
        // adapter.
        viewModel.unreadCount.observe(this) { position -> adapter.remove(position) }
        viewModel.errorMessage.observe(this, MessageLogObserver.INSTANCE)
        viewModel.batchDeleted.observe(this) {
            // The ticked rows are dropped before setEditing(false) clears the selection, so this
            // order matters.
            adapter.deleteSelected()
            setEditing(false)
        }
    }

    override fun onViewReady() {
        // Reads the cache first. The start extra, false when absent, decides whether to also page
        // up from the server.
        viewModel.doGetMsg(userId = AppPrefs.INSTANCE.userId, fromLocal = true, doPageUp = intent.getBooleanExtra(KEY_REFRESH, false))
    }

    /**
     * Each switch, in or out, unticks select-all and forgets every ticked row, then shows or hides
     * the row checkboxes.
     */
    private fun setEditing(edit: Boolean) {
        editing = edit
        title.rightTextView.setText(if (edit) R.string.noticeCenter_complete else R.string.noticeCenter_delete)
        findViewById<View>(R.id.noticeCenter_layout_delete).visibility = if (edit) View.VISIBLE else View.GONE
        selectAll.isChecked = false
        adapter.selectedItems.clear()
        adapter.setItemsChecked(edit)
    }

    private fun open(notice: NoticeHistory) {
        // Only an unread notice is marked read, so a notice that is already read causes no model
        // call.
        if (!notice.isRead) viewModel.doUpdateNoticeStatus(notice)
        if (notice.jumpType == JUMP_LINK && !notice.link.isNullOrBlank()) {
            WccWebViewActivity.start(this, notice.link, spm)
        } else {
            detailPage.start(this, notice.title, notice.description, notice.recordId)
        }
    }

    private fun confirmDelete(notice: NoticeHistory, position: Int) {
        AlertDialog.Builder(this)
            .setMessage(R.string.dialog_deleteNotice_msg)
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
                viewModel.doLongClickToDelete(notice, position)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** The detail page reports a notice the server no longer has; it is dropped from the inbox. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // No data or no id gives -1, which the check below rejects along with any other
        // non-positive id.
        val deletedId = data?.getIntExtra(NoticeDetailActivity.KEY_DELETE_MSG_ID, -1) ?: -1
        if (requestCode == REQUEST_DETAIL && deletedId > 0) {
            viewModel.doDeleteUnUseMsg(deletedId, adapter.data)
        }
    }
}
