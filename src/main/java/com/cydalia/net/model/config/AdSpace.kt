/*
 * Describes one ad slot read by Gson: its parameter list, id, page id and optional component id,
 * plus naming and type strings. Only pageId has a non-null type. The rest are nullable, and
 * componentId alone has a default of null.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class AdSpace(
    /*
     广告位参数
    */
    @SerializedName("ad_configs")
    val configs: List<Config>?,
    /*
    广告位ID
     */
    @SerializedName("id")
    val id: Int?,
    /*
    自定义：页面ID
     */
    @SerializedName("page_id")
    val pageId: Int,

    @SerializedName("component_id")
    val componentId: Int? = null,
    /*
     广告关键名称
    */
    @SerializedName("ad_keyword")
    val keyword: String?,
    /*
    广告位名称
     */
    @SerializedName("ad_name")
    val name: String?,
    /*
    广告备注
     */
    @SerializedName("ad_note")
    val note: String?,
    /*
    广告展示名称
     */
    @SerializedName("ad_show_name")
    val showName: String?,
    /*
    广告类型
     */
    @SerializedName("ad_type")
    val adType: String?

)
