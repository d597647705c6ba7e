/*
 * onViewReady starts two loads, the total and the month overview, and their LiveData fill the
 * header and the adapter. When the months arrive, the details of the first (newest) month are
 * requested at once. Each detail result is matched back to its month by groupBy and expanded
 * there. A tap on a month collapses it if it is open, requests its entries if it has none yet, and
 * otherwise expands the entries it already holds. So a month is fetched once, unless its entries
 * came back empty.
 */
package com.cydalia.page.account

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.view.WccEmptyView
import com.cydalia.net.model.point.PointDetailInfo
import com.cydalia.net.model.point.PointSummaryInfo
import com.cydalia.page.account.adapter.PointRecordAdapter
import com.cydalia.page.account.model.PointRecordViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The user's points: balance and member days on top, then one row per month that expands into the
 * month's entries, which are loaded on the first expand (the newest month at once).
 */
class PointRecordActivity : BaseVMActivity<PointRecordViewModel>() {

    private val viewModel by viewModel<PointRecordViewModel>()
    private val adapter = PointRecordAdapter()

    override fun getLayoutResId() = R.layout.activity_point_record

    override fun initView() {
        val list = requireViewById<RecyclerView>(R.id.rvPointRecord)
        list.layoutManager = LinearLayoutManager(this)
        adapter.setOnItemClickListener { _, _, position -> onMonthClick(position) }
        list.adapter = adapter
    }

    override fun initData() {}

    override fun initListener() {
        viewModel.getPointTotalInfo().observe(this) {
            requireViewById<TextView>(R.id.tvTotal).text = it.pointSum.toString()
            requireViewById<TextView>(R.id.tvDays).text = getString(R.string.pointRecord_days, it.memberDays.toString())
        }
        viewModel.getPointSummaries().observe(this) { months ->
            if (months.isEmpty()) adapter.setEmptyView(WccEmptyView(this))
            adapter.setNewData(ArrayList<MultiItemEntity>(months))
            months.firstOrNull()?.let { viewModel.getPointDetail(it.groupBy) }
        }
        viewModel.getPointDetails().observe(this) { details ->
            details.forEach { (month, entries) -> expandMonth(month, entries) }
        }
    }

    override fun onViewReady() {
        viewModel.getPointTotal()
        viewModel.getPointOverview()
    }

    private fun onMonthClick(position: Int) {
        val month = adapter.getItem(position) as? PointSummaryInfo ?: return
        when {
            month.isExpanded -> adapter.collapse(position)
            // Gson builds the month without running its initializers, so the list is null until loaded.
            (month.pointDetailList as List<*>?).isNullOrEmpty() -> viewModel.getPointDetail(month.groupBy)
            else -> adapter.expand(position, true)
        }
    }

    private fun expandMonth(groupBy: String, entries: List<PointDetailInfo>) {
        // position is -1 when no month has this groupBy; the safe cast on the next line is what
        // stops the expand in that case.
        val position = adapter.data.indexOfFirst { it is PointSummaryInfo && it.groupBy == groupBy }
        val month = adapter.getItem(position) as? PointSummaryInfo ?: return
        // A month that is already open is not touched, so the entries shown under it are not
        // replaced.
        if (month.isExpanded) return
        // The entries are stored on the month before expand runs, so the expand has them to show.
        month.pointDetailList = entries.toMutableList()
        adapter.expand(position, true)
    }
}
