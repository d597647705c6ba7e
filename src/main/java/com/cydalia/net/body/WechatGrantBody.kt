/*
 * Gson request body whose fields are all non-null; unionId defaults to empty, and appType is a
 * String rather than WechatBindBody's Int.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

data class WechatGrantBody(
        @SerializedName("openid")
        val openId: String,
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("unionid")
        val unionId: String = "",
        //应用类型
        @SerializedName("app_type")
        val appType: String,
)
