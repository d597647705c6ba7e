/*
 * Carries an optional list of strings read from the "whitelist" key.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class Sources(
    @SerializedName("whitelist")
    val whitelist: List<String>?
)
