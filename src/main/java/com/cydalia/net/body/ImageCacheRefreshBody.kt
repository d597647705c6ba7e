/*
 * Describes a cache-refresh request for one object path; only the path must be given, while action
 * and type have defaults.
 */
package com.cydalia.net.body

import com.google.gson.annotations.SerializedName

data class ImageCacheRefreshBody(
    @SerializedName("Action")
    val action: String = "RefreshObjectCaches",
    @SerializedName("ObjectPath")
    val objectPath: String,
    @SerializedName("ObjectType")
    val objectType: String = "File",
)
