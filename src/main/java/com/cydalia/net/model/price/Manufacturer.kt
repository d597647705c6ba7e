package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

// 生产商的信息
data class Manufacturer(
    @SerializedName("address")
    val address: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?
)
