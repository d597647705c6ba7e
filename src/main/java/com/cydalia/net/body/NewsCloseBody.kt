package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

/**
 * 关闭资讯请求体
 */
data class NewsCloseBody(
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("page")
    val page: String,
    @SerializedName("day")
    val day: Int,
    @SerializedName("user_id")
    val userId: Int
)
