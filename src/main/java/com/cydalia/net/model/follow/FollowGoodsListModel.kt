package com.cydalia.net.model.follow

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 关注商品的日期分组: a header row (view type 0) and the goods followed that day.
 */
class FollowGoodsListModel : AbstractExpandableItem<FollowGoodsItemModel>(), MultiItemEntity {
    var time: String = ""
    var goodsList: MutableList<FollowGoodsItemModel> = ArrayList()

    override fun getItemType(): Int {
        return 0
    }

    override fun getSubItems(): MutableList<FollowGoodsItemModel> = goodsList

    override fun getLevel(): Int = 0
}
