/*
 * Describes one followed store as a list row: Gson fills it from JSON, getItemType gives the
 * adapter library the fixed type 1 for every instance, usable checks state, and isChecked carries
 * a selection flag.
 */
package com.cydalia.net.model.follow

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Expose(serialize = false) only matters if Gson excludes fields without Expose; in that case
 * storeId and storeType, which lack Expose, are skipped in both directions.
 */
data class FollowStoreItemModel(
    @SerializedName("category")
    @Expose(serialize = false)
    val category: Int? = null,

    @SerializedName("currency")
    @Expose(serialize = false)
    val currency: Int? = null,

    @SerializedName("favorite_time")
    @Expose(serialize = false)
    val favoriteTime: String = "",

    @SerializedName("format_address")
    @Expose(serialize = false)
    val formatAddress: String? = null,

    @SerializedName("latitude")
    @Expose(serialize = false)
    val latitude: String? = null,

    @SerializedName("location_id")
    @Expose(serialize = false)
    val locationId: Int? = null,

    @SerializedName("longitude")
    @Expose(serialize = false)
    val longitude: String? = null,

    @SerializedName("name")
    @Expose(serialize = false)
    val name: String? = null,

    @SerializedName("retailer")
    @Expose(serialize = false)
    val retailer: Retailer? = null,

    @SerializedName("size")
    @Expose(serialize = false)
    val size: Any? = null,

    @SerializedName("store_id")
    val storeId: Int,

    @SerializedName("store_type")
    val storeType: Int,

    @SerializedName("url")
    @Expose(serialize = false)
    val url: String? = null,

    @SerializedName("state")
    @Expose(serialize = false)
    val state: Int? = 1
) : MultiItemEntity {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString.
     */
    @Expose(serialize = false)
    var isChecked: Boolean = false

    override fun getItemType(): Int {
        return 1
    }

    /**
     * True only when state is 1; for example, 0 or null gives false.
     */
    fun usable(): Boolean {
        return state != null && state == 1
    }
}
