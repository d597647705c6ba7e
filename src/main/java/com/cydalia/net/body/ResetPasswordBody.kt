/*
 * Carries a password reset request; both phone and new password are passed through EncryptUtils
 * before the object is used.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

data class ResetPasswordBody(
    var phone: String,
    @SerializedName("verification_code")
    val code: String,
    @SerializedName("new_password")
    var newPassword: String
) {
    init {
        phone = EncryptUtils.encryptByPublicKey(phone)
        // Each field is converted separately; copy() would convert both again.
        newPassword = EncryptUtils.encryptByPublicKey(newPassword)
    }
}
