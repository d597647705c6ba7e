/*
 * Holds report settings: api and method may be null, while batch defaults to 10 and intervalTime
 * to 60_000 when they are left out of a constructor call.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class ReportConfig(
    @SerializedName("api")
    val api: String?,
    @SerializedName("method")
    val method: String?,
    @SerializedName("batch")
    val batch: Int = 10,
    @SerializedName("interval_time")
    val intervalTime: Int = 60_000
)
