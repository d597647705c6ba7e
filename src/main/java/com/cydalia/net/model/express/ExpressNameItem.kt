/*
 * Describes one express company entry. The exid and exname keys map to expressId and expressName,
 * and the other fields use their own names.
 */
package com.cydalia.net.model.express

import com.google.gson.annotations.SerializedName

/**
 * pos is the only mutable field and defaults to 0 when it is left out of a constructor call.
 */
data class ExpressNameItem(
    @SerializedName("exid")
    val expressId: String?,   // 快递id
    @SerializedName("exname")
    val expressName: String,   // 快递公司名称
    val com: String?,
    val img: String?,
    val phone: String?,
    @SerializedName("sortkey")
    val sortKey: String,
    val url: String?,
    var pos: Int? = 0
)
