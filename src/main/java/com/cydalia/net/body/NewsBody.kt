package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

/**
 * 资讯列表请求体
 */
data class NewsBody(
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("page")
    val page: String,
    @SerializedName("news_id")
    val newsId: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("is_read_news")
    val isReadNews: Boolean
)
