/*
 * Wraps a price response: its metadata plus an editable list of Price entries.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

data class PricesInfoModel(
    @SerializedName("meta")
    val meta: MetaInfo,
    @SerializedName("prices")
    val prices: MutableList<Price>
)
