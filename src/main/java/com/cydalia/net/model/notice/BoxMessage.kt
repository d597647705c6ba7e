/*
 * Holds one message parsed by Gson, mapping snake_case keys to camelCase properties; content,
 * image and description may be null.
 */
package com.cydalia.net.model.notice

import com.google.gson.annotations.SerializedName

data class BoxMessage(
    val content: String?,
    @SerializedName("created_at")
    val createdAt: String,
    val id: Int,
    @SerializedName("jump_type")
    val jumpType: Int,
    val image: String?,
    val link: String,
    @SerializedName("page_id")
    val pageId: Int,
    val state: Int,
    val title: String,
    val description: String?
)
