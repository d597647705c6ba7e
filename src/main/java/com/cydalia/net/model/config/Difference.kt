/*
 * Pairs a code and an index with the configs it carries.
 */
package com.cydalia.net.model.config

data class Difference(
    val code: String,
    val configs: Configs,
    val index: Int
)
