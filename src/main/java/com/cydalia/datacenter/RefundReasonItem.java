/*
 * Holds a refund reason's id and text and passes it between Android components as a Parcelable,
 * packed as one array of two strings.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason for a refund or return: its id and its text, as the after-sale answers give them.
 */
public class RefundReasonItem implements Parcelable {

	private String id;
	private String text;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the text alone, so anything that prints the item shows the reason; null when no text
	 * was set.
	 */
	@Override
	public String toString() {
		return text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order matters: id goes first and text second, the indexes that createFromParcel reads
		// back.
		dest.writeStringArray(new String[] { id, text });
	}

	public static final Parcelable.Creator<RefundReasonItem> CREATOR = new Parcelable.Creator<RefundReasonItem>() {
		@Override
		public RefundReasonItem createFromParcel(Parcel source) {
			String[] s = source.createStringArray();
			RefundReasonItem item = new RefundReasonItem();
			item.id = s[0];
			item.text = s[1];
			return item;
		}

		@Override
		public RefundReasonItem[] newArray(int size) {
			return new RefundReasonItem[size];
		}
	};
}
