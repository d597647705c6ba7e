/*
 * Describes one expandable group of points totals (consumed, gained, grouping key) whose children
 * are PointDetailInfo entries.
 */
package com.cydalia.net.model.point

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class PointSummaryInfo(
    @SerializedName("consume")
    val consume: Int,
    @SerializedName("gain")
    val gain: Int,
    @SerializedName("groupby")
    val groupBy: String
) : AbstractExpandableItem<PointDetailInfo>(), MultiItemEntity {
    /**
     * Returns the same list, not a copy, so adding to pointDetailList changes the children.
     */
    override fun getSubItems(): MutableList<PointDetailInfo> {
        return pointDetailList
    }

    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }

    /**
     * Declared in the body, so it starts empty and is left out of equals, hashCode and copy.
     */
    var pointDetailList: MutableList<PointDetailInfo> = ArrayList<PointDetailInfo>()
}
