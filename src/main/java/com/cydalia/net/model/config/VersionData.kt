/*
 * Describes a version check: the latest and current version ids, a description, a release time, an
 * optional url, and whether the update is forced.
 */
package com.cydalia.net.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VersionData(
    @SerializedName("latest_version_id")
    val newVersionId: Int?,
    @SerializedName("description")
    val description: String,
    @SerializedName("force_update")
    val forceUpdate: Boolean,
    @SerializedName("current_version_id")
    val currentVersionId: Int,
    @SerializedName("release_at")
    val releaseAt: String,
    @SerializedName("url")
    val url: String?
)
