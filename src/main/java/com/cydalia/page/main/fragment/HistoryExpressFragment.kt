/*
 * Lists the locally stored express lookups; a tap either reopens a lookup or, in select mode,
 * ticks the row for deletion. The view model's historyList fills the adapter. Both delete paths
 * end in deleteResult or deletedPosition, and each of these only triggers a fresh query. So the
 * list is rebuilt from storage and never edited in place. The host page can set selectMode and
 * editBlock before the view exists, and showSelectMode brings the bottom bar and the select-all
 * box into line once it does.
 */
package com.cydalia.page.main.fragment

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.entity.ExpressSearchHistory
import app.common.util.ToastUtil
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.common.view.WccEmptyView
import com.cydalia.page.express.ExpressResultActivity
import com.cydalia.page.main.adapter.HistoryExpressAdapter
import com.cydalia.page.main.model.HistoryExpressModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Express lookups made before, newest first. A tap opens the tracking again; in select mode taps
 * check rows and the bottom bar deletes the checked ones. A long press starts select mode through
 * the host page (see withBlock), or without a host deletes that row after asking.
 */
class HistoryExpressFragment : BaseVMFragment<HistoryExpressModel>() {

    private val viewModel: HistoryExpressModel by viewModel()
    private val adapter = HistoryExpressAdapter(R.layout.item_history_express, ArrayList())
    private var selectMode = false
    /**
     * Null means no host page: a long press then asks to delete that single row instead of
     * starting select mode.
     */
    private var editBlock: (() -> Unit)? = null

    override fun getLayoutResId(): Int = R.layout.fragment_history_express

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvHistoryExpress)
        recyclerView.layoutManager = LinearLayoutManager(attachedContext)
        adapter.bindToRecyclerView(recyclerView)
        // Type 1 is the express empty page.
        adapter.setEmptyView(WccEmptyView(attachedContext, null, 0, 1))
        // Applies a selectMode that setSelectMode stored before this view existed.
        showSelectMode()
    }

    override fun initData() {
        val cbAll = requireView().findViewById<CheckBox>(R.id.cbExpressAll)
        adapter.setOnSelectChanged { allSelected -> cbAll.isChecked = allSelected }
        // isPressed is true only for the user's own tap. Ticking the box from code (the
        // select-changed callback, the list observer, showSelectMode) therefore never selects or
        // clears all rows. Without this check, unticking one row would untick the box and clear
        // every other selection.
        cbAll.setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) adapter.setAllSelected(isChecked)
        }
        requireView().findViewById<TextView>(R.id.tvExpressDelete).setOnClickListener { confirmDeleteSelected() }
        adapter.setOnItemClickListener { _, _, position ->
            if (selectMode) adapter.toggleSelection(position) else openExpressResult(adapter.data[position])
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            val block = editBlock
            if (block != null) {
                // In select mode a long press does nothing. Outside it the host's block runs
                // first, and only then is the pressed row ticked, so that row becomes the first
                // selection.
                if (!selectMode) {
                    block()
                    adapter.toggleSelection(position)
                }
            } else {
                confirmDelete(position)
            }
            true
        }
    }

    override fun initObservers() {
        // Old ticks refer to rows of the previous list, so they are dropped, the row checkboxes
        // follow the current mode and select-all is unticked to match.
        viewModel.historyList.observe(viewLifecycleOwner) { list ->
            adapter.selectedItems.clear()
            adapter.setNewData(list?.toMutableList())
            adapter.setItemsChecked(selectMode)
            requireView().findViewById<CheckBox>(R.id.cbExpressAll).isChecked = false
        }
        // Either kind of deletion reloads the list, so positions never go stale.
        viewModel.deleteResult.observe(viewLifecycleOwner) { viewModel.doQueryLocalHistoryData() }
        viewModel.deletedPosition.observe(viewLifecycleOwner) { viewModel.doQueryLocalHistoryData() }
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        // Queries on every resume, not only the first.
        viewModel.doQueryLocalHistoryData()
    }

    /**
     * Called by the history page when its edit mode changes; may come before the view exists.
     */
    fun setSelectMode(enable: Boolean) {
        selectMode = enable
        // Leaving select mode forgets the ticks; entering it keeps any ticks already made.
        if (!enable) adapter.selectedItems.clear()
        adapter.setItemsChecked(enable)
        // showSelectMode uses requireView, which throws when there is no view; initView catches up
        // later.
        if (view != null) showSelectMode()
    }

    /**
     * The history page's way to enter its edit mode, run on a long press.
     */
    fun withBlock(block: () -> Unit) {
        editBlock = block
    }

    private fun showSelectMode() {
        requireView().findViewById<View>(R.id.llExpressBottom).visibility = if (selectMode) View.VISIBLE else View.GONE
        // Ticked only in select mode with at least one row and every row selected; the emptiness
        // check keeps it unticked for an empty list.
        requireView().findViewById<CheckBox>(R.id.cbExpressAll).isChecked = selectMode && adapter.data.isNotEmpty() && adapter.isAllSelected()
    }

    private fun openExpressResult(item: ExpressSearchHistory) {
        ExpressResultActivity.start(
            attachedContext,
            item.expressCode ?: "",
            item.expressCom ?: "",
            item.expressId ?: "",
            item.expressImg ?: "",
            item.expressName ?: "",
            false,
            fromHistory = true
        )
    }

    private fun confirmDeleteSelected() {
        // With nothing ticked, a toast asks for a selection and no dialog opens.
        if (!adapter.hasAnySelected()) {
            ToastUtil.instance.showShortRes(R.string.goods_express_select_tip)
            return
        }
        AlertDialog.Builder(attachedContext)
            .setMessage(R.string.goods_express_delete_selected)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // Copies are passed, so the refresh that follows, which clears selectedItems and
                // swaps the data, cannot change what is being deleted.
                viewModel.doDeleteExpressRecord(ArrayList(adapter.data), adapter.selectedItems.clone())
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun confirmDelete(position: Int) {
        // The row is read when the dialog opens, and its position goes along to
        // doLongClickToDelete.
        val item = adapter.data[position]
        AlertDialog.Builder(attachedContext)
            .setMessage(getString(R.string.goods_express_delete_one, item.expressCode ?: ""))
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                viewModel.doLongClickToDelete(item, position)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
