/*
 * Holds one integer that Gson reads from the JSON key count.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("count")
    val count: Int
)
