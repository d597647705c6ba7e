/*
 * Groups a list of ExpressNameItem entries with an integer ver value.
 */
package com.cydalia.net.model.express

data class ExpressNameInfo(
    val items: List<ExpressNameItem>,
    val ver: Int
)
