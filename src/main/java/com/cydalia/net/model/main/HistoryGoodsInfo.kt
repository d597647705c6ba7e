/*
 * Holds one history entry for a goods item, all fields text except the promotion flag.
 */
package com.cydalia.net.model.main

data class HistoryGoodsInfo(
    val goodsIcon: String,
    val goodsName: String,
    val goodsPrice: String,
    val isDoPromotion: Boolean,
    val shoppingMall: String,
    val dateTime: String
)
