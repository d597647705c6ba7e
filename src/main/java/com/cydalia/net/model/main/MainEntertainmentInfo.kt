/*
 * Holds one entertainment entry as three strings: an id, a name and an image URL.
 */
package com.cydalia.net.model.main

data class MainEntertainmentInfo(
    val id: String,
    val name: String,
    val imgUrl: String
)
