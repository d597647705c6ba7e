/*
 * Describes a store in price results, including its distance, favourite status, cache flag and
 * nested retailer, with each property bound to a snake_case JSON key by Gson.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

/**
 * isFavorite is the only var, so its value can change after parsing; its false default applies
 * when the constructor is called without it.
 */
data class Store(
    @SerializedName("currency")
    val currency: Int,
    @SerializedName("distance")
    val distance: Float,
    @SerializedName("favorite_time")
    val favoriteTime: String?,
    @SerializedName("is_favorite")
    var isFavorite: Boolean = false,
    @SerializedName("from_cached")
    val fromCached: Boolean,
    @SerializedName("has_price")
    val hasPrice: Boolean,
    @SerializedName("location_id")
    val locationId: Int, // 地址id
    @SerializedName("name")
    val name: String, // 名称
    @SerializedName("retailer")
    val retailer: Retailer, // 零售者
    @SerializedName("store_id")
    val storeId: Int, // 商店id
    @SerializedName("store_type")
    val storeType: Int, // 商店类型
    @SerializedName("in_this_city")
    val inThisCity: Boolean,
    @SerializedName("city_name")
    val cityName: String,
)
