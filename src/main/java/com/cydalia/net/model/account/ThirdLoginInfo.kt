/*
 * Maps a login JSON payload like AccountInfo does, except that headImgUrl and nickName are
 * non-null and phone may be null.
 */
package com.cydalia.net.model.account

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

/**
 * Phone lives in the class body, so it is outside equals, hashCode, copy and toString, and its
 * getter decrypts on every read.
 */
data class ThirdLoginInfo(
    val birthday: String?,
    @SerializedName("created_at")
    val createdDt: String?,
    @SerializedName("headimgurl")
    val headImgUrl: String,
    val id: Int,
    @SerializedName("is_new_user")
    val isNewUser: Boolean,
    @SerializedName("nick_name")
    val nickName: String,
    val sex: Int,
    val state: Int,
    @SerializedName("updated_at")
    val updatedDt: String,
    @SerializedName("point_balance")
    val pointBalance: Int?
){
    // Stored encrypted; the getter returns the decrypted value, or null if absent
    val phone: String? = ""
        get() = field?.let { EncryptUtils.decryptByPrivateKey(it) }
}
