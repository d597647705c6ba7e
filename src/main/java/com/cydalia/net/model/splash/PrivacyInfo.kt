/*
 * Holds privacy text, its version (default 1) and an agree flag, the only mutable field, which is
 * nullable and starts false.
 */
package com.cydalia.net.model.splash

data class PrivacyInfo(
    val content: String = "",
    val version: Int = 1,
    var agreeStatus: Boolean? = false
)
