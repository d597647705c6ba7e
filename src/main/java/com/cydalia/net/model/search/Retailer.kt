/*
 * Gson model for a retailer's id, name and image string, each of which may be null.
 */
package com.cydalia.net.model.search

import com.google.gson.annotations.SerializedName

data class Retailer(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("name")
    val name: String?
)
