/*
 * One tracking entry, made of optional context text and its time string.
 */
package com.cydalia.net.model.express

import com.google.gson.annotations.SerializedName

data class ExpressItem(
    @SerializedName("context")
    val context: String?,
    @SerializedName("time")
    val time: String,
)
