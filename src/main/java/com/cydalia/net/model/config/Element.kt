/*
 * Describes one configurable element read from JSON through Gson field names, with an optional
 * nested ElementParams, and lets it be passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must keep the same field order, because a Parcel carries
 * values without field names. pageId and componentId are not taken from the JSON keys; setId
 * stores them after parsing, and the parcel carries them along with the rest.
 */
package com.cydalia.net.model.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As data class properties, pageId and componentId count in equals, hashCode and copy, so calling
 * setId changes how two otherwise equal elements compare.
 */
data class Element(
    @SerializedName("element_display_name")
    val elementDisplayName: String?,
    @SerializedName("element_id")
    val elementId: Int,
    @SerializedName("element_spm")
    val elementSpm: String?,
    @SerializedName("element_image")
    val elementImage: String?,
    @SerializedName("element_name")
    val elementName: String?,
    @SerializedName("element_keyword")
    val elementKeyword: String?,
    @SerializedName("element_redirect_link")
    val elementRedirectLink: String?,
    @SerializedName("element_redirect_page")
    val elementRedirectPage: String?,
    @SerializedName("element_redirect_type")
    val elementRedirectType: String?,
    @SerializedName("element_type")
    val elementType: String?,
    @SerializedName("element_image_secondary")
    val secondImage: String?,
    @SerializedName("element_params")
    val elementParams: ElementParams?,
    @SerializedName("element_msg")
    val elementMsg: String?,
    @Expose(serialize = false, deserialize = false)
    var pageId: Int = 0,
    @Expose(serialize = false, deserialize = false)
    var componentId: Int = 0

) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them; reordering or adding a field on
     * only one side shifts every later read onto the wrong value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<ElementParams>(ElementParams::class.java.classLoader),
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    fun setId(pageId: Int, componentId: Int) {
        this.pageId = pageId
        this.componentId = componentId
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(elementDisplayName)
        writeInt(elementId)
        writeString(elementSpm)
        writeString(elementImage)
        writeString(elementName)
        writeString(elementKeyword)
        writeString(elementRedirectLink)
        writeString(elementRedirectPage)
        writeString(elementRedirectType)
        writeString(elementType)
        writeString(secondImage)
        // A null elementParams is written as a null marker, which readParcelable turns back into
        // null.
        writeParcelable(elementParams, 0)
        writeString(elementMsg)
        writeInt(pageId)
        writeInt(componentId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Element> = object : Parcelable.Creator<Element> {
            override fun createFromParcel(source: Parcel): Element = Element(source)
            override fun newArray(size: Int): Array<Element?> = arrayOfNulls(size)
        }
    }
}
