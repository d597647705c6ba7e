/*
 * Holds an id and title, fills them from a JSON object and passes them between components as a
 * Parcelable, flattened into one string array of two elements.
 */
package com.cydalia.mall;

import com.alibaba.fastjson.JSONObject;
import android.os.Parcel;
import android.os.Parcelable;

public class MallCoupon implements Parcelable {
    private String id;
    private String title;
    
    public final String getId() {
        return id;
    }
    
    public final void setId(String id) {
        this.id = id;
    }
    
    public final String getTitle() {
        return title;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Fills the given result rather than creating one. A null object returns false and leaves
     * result unchanged, and missing keys become empty strings.
     */
    public static boolean parseCoupon(JSONObject coupon, MallCoupon result) {
        boolean ret = false;
        if (coupon != null) {
            try {
                result.id = coupon.optString("id", "");
                result.title = coupon.optString("title", "");
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields go into one array; MallCouponCreator reads them back by position, so the
        // order here must match.
        dest.writeStringArray(new String[] { this.id, this.title });
    }
    
    public static final Parcelable.Creator<MallCoupon> CREATOR = new MallCouponCreator();
}

class MallCouponCreator implements Parcelable.Creator<MallCoupon> {
	@Override
	public MallCoupon createFromParcel(Parcel source) {
		// The two strings in the order writeToParcel writes them.
		String[] s = source.createStringArray();
		MallCoupon item = new MallCoupon();
		item.setId(s[0]);
		item.setTitle(s[1]);
		return item;
	}

	@Override
	public MallCoupon[] newArray(int size) {
		return new MallCoupon[size];
	}
}
