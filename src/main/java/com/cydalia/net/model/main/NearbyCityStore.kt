/*
 * Immutable record of one store, with coordinates and distance kept as strings and size left
 * untyped as Any.
 */
package com.cydalia.net.model.main

data class NearbyCityStore(
    val category: Int,
    val currency: Int,
    val distance: String,
    val format_address: String,
    val latitude: String,
    val location_id: Int,
    val longitude: String,
    val name: String,
    val retailer: Retailer,
    val size: Any,
    val store_id: Int,
    val store_type: Int,
    val url: String
)
