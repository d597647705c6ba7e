/*
 * Holds a retailer's id, image and name, mapped from JSON by Gson.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

data class Retailer(
    @SerializedName("id")
    val id: Int,
    @SerializedName("image")
    val image: String,
    @SerializedName("name")
    val name: String
)
