/*
 * Carries the channel id, channel name and news platform attached to an Element, mapped from JSON
 * keys by Gson and written inside the Element's parcel.
 */
package com.cydalia.net.model.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ElementParams(
    @SerializedName("channel_id")
    val channelId: String?,
    @SerializedName("channel_name")
    val channelName: String?,
    @SerializedName("news_platform")
    val newsPlatform: String?

) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them, and a null string comes
     * back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(channelId)
        writeString(channelName)
        writeString(newsPlatform)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Static CREATOR for Android's parcel lookup; newArray returns an array filled with nulls.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ElementParams> =
            object : Parcelable.Creator<ElementParams> {
                override fun createFromParcel(source: Parcel): ElementParams =
                    ElementParams(source)

                override fun newArray(size: Int): Array<ElementParams?> = arrayOfNulls(size)
            }
    }
}
