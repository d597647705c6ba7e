/*
 * Immutable retailer record with a numeric id, a name and an image held as a String.
 */
package com.cydalia.net.model.main

data class Retailer(
    val id: Int,
    val image: String,
    val name: String
)
