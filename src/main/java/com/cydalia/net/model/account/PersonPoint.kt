/*
 * Holds a nullable point balance read from the point_balance JSON key.
 */
package com.cydalia.net.model.account

import com.google.gson.annotations.SerializedName

data class PersonPoint(
    @SerializedName("point_balance")
    val pointBalance: Int?
)
