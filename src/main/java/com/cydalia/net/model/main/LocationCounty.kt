/*
 * Describes a county by id, name, level and coordinates, with no location id field.
 */
package com.cydalia.net.model.main

data class LocationCounty(
    val id: Int,
    val latitude: Double,
    val level: Int,
    val longitude: Double,
    val name: String
)
