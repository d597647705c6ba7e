/*
 * Request body for changing the user's phone number; both numbers go through
 * EncryptUtils.encryptByPublicKey at construction, while the two codes are sent as given.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

/**
 * 修改用户手机号
 */
data class ChangeUserPhoneBody(
    @SerializedName("new_phone")
    var newPhone: String,
    @SerializedName("new_phone_code")
    val newPhoneCode: String,
    @SerializedName("old_phone")
    var oldPhone: String,
    @SerializedName("old_phone_code")
    val oldPhoneCode: String
) {
    init {
        // copy() runs this block again on already-stored values.
        newPhone = EncryptUtils.encryptByPublicKey(newPhone)
        oldPhone = EncryptUtils.encryptByPublicKey(oldPhone)
    }
}
