/*
 * Product list response: metadata plus a result list that may be null.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

data class ProductListInfo(
    @SerializedName("meta")
    val meta: Meta,
    @SerializedName("result")
    val result: ArrayList<ProductInfo>?
)
