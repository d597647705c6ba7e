/*
 * Holds city selection data: all provinces plus a hot-city list read from hot_cities.
 */
package com.cydalia.net.model.city

import com.google.gson.annotations.SerializedName

data class CitySelectInfo(
    /*
    省市数据
     */
    var all: List<Province>,
    /*
    热门城市
     */
    @SerializedName("hot_cities")
    var hotCities: List<HotCity>
)
