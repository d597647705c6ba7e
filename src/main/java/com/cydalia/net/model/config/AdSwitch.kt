/*
 * Wraps one nullable enable flag, read from the JSON key enable.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class AdSwitch(
    /*
    开关是否打开
     */
    @SerializedName("enable")
    val enable: Boolean?
)
