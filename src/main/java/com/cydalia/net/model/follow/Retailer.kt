/*
 * Retailer details nested in a followed store, read by Gson from JSON keys.
 */
package com.cydalia.net.model.follow

import com.google.gson.annotations.SerializedName

data class Retailer(
    @SerializedName("id")
    val id: Int?,

    @SerializedName("image")
    val image: String?,

    @SerializedName("name")
    val name: String
)
