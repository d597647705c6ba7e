/*
 * Gson body sending a list of product ids under the products key.
 */
package com.cydalia.net.body.price

import com.google.gson.annotations.SerializedName

data class UnFollowGoodsBody(
        @SerializedName("products")
        val ids: List<Long>,
)
