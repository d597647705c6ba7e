/*
 * Holds one store entry for a search result as parsed by Gson, including distance, location, store
 * type and a nested Retailer. Every property is nullable, so callers must handle any key that is
 * absent or null.
 */
package com.cydalia.net.model.search

import com.google.gson.annotations.SerializedName

data class Store(
    @SerializedName("currency")
    val currency: Int?,
    @SerializedName("distance")
    val distance: Float?,
    @SerializedName("favorite_time")
    val favoriteTime: Any?,
    @SerializedName("from_cached")
    val fromCached: Boolean?,
    @SerializedName("has_price")
    val hasPrice: Boolean?,
    @SerializedName("location_id")
    val locationId: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("retailer")
    val retailer: Retailer?,
    @SerializedName("store_id")
    val storeId: Int?,
    @SerializedName("store_type")
    val storeType: Int?
)
