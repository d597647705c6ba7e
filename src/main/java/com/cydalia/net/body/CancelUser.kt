package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

/**
 * 注销用户请求体
 */
data class CancelUser(
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("cancel_reason")
    val cancelReason: String,
    @SerializedName("user_advice")
    val userDevice: String,
)
