/*
 * Describes one product decoded from JSON by Gson and lets Android pass it between components as a
 * Parcelable. writeToParcel writes all twelve properties in declaration order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. CREATOR is what
 * Android calls to rebuild instances through that constructor.
 */
package com.cydalia.net.model.price

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductInfo(
    @SerializedName("barcode_id")
    val barcodeId: Int,
    @SerializedName("country_name")
    val countryName: String?,
    @SerializedName("country_image")
    val countryImage: String?,
    @SerializedName("brand")
    val brand: String?,
    @SerializedName("id")
    val id: Long,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("name")
    val name: String?,
    @SerializedName("source")
    val source: Int,
    @SerializedName("spec")
    val spec: String?,
    @SerializedName("state")
    val state: Int,
    @SerializedName("product_details_link")
    val productDetailsLink: String?,
    @SerializedName("thermal_goods_link")
    val thermalGoodsLink: String?
) : Parcelable {
    /**
     * Reads positionally, so any type or order mismatch with writeToParcel shifts every later
     * field; null strings round-trip as null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    /**
     * flags is ignored; each value is written with the call matching its read in the constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(barcodeId)
        writeString(countryName)
        writeString(countryImage)
        writeString(brand)
        writeLong(id)
        writeString(image)
        writeString(name)
        writeInt(source)
        writeString(spec)
        writeInt(state)
        writeString(productDetailsLink)
        writeString(thermalGoodsLink)
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductInfo> = object : Parcelable.Creator<ProductInfo> {
            override fun createFromParcel(source: Parcel): ProductInfo = ProductInfo(source)
            // Slots start null; the caller fills them.
            override fun newArray(size: Int): Array<ProductInfo?> = arrayOfNulls(size)
        }
    }
}
