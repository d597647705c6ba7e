/*
 * Top-level Gson model pairing a Meta block with the list of Price entries.
 */
package com.cydalia.net.model.search

import com.google.gson.annotations.SerializedName

data class Prices(
    @SerializedName("meta")
    val meta: Meta?,
    @SerializedName("prices")
    val prices: List<Price>?
)
