package com.cydalia.net.model.news

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.qq.e.ads.nativ.NativeExpressADView

/**
 * 资讯: item_type picks the row layout (1 left image, 2 right image, 3 single image, 4 three
 * images, 5 ad).
 */
data class NewsModel(
    @SerializedName("item_type")
    val type: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("tag")
    val tag: String?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("display_publish_time")
    val displayPublishTime: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("image_urls")
    val imageUrls: List<String>?,
    @SerializedName("id")
    val id: Long? = null
) : MultiItemEntity {
    /**
     * The loaded ad of an ad row, kept on the client; Gson skips it.
     */
    @Transient
    var adView: NativeExpressADView? = null

    override fun getItemType(): Int {
        return type
    }
}
