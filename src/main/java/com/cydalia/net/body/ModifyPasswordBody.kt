package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

/**
 * 密码修改. Sent as the callers pass them; nothing is encrypted here.
 */
data class ModifyPasswordBody(
    @SerializedName("phone")
    val account: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("new_password")
    val newPassword: String
)
