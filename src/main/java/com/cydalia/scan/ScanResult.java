/*
 * Immutable scan outcome that crosses Android component boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order (int, int, string, string, int), and
 * CREATOR rebuilds instances through that constructor. equals and hashCode use all five fields,
 * and two null strings count as equal.
 */
package com.cydalia.scan;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ScanResult implements Parcelable {
    /**
     * Android locates the creator through this static field by its exact name, CREATOR.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    public final int flag;
    public final int codeType;
    public final String barcode;
    public final String rainbowCode;
    public final int quality;

    public ScanResult(int flag, int codeType, String barcode, String rainbowCode, int quality) {
        this.flag = flag;
        this.codeType = codeType;
        this.barcode = barcode;
        this.rainbowCode = rainbowCode;
        this.quality = quality;
    }

    public ScanResult(Parcel parcel) {
        // Java evaluates the arguments left to right, so the reads follow the write order.
        this(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt());
    }

    public final String getBarcode() {
        return barcode;
    }

    public final int getCodeType() {
        return codeType;
    }

    public final int getFlag() {
        return flag;
    }

    public final String getRainbowCode() {
        return rainbowCode;
    }

    @Override
    public String toString() {
        return "ScanResult(flag=" + flag + ", codeType=" + codeType + ", barcode='" + barcode + "', rainbowCode='"
                + rainbowCode + "', quality=" + quality + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(flag);
        parcel.writeInt(codeType);
        parcel.writeString(barcode);
        parcel.writeString(rainbowCode);
        parcel.writeInt(quality);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once; otherwise the argument must be a ScanResult whose
        // five fields all match.
        if (this != o) {
            if (o instanceof ScanResult) {
                ScanResult result = (ScanResult) o;
                if (flag == result.flag && codeType == result.codeType && Intrinsics.areEqual(barcode, result.barcode)
                        && Intrinsics.areEqual(rainbowCode, result.rainbowCode) && quality == result.quality) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, flag 1, codeType 2, both strings null and quality 3 give 33*31 = 1023, then
        // 31713, then 983106.
        int result = (flag * 31 + codeType) * 31;
        result = (result + (barcode != null ? barcode.hashCode() : 0)) * 31;
        return (result + (rainbowCode != null ? rainbowCode.hashCode() : 0)) * 31 + quality;
    }

    public static final class CREATOR implements Parcelable.Creator<ScanResult> {
        public CREATOR() {}

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument
         * constructor.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public ScanResult createFromParcel(Parcel parcel) {
            return new ScanResult(parcel);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    }
}
