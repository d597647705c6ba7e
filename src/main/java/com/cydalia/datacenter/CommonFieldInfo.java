/*
 * Holds one labelled field of recognized content, such as a phone number, address or coordinate,
 * as an integer field type plus string data, an optional custom type label and a lookup key.
 * toString writes the field as a "TAG:value;" fragment, taking the tag from getType, while
 * getTypeCN gives a localized display label; a non-empty custom type overrides both. IsAvailable
 * checks the data against per-type rules, and Validate turns a failure into that display label.
 * The Parcelable methods write and read the key, custom type, data and type in a fixed order, and
 * the image resource is not carried across.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

public class CommonFieldInfo implements Parcelable {

	/**
	 * Names in the same spelling that getImsProtocol accepts, so each entry here maps to a
	 * protocol code.
	 */
	public static final String[] IMsTypes = { "QQ", "MSN", "YAHOO", "SKYPE",
			"ICQ" };

	// Android contacts IM protocol codes
	public static int getImsProtocol(String ImsType) {
		if ("QQ".equals(ImsType)) {
			return 4;
		} else if ("MSN".equals(ImsType)) {
			return 1;
		} else if ("YAHOO".equals(ImsType)) {
			return 2;
		} else if ("SKYPE".equals(ImsType)) {
			return 3;
		} else if ("ICQ".equals(ImsType)) {
			return 6;
		}
		return -1;
	}

	/**
	 * Integer codes held in Type. Values 26 and 29 are not assigned, and Other sits apart at 100.
	 */
	public interface FieldType {
		static final int NAME = 0;
		static final int PHONE = 1;
		static final int TEL = 2;
		static final int EMAIL = 3;
		static final int FAX = 4;
		static final int URL = 5;
		static final int FILE = 6;
		static final int AppName = 7;
		static final int APPMARKET = 8;
		static final int ADDR = 9;
		static final int TICKETNO = 10;
		static final int DepartTIME = 11;
		static final int PERSONID = 12;
		static final int ORG = 13;
		static final int PRO = 14;
		static final int IM = 15;
		static final int NOTE = 16;
		static final int TO = 17;
		static final int BODY = 18;
		static final int TXT = 19;
		static final int SUB = 20;
		static final int BOOKMARK = 21;
		static final int LAT = 22; // 纬度
		static final int LNG = 23; // 经度
		static final int GEO = 24; // 经纬度
		static final int ADDRLabel = 25; // 地址标签
		static final int DownLoadJobApps = 27; // 下载任务
		static final int DownLoadJobMedias = 28; // 下载任务
		static final int DownLoadJobOtherFiles = 30; // 下载任务，其他文件
		static final int OriContent = 31; // 原始V名片
		static final int Other = 100; // 其它
	}

	/**
	 * Identifies the field within its owner; ContactInfo.removeItem finds the entry to delete by
	 * comparing this value.
	 */
	String Key;
	/**
	 * When Validator.isEffective accepts it, this replaces the built-in tag in getType and the
	 * label in getTypeCN.
	 */
	String CustomType;
	String Data;
	int Type;
	/**
	 * Display resource only; writeToParcel leaves it out, so a parcelled copy comes back with 0.
	 */
	int imgRes;

	public CommonFieldInfo() {
		super();

	}

	public CommonFieldInfo(int fieldType, int ImgRes, String data) {
		super();
		this.imgRes = ImgRes;
		this.Type = fieldType;
		this.Data = data;
	}

	public String toString() {
		// A field whose data Validator.isEffective rejects writes nothing, so owners can append
		// every field without checking. Escaping keeps a ';' inside the data from ending the
		// fragment early: EMAIL with "a;b" gives "EMAIL:a\;b;".
		if (Validator.isEffective(Data)) {
			StringBuffer result = new StringBuffer();
			result.append(getType()).append(":")
					.append(Data.replace(";", "\\;")).append(";");
			return result.toString();
		} else {
			return "";
		}
	}

	public void setImgRes(int res) {
		this.imgRes = res;
	}

	public int getImgRes() {
		return this.imgRes;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	/**
	 * Empty result means valid; otherwise callers get the field's display label, which they can
	 * use to name the field that failed.
	 */
	public String Validate() {
		if (IsAvailable()) {
			return "";
		}
		return getTypeCN();
	}

	public boolean IsAvailable() {
		// Data must pass the emptiness check first; after that, types without a case below are
		// accepted as they are.
		if (!Validator.isEffective(getData())) {
			return false;
		}

		switch (Type) {
		case FieldType.PHONE:
		case FieldType.FAX:
		case FieldType.TEL:
			return Validator.IsHandset(getData())
					|| Validator.IsTelephone(getData());
		case FieldType.URL:
			// The second test prepends a scheme, so a bare host such as "example.com" can still
			// pass as a URL.
			return Validator.IsUrl2(getData())
					|| Validator.IsUrl("http://" + getData());
		case FieldType.EMAIL:
			return Validator.isEmail(getData());
		case FieldType.LAT: {
			double data = DataConverter.parseDouble(getData());
			// Latitude must lie in [-90, 90] and exactly 0 is refused too, so "91" and "0" both
			// fail while "31.2" passes.
			if (data < -90d || data > 90d || data == 0) {
				return false;
			}
		}
			// Falling out of a coordinate case reaches the final return true, so a value inside
			// its range is accepted.
			break;
		case FieldType.LNG: {
			double data = DataConverter.parseDouble(getData());
			// Longitude range is [-180, 180], and 0 is refused in the same way as latitude.
			if (data < -180d || data > 180d || data == 0) {
				return false;
			}
		}
			break;
		}
		return true;
	}

	public String getTypeCN() {
		String type = "";
		// A custom label gets a colon added here, while getType returns it bare.
		if (Validator.isEffective(CustomType)) {
			type = CustomType + ":";
		} else {
			switch (Type) {
			case FieldType.NAME:
				type = "名称:";
				break;
			case FieldType.PHONE:
				type = "电话:";
				break;
			case FieldType.TEL:
				type = "电话:";
				break;
			case FieldType.EMAIL:
				type = "邮箱:";
				break;
			case FieldType.URL:
				// Two particular URL substrings get their own labels; any other URL is labelled
				// generically.
				if (Data != null && Data.contains("e95555.cn/f3UyuR")) {
					type = "招商银行手机银行:";
				} else if (Data != null
						&& Data.contains("creditcard.cmbchina.com")) {
					type = "账单分期业务详情:";
				} else {
					type = "网址:";
				}
				break;
			case FieldType.FILE:
				type = "文件:";
				break;
			case FieldType.AppName:
				type = "程序名:";
				break;
			case FieldType.APPMARKET:
				type = "应用链接:";
				break;
			case FieldType.ADDR:
				type = "地址:";
				break;
			case FieldType.TICKETNO:
				type = "火车票号:";
				break;
			case FieldType.DepartTIME:
				type = "发车时间:";
				break;
			case FieldType.FAX:
				type = "传真:";
				break;
			case FieldType.IM:
				// IM has no built-in label, so an IM field shows a label only when CustomType is
				// set.
				type = "";
				break;
			case FieldType.ORG:
				type = "单位:";
				break;
			case FieldType.PERSONID:
				type = "其它:";
				break;
			case FieldType.PRO:
				type = "职务:";
				break;
			case FieldType.NOTE:
				type = "备注:";
				break;
			case FieldType.TO:
				type = "收信人:";
				break;
			case FieldType.TXT:
				type = "内容:";
				break;
			case FieldType.BODY:
				type = "内容:";
				break;
			case FieldType.SUB:
				type = "标题:";
				break;
			case FieldType.BOOKMARK:
				type = "书签:";
				break;
			case FieldType.GEO:
				type = "经纬度:";
				break;
			case FieldType.LAT:
				type = "纬度:";
				break;
			case FieldType.LNG:
				type = "经度:";
				break;
			case FieldType.ADDRLabel:
				type = "地标:";
				break;
			case FieldType.OriContent:
				type = "原始信息:";
				break;
			}
		}
		// Types with no case, such as the download job codes and Other, leave the label empty.
		return type;
	}

	public String getType() {
		// Gives the tag written before the colon in toString; types with no case, and IM or
		// PERSONID without a custom type, give "", which leaves a bare ":value;".
		String type = "";
		if (Validator.isEffective(CustomType)) {
			type = CustomType;
		} else {
			switch (Type) {
			case FieldType.NAME:
				type = "N";
				break;
			case FieldType.PHONE:
				type = "TEL";
				break;
			case FieldType.TEL:
				type = "TEL";
				break;
			case FieldType.EMAIL:
				type = "EMAIL";
				break;
			case FieldType.URL:
				type = "URL";
				break;
			case FieldType.FILE:
				// FILE fields share the URL tag, so the two types cannot be told apart from the
				// serialized text.
				type = "URL";
				break;
			case FieldType.AppName:
				type = "Name";
				break;
			case FieldType.APPMARKET:
				type = "Url";
				break;
			case FieldType.ADDR:
				type = "ADR";
				break;
			case FieldType.TICKETNO:
				type = "TICK";
				break;
			case FieldType.DepartTIME:
				type = "TIME";
				break;
			case FieldType.FAX:
				type = "FAX";
				break;
			case FieldType.IM:
				type = "";
				break;
			case FieldType.ORG:
				type = "ORG";
				break;
			case FieldType.PERSONID:
				type = "";
				break;
			case FieldType.PRO:
				type = "TIL";
				break;
			case FieldType.NOTE:
				type = "NOTE";
				break;
			case FieldType.TO:
				type = "TO";
				break;
			case FieldType.TXT:
				type = "TXT";
				break;
			case FieldType.BODY:
				type = "BODY";
				break;
			case FieldType.SUB:
				type = "SUB";
				break;
			case FieldType.BOOKMARK:
				type = "TITLE";
				break;
			case FieldType.LAT:
				type = "LAT"; // 纬度
				break;
			case FieldType.LNG:
				type = "LNG"; // 经度
				break;
			case FieldType.ADDRLabel:
				type = "LABEL"; // 地标
				break;
			case FieldType.GEO:
				type = "GEO"; // 经纬度
				break;
			}
		}
		return type;
	}

	public int getFieldType() {
		return Type;
	}

	public String getCustomType() {
		return CustomType;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setCustomType(String type) {
		CustomType = type;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	/**
	 * 0 because the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The three strings go into one array ahead of the type int; createFromParcel must read
		// them back in this exact order.
		String[] Strdata = { Key, CustomType, Data };
		dest.writeStringArray(Strdata);
		dest.writeInt(Type);
	}

	public static final Parcelable.Creator<CommonFieldInfo> CREATOR = new Parcelable.Creator<CommonFieldInfo>() {
		public CommonFieldInfo createFromParcel(Parcel source) {
			CommonFieldInfo info = new CommonFieldInfo();
			// The array needs the same length of three as the array that was written, otherwise
			// the read does not line up.
			String[] Strdata = new String[3];
			source.readStringArray(Strdata);
			int type = source.readInt();
			try {
				info.setKey(Strdata[0]);
				// An empty custom type is left unset, so CustomType stays null and the built-in
				// labels apply.
				if (Validator.isEffective(Strdata[1])) {
					info.setCustomType(Strdata[1]);
				}
				info.setData(Strdata[2]);
				info.setType(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		public CommonFieldInfo[] newArray(int size) {
			return new CommonFieldInfo[size];
		}
	};
}
