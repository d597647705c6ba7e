/*
 * Holds an optional host string read from the JSON key "host".
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class Oss(
    @SerializedName("host")
    val host: String?
)
