/*
 * Base settings holding an optional Oss value and an optional whitelist of strings.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class Base(
    /*
    aliyun oss配置
     */
    @SerializedName("oss")
    val oss: Oss?,
    /*
    发现广告白名单
     */
    @SerializedName("whitelist")
    val whiteList: List<String>?
)
