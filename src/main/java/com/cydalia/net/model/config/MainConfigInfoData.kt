/*
 * Groups a code string, a path string and an integer id, all non-null in Kotlin.
 */
package com.cydalia.net.model.config

data class MainConfigInfoData(
    val code: String,
    val path: String,
    val id: Int
)
