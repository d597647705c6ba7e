package com.cydalia.mall;

import android.os.Parcel;
import android.os.Parcelable;

import com.a.a.e;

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
     * Returns false when jObj is null or a read throws. If the second read throws, payType may
     * already be set.
     */
    public static boolean populateFromJson(e jObj, MallPayMethod payMethod) {

        boolean result = false;

        if (jObj != null) {

            try {

                payMethod.payType = jObj.a("paytype", "");
                payMethod.payName = jObj.a("payname", "");

                result = true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    public static final Parcelable.Creator<MallPayMethod> CREATOR = new MallPayMethodCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Both fields go out as one two-element array, payType first. Reading back must expect
        // that order.
        dest.writeStringArray(new String[]{payType, payName});

    }

}
