package com.cydalia.net.model.city

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 城市: a child row (view type 1) under its Province.
 */
data class City(
    val id: Int?,
    val name: String
) : MultiItemEntity {
    /**
     * Set on the client, not read from the server; declared outside the constructor.
     */
    var pos: Int? = null
    var provinceName: String? = null

    override fun getItemType(): Int {
        return 1
    }
}
