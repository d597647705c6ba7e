/*
 * Combines province, city and county with nearby stores and a level; SerializedName maps the JSON
 * key location_id onto locationId.
 */
package com.cydalia.net.model.main

import com.google.gson.annotations.SerializedName

data class LocationByGpsInfo(
    val city: LocationCity,
    val county: LocationCounty,
    val level: Int,
    @SerializedName("location_id")
    val locationId: Int,
    val nearby_city_stores: List<NearbyCityStore>,
    val nearby_stores: List<NearbyStore>,
    val province: LocationProvince
)
