/*
 * Pairs a phone number with a verification code; the phone is replaced by its EncryptUtils form
 * when the object is constructed.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

data class PhoneCodeValidateBody(
    var phone: String,
    @SerializedName("verification_code")
    val code: String,
    @SerializedName("app_model")
    val appModel: String = ""
) {
    init {
        // phone is a var so this block can overwrite the raw number.
        phone = EncryptUtils.encryptByPublicKey(phone)
    }
}
