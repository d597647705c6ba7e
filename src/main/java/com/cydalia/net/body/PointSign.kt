/*
 * Request body with a nullable user id and a double flag defaulting to false.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

data class PointSign(
    @SerializedName("user_id")
    val userId: Int?,
    val double: Boolean? = false
)
