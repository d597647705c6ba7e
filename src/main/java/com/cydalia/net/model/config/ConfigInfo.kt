/*
 * Gson model of the whole configuration: ad, log and base sections, plus element info for the
 * start, home, news, scan and user screens.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class ConfigInfo(
    @SerializedName("ad")
    val ad: AdConfig?,
    @SerializedName("log")
    val report: Report?,
    @SerializedName("base")
    val base: Base?,
    @SerializedName("start")
    val start: ConfigElementInfo?,
    @SerializedName("home")
    val home: ConfigElementInfo?,
    @SerializedName("news")
    val news: ConfigElementInfo?,
    @SerializedName("scan")
    val scan: ConfigElementInfo?,
    @SerializedName("user")
    val user: ConfigElementInfo?
)
