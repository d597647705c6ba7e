package com.cydalia.net.model.follow

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FollowGoodsItemModel(
    @SerializedName("product_id")
    val productId: Long,

    @SerializedName("brand")
    val brand: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("country_image")
    val countryImage: String? = null,

    @SerializedName("favorite_time")
    val favoriteTime: String = "",

    @SerializedName("state")
    val state: Int? = 1
) : MultiItemEntity {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    @Expose(serialize = false)
    var isChecked: Boolean = false

    override fun getItemType(): Int {
        return 1
    }

    /**
     * Only state 1 is usable; null or any other value is not.
     */
    fun usable(): Boolean {
        return state == 1
    }
}
