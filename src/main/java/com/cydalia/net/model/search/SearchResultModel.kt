/*
 * Holds one search hit as parsed by Gson from JSON keys named in each @SerializedName, covering
 * brand, category, names, prices, score and spec. Its natural order looks only at whether an image
 * is present, so sorting a list moves hits that have an image ahead of hits that do not.
 */
package com.cydalia.net.model.search

import com.google.gson.annotations.SerializedName

data class SearchResultModel(
    @SerializedName("brand_name")
    val brandName: String?,
    @SerializedName("category_name")
    val categoryName: Any?,
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("image")
    val image: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("prefix_image")
    val prefixImage: String?,
    @SerializedName("prefix_name")
    val prefixName: String?,
    @SerializedName("prices")
    val prices: Prices?,
    @SerializedName("score")
    val score: Double?,
    @SerializedName("spec")
    val spec: String?
) : Comparable<SearchResultModel> {

    // Results with an image sort before results without one
    override fun compareTo(other: SearchResultModel): Int {

        return when {
            // Null, empty and whitespace-only strings all count as no image.
            image.isNullOrBlank() -> {
                if (other.image.isNullOrBlank()) {
                    0
                } else {
                    // This hit has no image but the other does, so returning 1 places this one
                    // later.
                    1
                }
            }
            other.image.isNullOrBlank() -> {
                -1
            }
            else -> {
                // Both have images, so they tie; all other fields are ignored, and hits with equal
                // image status always compare as 0.
                0
            }
        }
    }
}
