/*
 * Holds the signed-in user's profile settings as parsed by Gson: birthday, creation time, avatar,
 * nickname, sex, state, points and account binding flags. The phone number is kept encrypted in
 * its backing field and decrypted through EncryptUtils each time it is read.
 */
package com.cydalia.net.model.setting

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

/**
 * Because createdDt and id have no defaults, there is no no-arg constructor, so the Kotlin
 * defaults apply only when objects are built in code.
 */
data class SettingPersonInfo(
        val birthday: String? = "",
        @SerializedName("created_at")
        val createdDt: String,
        @SerializedName("headimgurl")
        val headImgUrl: String? = "",
        @SerializedName("id")
        val id: Int,
        @SerializedName("nick_name")
        val nickName: String? = "",
        val sex: Int? = 0,
        val state: String? = "",
        @SerializedName("bind_qq")
        val isBindQQ: Boolean = false,
        @SerializedName("bind_weibo")
        val isBindSina: Boolean = false,
        @SerializedName("bind_wechat")
        val isBindWechat: Boolean = false,
        @SerializedName("point_balance")
        val personPoint: Int? = 0
) {
    // Stored encrypted; decrypted on read
    val phone: String = ""
        get(){
            // The backing field is decrypted on every access rather than once, so repeated reads
            // repeat the work.
            return EncryptUtils.decryptByPrivateKey(field)
        }
}
