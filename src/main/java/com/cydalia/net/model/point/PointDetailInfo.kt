/*
 * One points entry with its time, amount and source, kept from shrinking by Keep and used as a
 * child row in a multi-type list.
 */
package com.cydalia.net.model.point

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 乐买豆详情
 */
@Keep
data class PointDetailInfo(
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("point")
    val point: Int,
    @SerializedName("source")
    val source: String
) : MultiItemEntity {
    /**
     * Type 1 marks detail rows apart from PointSummaryInfo group headers, which report type 0.
     */
    override fun getItemType(): Int {
        return 1
    }
}
