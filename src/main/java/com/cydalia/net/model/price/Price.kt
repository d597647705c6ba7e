/*
 * Holds one store's price entry for a product as decoded by Gson from JSON, with each property
 * bound to the key in its @SerializedName.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

/**
 * priceOrig and priceVip are typed Any, so Gson keeps whatever JSON shape arrives (string, number
 * or object) and callers must check the runtime type; url and urlAd are nullable.
 */
data class Price(
    @SerializedName("commission")
    val commission: String,
    @SerializedName("from_cached")
    val fromCached: Boolean,
    @SerializedName("has_stock")
    val hasStock: Boolean,
    @SerializedName("price_date")
    val priceDate: String,
    @SerializedName("price_id")
    val priceId: Int,
    @SerializedName("price_label")
    val priceLabel: List<PriceLabel>,
    @SerializedName("price_last_date")
    val priceLastDate: String,
    @SerializedName("price_now")
    val priceNow: String,
    @SerializedName("price_orig")
    val priceOrig: Any,
    @SerializedName("price_type")
    val priceType: Int,
    @SerializedName("price_vip")
    val priceVip: Any,
    @SerializedName("source")
    val source: Int,
    @SerializedName("store")
    val store: Store,
    @SerializedName("store_id")
    val storeId: Int,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("url_ad")
    val urlAd: String? = null
)
