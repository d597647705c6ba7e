package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

//* Data class to represent barcode information returned from the API
//商品barcode的信息
data class BarcodeInfo(
    @SerializedName("ancc_created")
    val anccCreated: String,
    @SerializedName("ancc_status")
    val anccStatus: Int,

    @SerializedName("ancc_updated")
    val anccUpdated: String,
    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("id")
    val id: String,
    // 生产商信息
    @SerializedName("manufacturer")
    val manufacturer: Manufacturer?,
    // 商品名称
    @SerializedName("prefix_name")
    val prefixName: String,
    // 商品图片
    @SerializedName("prefix_image")
    val prefixImage: String?,

    @SerializedName("updated_at")
    val updatedAt: String
)
