/*
 * Describes a province with the same fields as LocationCounty: id, name, level and coordinates.
 */
package com.cydalia.net.model.main

data class LocationProvince(
    val id: Int,
    val latitude: Double,
    val level: Int,
    val longitude: Double,
    val name: String
)
