/*
 * Gson body sending a single product id under the product_id key.
 */
package com.cydalia.net.body.price

import com.google.gson.annotations.SerializedName

data class FollowGoodsBody(
        @SerializedName("product_id")
        val id: Long,
)
