/*
 * Gson model for the metadata block of a price list, read into Prices.
 */
package com.cydalia.net.model.search

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("count")
    val count: Int?,
    @SerializedName("history_price_page")
    val historyPricePage: Any?
)
