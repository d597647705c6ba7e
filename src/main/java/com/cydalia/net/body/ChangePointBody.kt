/*
 * Point-change request body; Gson writes message under the JSON key "object".
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

data class ChangePointBody(
    val action: Int,
    @SerializedName("object")
    val message: String,
    @SerializedName("user_id")
    val userId: Int,
)
