/*
 * Gson request body for profile edits; every field is mutable, nullable and defaults to null.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

data class SettingModifyInfo(
        var sex: Int? = null,
        var birthday: String? = null,
        @SerializedName("headimgurl")
        var headImgUrl: String? = null,
        @SerializedName("nick_name")
        var nickName: String? = null
)
