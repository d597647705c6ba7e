/*
 * Request body for a cooperation request verified by a code rather than a user id.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

data class CooperationBody(
    val intention: List<Int>,
    @SerializedName("company_name")
    val companyName: String,
    val contact: String,
    var phone: String,
    @SerializedName("verification_code")
    val code: String,
) {
    /**
     * The phone is replaced in place on every construction, copy() included.
     */
    init {
        phone = EncryptUtils.encryptByPublicKey(phone)
    }
}
