/*
 * Carries an ad's name and position id, serialized by Gson as "source" and "ad_id".
 */
package com.cydalia.statistics.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdStatBean(
    @SerializedName("source")
    val adName:String,
    @SerializedName("ad_id")
    val posId:String,
)
