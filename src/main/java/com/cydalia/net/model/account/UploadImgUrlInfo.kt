/*
 * Pairs an upload URL with extra fields kept as an untyped JsonObject.
 */
package com.cydalia.net.model.account

import com.google.gson.JsonObject

data class UploadImgUrlInfo(
    val fields: JsonObject,
    val url: String
)
