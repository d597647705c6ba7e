package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

/**
 * Description: 广告配置信息
 */
data class Config(
    /*
    参数key
     */
    @SerializedName("name")
    val name: String?,
    /*
    参数所代表的含义
     */
    @SerializedName("note")
    val note: String?,
    /*
    name的展示名称
     */
    @SerializedName("show_name")
    val showName: String?,
    /*
    参数值
     */
    @SerializedName("value")
    val value: String?
)
