/*
 * Pairs an action string with an optional url string.
 */
package com.cydalia.net.model

data class JsModel(
    val action:String,
    val url:String?
)
