package com.cydalia.network.model

import com.google.gson.annotations.SerializedName

/**
 * 请求返回体
 */
data class BaseResponse<out T>(
    @SerializedName("code")
    val errorCode: Int,
    @SerializedName("message")
    val msg: String,
    @SerializedName("error")
    val errorMsg: String? = null,
    val data: T? = null
)
