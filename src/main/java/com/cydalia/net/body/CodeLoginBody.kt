/*
 * Request body for code login; the phone is replaced at construction, and appModel defaults to
 * empty.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

/**
 * 验证码登录
 */
data class CodeLoginBody(
    var phone: String,
    @SerializedName("verification_code")
    val code: String,
    val timestamp: String,
    val appModel: String = ""
) {
    /**
     * This also runs again inside copy().
     */
    init {
        phone = EncryptUtils.encryptByPublicKey(phone)
    }
}
