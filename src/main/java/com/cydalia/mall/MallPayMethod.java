/*
 * Holds one payment option's type and name, filled from a JSON object or rebuilt from a Parcel.
 * writeToParcel stores both strings as a two-element array that MallPayMethodCreator reads back by
 * index.
 */
package com.cydalia.mall;

import com.alibaba.fastjson.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;


public class MallPayMethod implements Parcelable {

    private String payType;
    private String payName;

    public final String getPayType() {
        return payType;
    }

    public final void setPayType(String pt) {
        payType = pt;
    }

    public final String getPayName() {
        return payName;
    }

    public final void setPayName(String name) {
        payName = name;
    }

    /**
     * Returns false when jObj is null, and also when payMethod is null because that throws inside
     * the try; paytype and payname are read with an empty-string default.
     */
    public static boolean populateFromJson(JSONObject jObj, MallPayMethod payMethod) {

        boolean result = false;

        if (jObj != null) {

            try {

                payMethod.payType = jObj.optString("paytype", "");
                payMethod.payName = jObj.optString("payname", "");

                result = true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Parcelable needs this static CREATOR field to rebuild instances; it delegates to
     * MallPayMethodCreator.
     */
    public static final Parcelable.Creator<MallPayMethod> CREATOR = new MallPayMethodCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Index 0 is the type and index 1 the name.
        dest.writeStringArray(new String[]{payType, payName});

    }

}

class MallPayMethodCreator implements Parcelable.Creator<MallPayMethod> {
	@Override
	public MallPayMethod createFromParcel(Parcel source) {
		// The two strings in the order writeToParcel writes them.
		String[] s = source.createStringArray();
		MallPayMethod item = new MallPayMethod();
		item.setPayType(s[0]);
		item.setPayName(s[1]);
		return item;
	}

	@Override
	public MallPayMethod[] newArray(int size) {
		return new MallPayMethod[size];
	}
}
