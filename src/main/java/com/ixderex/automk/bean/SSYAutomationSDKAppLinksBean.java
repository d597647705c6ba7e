/*
 * Carries link parameters (token, uid, a string map, invitation, scheme and url) through Android
 * parcels. writeToParcel and the CREATOR's readBean must handle the six fields in the same order,
 * because a Parcel is read back in sequence and has no field names.
 */
package com.ixderex.automk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class SSYAutomationSDKAppLinksBean implements Parcelable {

    private String  token;
    private String  uid;
    private HashMap<String, String> custome;
    /**
     * Defaults to an empty string, unlike the other fields, but readBean replaces it with whatever
     * value was parcelled.
     */
    private String  invitation = "";
    private String  scheme;
    private String  url;


    @Override
    public String toString() {
        return "SSYAutomationSDKAppLinksBean{" + "token='" + token + '\'' + ", uid='" + uid + '\'' + ", custome=" + custome + ", invitation='" + invitation + '\'' + ", scheme='" + scheme + '\'' + ", url='" + url + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(token);
        out.writeString(uid);
        // writeMap pairs with readHashMap in readBean, and a null map comes back as null.
        out.writeMap(custome);
        out.writeString(invitation);
        out.writeString(scheme);
        out.writeString(url);
    }


    public static final Creator<SSYAutomationSDKAppLinksBean> CREATOR = new Creator<SSYAutomationSDKAppLinksBean>() {
        // Builds a fresh bean with the implicit no-arg constructor and fills the fields in exactly
        // the order writeToParcel wrote them.
        public SSYAutomationSDKAppLinksBean readBean(Parcel in) {
            SSYAutomationSDKAppLinksBean mk = new SSYAutomationSDKAppLinksBean();
            mk.token = in.readString();
            mk.uid = in.readString();
            mk.custome = in.readHashMap(HashMap.class.getClassLoader());
            mk.invitation = in.readString();
            mk.scheme = in.readString();
            mk.url = in.readString();
            return mk;
        }

        public SSYAutomationSDKAppLinksBean[] newBeanArray(int size) {
            return new SSYAutomationSDKAppLinksBean[size];
        }

        @Override
        public SSYAutomationSDKAppLinksBean createFromParcel(Parcel source) {
            return readBean(source);
        }

        @Override
        public SSYAutomationSDKAppLinksBean[] newArray(int size) {
            return newBeanArray(size);
        }
    };

}
