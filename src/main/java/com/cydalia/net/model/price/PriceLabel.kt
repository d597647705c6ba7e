/*
 * Gson model for one label attached to a price: description, name and numeric type.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

data class PriceLabel (
    @SerializedName("desc")
    val desc: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("type")
    val type: Int
)
