/*
 * Immutable store record matching NearbyCityStore field for field, except that retailer is a
 * RetailerX, whose image is untyped.
 */
package com.cydalia.net.model.main

data class NearbyStore(
    val category: Int,
    val currency: Int,
    val distance: String,
    val format_address: String,
    val latitude: String,
    val location_id: Int,
    val longitude: String,
    val name: String,
    val retailer: RetailerX,
    val size: Any,
    val store_id: Int,
    val store_type: Int,
    val url: String
)
