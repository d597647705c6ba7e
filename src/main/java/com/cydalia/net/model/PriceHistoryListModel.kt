package com.cydalia.net.model

import app.cache.entity.PriceHistory
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 比价历史的日期分组: a header row (view type 0) and the goods of that day.
 */
class PriceHistoryListModel : MultiItemEntity {
    var time: String = ""
    var goodsList: MutableList<PriceHistory> = ArrayList()

    override fun getItemType(): Int {
        return 0
    }
}
