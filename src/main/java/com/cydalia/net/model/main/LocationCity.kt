/*
 * Describes a city by id, name, level and coordinates; locationId is its only mutable, nullable
 * field.
 */
package com.cydalia.net.model.main

data class LocationCity(
    val id: Int,
    val latitude: Double,
    val level: Int,
    val longitude: Double,
    val name: String,
    var locationId: Int?
)
