package com.cydalia.net.body

import com.cydalia.common.utils.EncryptUtils
import com.google.gson.annotations.SerializedName

/**
 * 密码登录. Phone and password go public-key encrypted, as in ResetPasswordBody.
 */
data class PasswordLoginBody(
    @SerializedName("phone")
    var account: String,
    @SerializedName("password")
    var password: String
) {
    init {
        account = EncryptUtils.encryptByPublicKey(account)
        password = EncryptUtils.encryptByPublicKey(password)
    }
}
