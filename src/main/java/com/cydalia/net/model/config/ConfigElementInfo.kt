/*
 * Gson model holding an element tree list and sources; a missing key leaves either field null.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class ConfigElementInfo(
    @SerializedName("element_tree")
    val elementTree: List<ElementTree>?,
    @SerializedName("sources")
    val sources: Sources?
)
