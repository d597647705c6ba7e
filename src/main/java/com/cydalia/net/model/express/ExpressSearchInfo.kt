/*
 * Holds one search result entry that Gson reads from capitalized JSON keys like Com and EXID.
 */
package com.cydalia.net.model.express

import com.google.gson.annotations.SerializedName

/**
 * expressCode lacks SerializedName, so Gson matches it by its field name; it is the only var.
 */
data class ExpressSearchInfo(
    @SerializedName("Com")
    val com: String,
    @SerializedName("EXID")
    val exId: String,
    @SerializedName("Logo")
    val logo: String? = "",
    @SerializedName("Name")
    val name: String,
    @SerializedName("Phone")
    val phone: String? = "",
    @SerializedName("Sortkey")
    val sortKey: String? = "",
    @SerializedName("State")
    val state: String? = "",
    @SerializedName("Url")
    val url: String = "",

    var expressCode: String = ""
)
