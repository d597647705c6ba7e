/*
 * Retailer record with the same fields as Retailer, except that image is typed Any and can hold
 * any value.
 */
package com.cydalia.net.model.main

data class RetailerX(
    val id: Int,
    val image: Any,
    val name: String
)
