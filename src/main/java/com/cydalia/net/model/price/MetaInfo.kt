/*
 * Holds a Gson-read count and a URL that stays null when absent.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

data class MetaInfo(
    @SerializedName("count")
    val count: Int,

    // 历史价格页面的url
    @SerializedName("history_price_page")
    val historyUrl: String? = null
)
