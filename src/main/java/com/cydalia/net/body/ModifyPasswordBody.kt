package com.cydalia.net.body

import com.cydalia.common.utils.EncryptUtils
import com.google.gson.annotations.SerializedName

/**
 * 密码修改. Phone, password and new password go public-key encrypted, as in ResetPasswordBody.
 */
data class ModifyPasswordBody(
    @SerializedName("phone")
    var account: String,
    @SerializedName("password")
    var password: String,
    @SerializedName("new_password")
    var newPassword: String
) {
    init {
        account = EncryptUtils.encryptByPublicKey(account)
        password = EncryptUtils.encryptByPublicKey(password)
        newPassword = EncryptUtils.encryptByPublicKey(newPassword)
    }
}
