/*
 * Gson model for one search result item: product name, brand, category, image, price, commission
 * and ad URL.
 */
package com.cydalia.net.model.search

import com.google.gson.annotations.SerializedName

/**
 * Price and commission parse as Double and id as Long, while spec is untyped Any?.
 */
data class SearchCpsModel(
    @SerializedName("brand_name")
    val brandName: String?,
    @SerializedName("category_name")
    val categoryName: String?,
    @SerializedName("commission")
    val commission: Double?,
    @SerializedName("id")
    val id: Long?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("price")
    val price: Double?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("spec")
    val spec: Any?,
    @SerializedName("url_ad")
    val urlAd: String?
)
