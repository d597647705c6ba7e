/*
 * Maps one page from JSON: its id, name and type, plus an optional list of components.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class ElementTree(
    @SerializedName("components")
    val components: List<Component>?,
    @SerializedName("page_id")
    val pageId: Int,
    @SerializedName("page_name")
    val pageName: String?,
    @SerializedName("page_type")
    val pageType: String?
)
