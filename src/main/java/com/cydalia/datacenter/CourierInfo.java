/*
 * Holds a courier's type, name, code, contact details and express company, and flattens them into
 * an Android Parcel so an instance can travel between components; CourierInfoCreator rebuilds it
 * on the other side.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

public class CourierInfo extends ImageAble implements Parcelable{
	
	private int courierType;
	private String name;
	private String code;
	private String phone;
	private String url;
	private String note;
	/** The express company the courier works for. */
	private String companyId;
	private String companyCode;
	
	
	public final int getCourierType() {
		return courierType;
	}

	public final void setCourierType(int courierType) {
		this.courierType = courierType;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getCompanyId() {
		return companyId;
	}

	public final void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public final String getCompanyCode() {
		return companyCode;
	}

	public final void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

    /**
     * The creator must read the fields back in exactly the order writeToParcel writes them:
     * courierType, name, code, phone, url, note, companyId, companyCode.
     */
    public static final Parcelable.Creator<CourierInfo> CREATOR = new CourierInfoCreator();
    
    @Override
    public int describeContents() {
            // Zero tells Android the parcel carries no special objects such as file descriptors.
            return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeInt(courierType);
        out.writeString(name);
        out.writeString(code);
        out.writeString(phone);
        out.writeString(url);
        out.writeString(note);
        out.writeString(companyId);
        out.writeString(companyCode);
    }
}
