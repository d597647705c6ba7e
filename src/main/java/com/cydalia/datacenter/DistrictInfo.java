/*
 * Parcelable type whose describeContents returns 0, so it reports no file descriptors.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

public class DistrictInfo implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
