/*
 * Holds an optional title and description plus two nullable integer ids, and implements Parcelable
 * so an instance can be written to and rebuilt from an Android Parcel field by field.
 */
package com.cydalia.net.model

import android.os.Parcel
import android.os.Parcelable

data class MediaInfo(
    val title: String? = null,
    val description: String? = null,
    val actionId: Int? = -1,
    val subActionId: Int? = -1,
    )
    : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side would
     * put values into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(description)
        // writeValue is used instead of writeInt because it stores a type tag, so a null id can be
        // written.
        writeValue(actionId)
        writeValue(subActionId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaInfo> = object : Parcelable.Creator<MediaInfo> {
            override fun createFromParcel(source: Parcel): MediaInfo = MediaInfo(source)
            override fun newArray(size: Int): Array<MediaInfo?> = arrayOfNulls(size)
        }
    }
}
