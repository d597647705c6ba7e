/*
 * Holds a phone number and area code for a code request; only the phone goes through EncryptUtils
 * at construction.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

data class SendCodeBody(
    var phone: String,
    @SerializedName("area_code")
    val areaCode: String,
    @SerializedName("app_model")
    val appModel: String = ""
) {
    init {
        // areaCode is sent as given.
        phone = EncryptUtils.encryptByPublicKey(phone)
    }
}
