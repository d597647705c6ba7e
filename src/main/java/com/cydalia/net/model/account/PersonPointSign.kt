/*
 * Holds nullable point figures from a JSON response: two next-point values, current points, a
 * continuous count, balance, a tip text and an updated flag.
 */
package com.cydalia.net.model.account

import com.google.gson.annotations.SerializedName

data class PersonPointSign(
    @SerializedName("next_point_1")
    val tomorrowPoint: Int?,
    @SerializedName("next_point_2")
    val nextTomorrowPoint: Int?,
    val point: Int?,
    @SerializedName("continuous_count")
    val continueDay: Int?,
    @SerializedName("point_balance")
    val pointBalance: Int?,
    @SerializedName("point_tip")
    val pointTips: String?,
    @SerializedName("point_updated")
    val pointUpdate: Boolean?
)
