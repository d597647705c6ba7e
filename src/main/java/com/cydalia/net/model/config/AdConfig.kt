/*
 * Top-level ad configuration read by Gson. The JSON keys differ from the property names, so each
 * one is mapped through SerializedName, and every field is nullable.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class AdConfig(
    /*
    广告资源位列表
     */
    @SerializedName("ad_space")
    val adSpace: List<AdSpace>?,
    /*
    信息流广告开关
     */
    @SerializedName("newsad")
    val newsAd: AdSwitch?,
    /*
    home广告资源位
     */
    @SerializedName("homenewsad")
    val homeNewsAd: AdSwitch?,
    /*
    联网唤起
     */
    @SerializedName("wakeup")
    val wakeUp: String?
)
