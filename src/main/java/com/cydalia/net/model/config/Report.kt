/*
 * Wraps an optional ReportConfig read from the JSON key "config".
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class Report(
    @SerializedName("config")
    val reportConfig: ReportConfig?
)
