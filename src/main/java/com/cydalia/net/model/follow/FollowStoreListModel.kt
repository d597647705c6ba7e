package com.cydalia.net.model.follow

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 关注商家的日期分组: a header row (view type 0) and the stores followed that day.
 */
class FollowStoreListModel : AbstractExpandableItem<FollowStoreItemModel>(), MultiItemEntity {
    var time: String = ""
    var storeList: MutableList<FollowStoreItemModel> = ArrayList()

    override fun getItemType(): Int {
        return 0
    }

    override fun getSubItems(): MutableList<FollowStoreItemModel> = storeList

    override fun getLevel(): Int = 0
}
