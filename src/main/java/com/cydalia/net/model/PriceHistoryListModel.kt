package com.cydalia.net.model

import app.cache.entity.PriceHistory
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 比价历史的日期分组: a header row (view type 0) and the goods of that day.
 */
class PriceHistoryListModel : AbstractExpandableItem<PriceHistory>(), MultiItemEntity {
    var time: String = ""
    var goodsList: MutableList<PriceHistory> = ArrayList()

    override fun getItemType(): Int {
        return 0
    }

    override fun getSubItems(): MutableList<PriceHistory> = goodsList

    override fun getLevel(): Int = 0
}
