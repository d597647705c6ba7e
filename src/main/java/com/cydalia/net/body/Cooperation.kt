/*
 * Request body for a cooperation request tied to a user id; Gson maps the annotated fields to
 * snake_case keys.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

data class Cooperation(
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("company_name")
    val companyName: String,
    val contact: String,
    var phone: String,
    val intention: List<Int>,
) {
    /**
     * The phone is swapped for the encryptByPublicKey result; copy() repeats this step.
     */
    init {
        phone = EncryptUtils.encryptByPublicKey(phone)
    }
}
