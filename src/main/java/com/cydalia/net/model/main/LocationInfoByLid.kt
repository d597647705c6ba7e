/*
 * Pairs a city with two nearby store lists, with no county, province or level.
 */
package com.cydalia.net.model.main

data class LocationInfoByLid(
    val city: LocationCity,
    val nearby_city_stores: List<NearbyCityStore>,
    val nearby_stores: List<NearbyStore>
)
