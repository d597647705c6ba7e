/*
 * Carries a Gson-parsed points change: amount, tip text, balance, and limit and updated flags,
 * each nullable with a default value.
 */
package com.cydalia.net.model.point

import com.google.gson.annotations.SerializedName

data class PointChangeInfo(
    val point: Int? = 0,
    @SerializedName("point_tip")
    val pointTip: String? = "",
    @SerializedName("point_balance")
    val pointBalance: Int? = 0,
    @SerializedName("point_limit")
    val pointLimit: Boolean? = false,
    @SerializedName("point_updated")
    val pointUpdate: Boolean? = false
)
