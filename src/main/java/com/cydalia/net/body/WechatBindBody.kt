/*
 * Gson request body carrying a WeChat openid, an access token and optional profile fields, mapped
 * to snake_case JSON keys.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

data class WechatBindBody(
        @SerializedName("openid")
        val openId: String?,
        @SerializedName("access_token")
        val accessToken: String?,
        @SerializedName("unionid")
        val unionId: String? = "",
        @SerializedName("nick_name")
        val nickName: String? = null,
        val sex: Int? = null,
        @SerializedName("headimgurl")
        val headImgUrl: String? = null,
        //应用类型
        @SerializedName("app_type")
        val appType: Int,
)
