/*
 * Gson model of device data; isNewDevice defaults to false, while the other fields may be null.
 */
package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("device_id")
    val deviceId: Long?,
    @SerializedName("is_new_device")
    val isNewDevice: Boolean = false,
    @SerializedName("user_id")
    val userId: Int?
)
