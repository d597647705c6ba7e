/*
 * Binds the flat list of the expandable-item adapter. View types 0 and 1 are registered in init,
 * and convert chooses the binding by the item's class. Expanding or collapsing a month changes the
 * list around that month, and the month's arrow is redrawn from isExpanded on every bind.
 */
package com.cydalia.page.account.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cydalia.R
import com.cydalia.net.model.point.PointDetailInfo
import com.cydalia.net.model.point.PointSummaryInfo

/**
 * Point records: a month row (PointSummaryInfo, type 0) with what was gained and spent, and under an
 * expanded month its entries (PointDetailInfo, type 1).
 */
class PointRecordAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList()) {

    init {
        addItemType(0, R.layout.item_point_summary)
        addItemType(1, R.layout.item_point_detail)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val context = helper.itemView.context
        when (item) {
            is PointSummaryInfo -> {
                helper.setText(R.id.tvDate, item.groupBy)
                    .setText(R.id.tvPointGet, context.getString(R.string.pointRecord_gain, item.gain.toString()))
                    .setText(R.id.tvPointUsed, context.getString(R.string.pointRecord_consume, item.consume.toString()))
                // A turn of 180 degrees points the arrow the other way while the month is open.
                helper.getView<View>(R.id.ivArrow).rotation = if (item.isExpanded) 180f else 0f
            }
            is PointDetailInfo -> {
                // Positive points get a leading plus, so 5 shows as +5; zero and negative values
                // print as they are, so -3 shows as -3.
                helper.setText(R.id.tvName, item.source).setText(R.id.tvTime, item.createdAt)
                    .setText(R.id.tvPointVary, if (item.point > 0) "+${item.point}" else item.point.toString())
            }
        }
    }
}
