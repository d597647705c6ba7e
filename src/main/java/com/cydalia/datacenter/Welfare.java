package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import com.cydalia.util.DataConverter;

/**
 * A welfare of the lottery pages: name, type, description (a page's address or its html) and, for
 * type "1", the code and its password.
 */
public class Welfare extends ImageAble implements Parcelable {

	private String name;
	private String type;
	private String description;
	private String code;
	private String codePwd;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodePwd() {
		return codePwd;
	}

	public void setCodePwd(String codePwd) {
		this.codePwd = codePwd;
	}

	/** The page of the description: the address itself, or the description's html as a data uri. */
	public String getDescriptionUri() {
		if (description == null || description.startsWith("http")) return description;
		return "data:text/html;charset=utf-8," + DataConverter.urlEncode(description).replace("+", "%20");
	}

	public int describeContents() {
		return 0;
	}

	/** The fields and the image url as one array, read back in the same order. */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { name, type, description, code, codePwd, getImageUrl() });
	}

	public static final Parcelable.Creator<Welfare> CREATOR = new Parcelable.Creator<Welfare>() {
		public Welfare createFromParcel(Parcel source) {
			String[] data = new String[6];
			source.readStringArray(data);
			Welfare info = new Welfare();
			info.setName(data[0]);
			info.setType(data[1]);
			info.setDescription(data[2]);
			info.setCode(data[3]);
			info.setCodePwd(data[4]);
			info.setImageUrl(data[5], 1, true);
			return info;
		}

		public Welfare[] newArray(int size) {
			return new Welfare[size];
		}
	};

}
