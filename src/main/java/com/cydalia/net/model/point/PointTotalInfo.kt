package com.cydalia.net.model.point

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 乐买豆统计
 */
@Keep
data class PointTotalInfo(
    // 会员天数
    @SerializedName("member_days")
    val memberDays: Int,
    // 乐买豆总数
    @SerializedName("point_sum")
    val pointSum: Int
)
