package com.cydalia.net.model.price

/**
 * All values are plain strings, so distance and price are already formatted text.
 */
data class StoreInfo(
    val icon: String,//图标
    val name: String,//商店名称
    val address: String,//地址
    val distance: String,//距离
    val price: String,//价格
)
