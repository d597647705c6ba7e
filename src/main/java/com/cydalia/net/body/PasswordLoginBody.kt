package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

/**
 * 密码登录. Sent as the callers pass them; nothing is encrypted here.
 */
data class PasswordLoginBody(
    @SerializedName("phone")
    val account: String,
    @SerializedName("password")
    val password: String
)
