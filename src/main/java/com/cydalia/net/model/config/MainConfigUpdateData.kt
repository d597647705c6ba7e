/*
 * Pairs a list of Difference entries with an integer distance value.
 */
package com.cydalia.net.model.config

data class MainConfigUpdateData(
    val difference: List<Difference>,
    val distance: Int
)
