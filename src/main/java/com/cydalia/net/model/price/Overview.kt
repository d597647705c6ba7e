/*
 * Gson model for the meta block of a goods lookup. Constructor fields are read from the response.
 * Body vars start at their initializers, and their Expose flags set read or write direction only
 * when Gson filters by Expose.
 */
package com.cydalia.net.model.price

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Overview(
    // 商品数量
    @SerializedName("product_count")
    val count: Int,

    @SerializedName("in_china")
    val inChina: Boolean,

    @SerializedName("wcc_included")
    val wccIncluded: Boolean,

    @SerializedName("ancc_included")
    val anccIncluded: Boolean,

    @SerializedName("has_manufacturer")
    val hasManufacturer: Boolean,

    // 是否是收藏商品
    @SerializedName("is_favorite")
    val isFavorite: Boolean,

    @SerializedName("msg")
    val msg: String?
) {
    /**
     * Read but never written under Expose filtering, using the default key prefixName.
     */
    @Expose(serialize = false)
    var prefixName: String? = null

    // barcode 码
    @Expose(deserialize = false, serialize = true)
    var barcode: String? = null

    @Expose(deserialize = false, serialize = true)
    var code: String? = null

    @Expose(deserialize = false, serialize = true)
    @SerializedName("mf_id")
    var mfId: String? = null

    /**
     * Nullable, so an unset id is omitted rather than written as zero, since Gson skips nulls by
     * default.
     */
    @Expose(deserialize = false, serialize = true)
    @SerializedName("product_id")
    var productId: Long? = null

    /**
     * Blocks reading only and stays true unless reassigned.
     */
    @Expose(deserialize = false)
    @SerializedName("is_product_code")
    var isProductCode: Boolean = true
}
