/*
 * Gson model for one store's price entry inside Prices, tying a Store and its PriceLabel tags to
 * the price figures.
 */
package com.cydalia.net.model.search

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a JSON key that is missing or null becomes null; priceNow and the
 * dates stay raw strings, while priceOrig and priceVip are untyped.
 */
data class Price(
    @SerializedName("from_cached")
    val fromCached: Boolean?,
    @SerializedName("has_stock")
    val hasStock: Boolean?,
    @SerializedName("price_date")
    val priceDate: String?,
    @SerializedName("price_id")
    val priceId: Int?,
    @SerializedName("price_label")
    val priceLabel: List<PriceLabel>?,
    @SerializedName("price_last_date")
    val priceLastDate: String?,
    @SerializedName("price_now")
    val priceNow: String?,
    @SerializedName("price_orig")
    val priceOrig: Any?,
    @SerializedName("price_type")
    val priceType: Int?,
    @SerializedName("price_vip")
    val priceVip: Any?,
    @SerializedName("source")
    val source: Int?,
    @SerializedName("store")
    val store: Store?,
    @SerializedName("store_id")
    val storeId: Int?
)
