/*
 * Carries a feedback entry whose phone number is replaced by its EncryptUtils.encryptByPublicKey
 * result at construction; annotated fields take snake_case names when serialized by Gson.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName
import com.cydalia.common.utils.EncryptUtils

data class FeedbackInfo(
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("question_id")
    val questionId: Int,
    val content: String,
    var phone: String,
    @SerializedName("content_type")
    val contentType: Int,
    @SerializedName("handle_status")
    val handleStatus: Int,
    val reply: String,
) {
    init {
        // copy() calls the constructor again, so it converts the already-stored phone a second
        // time.
        phone = EncryptUtils.encryptByPublicKey(phone)
    }
}
