package com.cydalia.net.model.city

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * 省份: an expandable row (view type 0) whose sub items are its cities.
 */
data class Province(
    val name: String,
    @SerializedName("children")
    val children: MutableList<City>
) : AbstractExpandableItem<City>(), MultiItemEntity {

    override fun getSubItems(): MutableList<City> {
        return children
    }

    override fun getLevel(): Int {
        return 0
    }

    override fun getItemType(): Int {
        return 0
    }
}
