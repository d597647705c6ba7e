/*
 * Maps an account JSON payload onto Kotlin properties, using SerializedName to match the
 * snake_case keys, and decrypts the phone value each time it is read.
 */
package com.cydalia.net.model.account

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

/**
 * Phone is declared in the class body, so it takes no part in equals, hashCode, copy or toString.
 */
data class AccountInfo(
    val birthday: String?,
    @SerializedName("created_at")
    val createdDt: String?,
    @SerializedName("headimgurl")
    val headImgUrl: String?,
    val id: Int,
    @SerializedName("is_new_user")
    val isNewUser: Boolean,
    @SerializedName("nick_name")
    val nickName: String?,
    val sex: Int,
    val state: Int,
    @SerializedName("updated_at")
    val updatedDt: String,
    @SerializedName("point_balance")
    val pointBalance: Int?
){
    // Stored encrypted; the getter returns the decrypted value
    val phone: String = ""
        get() = EncryptUtils.decryptByPrivateKey(field)
}
