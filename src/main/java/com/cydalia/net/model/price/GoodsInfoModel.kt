package com.cydalia.net.model.price

import com.google.gson.annotations.SerializedName

// barcode_info: 商品barcode相关信息
// product_info: 商品列表信息
// meta: 概览信息
data class GoodsInfoModel(
    @SerializedName("barcode_info")
    val barcodeInfo: BarcodeInfo? = null,

    @SerializedName("product_info")
    val productInfo: ProductListInfo? = null,

    @SerializedName("meta")
    val meta: Overview,
)
