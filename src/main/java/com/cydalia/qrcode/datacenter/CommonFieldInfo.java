/*
 * Describes one typed field of QR content and renders it either as encoded text or as a labelled
 * line for display. An integer type code drives three parallel switches: getTypeTag picks the
 * short tag that toString writes before the value, getTypePrefix picks the Chinese display label,
 * and isValid picks the format check. A non-empty customLabel overrides both the tag and the label
 * for every type. getLabelPrefix ties validation to display by returning the label only for
 * invalid content. Parceling stores customName, customLabel and value as one string array,
 * followed by the type.
 */
package com.cydalia.qrcode.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.StringUtils;

/**
 * 属性项
 * 
 */
public class CommonFieldInfo implements Parcelable {
	String customName;//自定义属性项名称：
	String customLabel;//自定义属性项标签
	String value;//输入的附加信息：
	/**
	 * Numeric type code that selects the tag in getTypeTag, the label in getTypePrefix and the
	 * check in isValid.
	 */
	int type;//指定添加的属性类型：
	/**
	 * Drawn by the view bar only when non-zero. It is not written to a Parcel, so a copy rebuilt
	 * through CREATOR reports 0.
	 */
	int iconRes;

	public static String[] imTypes = new String[] { "QQ", "MSN", "YAHOO",
			"SKYPE", "ICQ" };

	public CommonFieldInfo() {

	}

	/**
	 * Maps a service name to a type code by exact, case-sensitive match; for example "SKYPE" gives
	 * 3. A null, lowercase or unknown name gives -1, because the literals are the receivers of
	 * equals.
	 */
	public static int parseType(String typeName) {
		if ("QQ".equals(typeName))
			return 4;
		else if ("MSN".equals(typeName))
			return 1;
		else if ("YAHOO".equals(typeName))
			return 2;
		else if ("SKYPE".equals(typeName))
			return 3;
		else if ("ICQ".equals(typeName))
			return 6;

		return -1;
	}

	/**
	 * Builds one encoded entry as tag, colon, value, then QRContentInfo.r, with each semicolon in
	 * the value escaped by a backslash. For example, type 2 with "1;2" gives "TEL:1\;2" plus that
	 * suffix. A null or empty value gives an empty string, so the field adds nothing.
	 */
	public String toString() {
		if (StringUtils.isNotEmpty(value)) {
			return getTypeTag() + ":" + value.replace(";", "\\;")
					+ QRContentInfo.r;
		}
		return "";
	}

	public final int getIconRes() {
		return iconRes;
	}

	public final void setCustomName(String name) {
		customName = name;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the display label only when isValid is false, which includes a null or empty value;
	 * valid content yields an empty string.
	 */
	public final String getLabelPrefix() {
		String pre = "";
		//内容无效时才返回前缀
		if (!isValid()) {
			pre = getTypePrefix();
		}
		return pre;
	}

	/**
	 * A null or empty value is always invalid. Otherwise types 1, 2 and 4 need a phone or mobile
	 * number, 3 an email, 5 a URL, and 22 and 23 a non-zero coordinate in range; every other type
	 * passes.
	 */
	public final boolean isValid() {
		boolean isValid = false;
		if (StringUtils.isNotEmpty(value)) {
			switch (type) {
			case 1:
			case 2:
			case 4:
				if (StringUtils.isMobileNumber(value) || StringUtils.isPhoneNumber(value)) {
					isValid = true;
				}
				break;
			case 3:
				if (StringUtils.isEmail(value)) {
					isValid = true;
				}
				break;
			case 5:
				if (StringUtils.isUrl(value)
						|| StringUtils.isHttpUrl("http://" + value)) {
					isValid = true;
				}
				break;
			case 22:
				double lat = DataConverter.parseDouble(value);
				// Latitude must lie in [-90, 90] and must not be exactly 0; for example "95" and
				// "0" are rejected, while "39.9" passes.
				if ((lat < -90) || (lat > 90) || (lat == 0)) {
					isValid = false;
				} else {
					isValid = true;
				}
				break;
			case 23:
				double lo = DataConverter.parseDouble(value);
				// The same rule applies to longitude over [-180, 180]: "-200" fails and "116.4"
				// passes.
				if ((lo < -180) || (lo > 180) || (lo == 0)) {
					isValid = false;
				} else {
					isValid = true;
				}
				break;
			default:
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	/**
	 * A custom label wins and gets a colon appended. Types with no case here, such as 15, 27 to 30
	 * and 37, return an empty string.
	 */
	public final String getTypePrefix() {
		String prefix = "";
		if (StringUtils.isNotEmpty(customLabel)) {
			prefix = customLabel + ":";
		} else {
			switch (type) {
			case 0:
				prefix = "姓名:";
				break;
			case 1:
				prefix = "手机:";
				break;
			case 2:
				prefix = "电话:";
				break;
			case 3:
				prefix = "邮箱:";
				break;
			case 4:
				prefix = "传真:";
				break;
			case 5:
				// For type 5 the label depends on substrings of the value, checked in this order,
				// with the generic label as the fallback.
				if (value != null && value.contains("shortlink.example/f3UyuR")) {
					prefix = "示例客户端:";
				} else if(value != null && value.contains("creditcard.bank.example")) {
					prefix = "账单分期业务详情:";
				} else{
					prefix = "网址:";
				}
				break;
			case 6:
				prefix = "文件:";
				break;
			case 7:
				prefix = "程序名:";
				break;
			case 8:
				prefix = "应用链接:";
				break;
			case 9:
				prefix = "地址:";
				break;
			case 10:
				prefix = "火车票号:";
				break;
			case 11:
				prefix = "发车时间:";
				break;
			case 12:
				prefix = "其它:";
				break;
			case 13:
				prefix = "单位:";
				break;
			case 14:
				prefix = "职务:";
				break;
			case 16:
				prefix = "备注:";
				break;
			case 17:
				prefix = "收信人:";
				break;
			case 18:
				prefix = "内容:";
				break;
			case 19:
				prefix = "内容:";
				break;
			case 20:
				prefix = "标题:";
				break;
			case 21:
				prefix = "书签:";
				break;
			case 22:
				prefix = "纬度:";
				break;
			case 23:
				prefix = "经度:";
				break;
			case 24:
				prefix = "经纬度:";
				break;
			case 25:
				prefix = "地标:";
				break;
			case 26:
				prefix = "丁丁优惠券:";
				break;
			case 31:
				prefix = "应用程序:";
				break;
			case 32:
				prefix = "原始信息:";
				break;
			case 33:
				prefix = "WiFi:";
				break;
			case 34:
				prefix = "名称:";
				break;
			case 35:
				prefix = "密码:";
				break;
			case 36:
				prefix = "加密方式:";
				break;
			case 38:
				prefix = "邮编:";
				break;
			case 39:
				prefix = "部门:";
				break;
			default:
				break;
			}
		}
		return prefix;
	}

	/**
	 * Unlike getTypePrefix, a custom label is returned without a colon. Types 5, 6 and 31 share
	 * "URL". Types without a case, such as 12, 26 and 32, give an empty tag, so toString then
	 * emits ":" followed by the value.
	 */
	public final String getTypeTag() {
		String tag = "";
		if (StringUtils.isNotEmpty(customLabel)) {
			tag = customLabel;
		} else {
			switch (type) {
			case 0:
				tag = "N";
				break;
			case 1:
				tag = "M";
				break;
			case 2:
				tag = "TEL";
				break;
			case 3:
				tag = "EM";
				break;
			case 4:
				tag = "FAX";
				break;
			case 5:
			case 6:
			case 31:
				tag = "URL";
				break;
			case 7:
				tag = "Name";
				break;
			case 8:
				tag = "Url";
				break;
			case 9:
				tag = "ADR";
				break;
			case 10:
				tag = "TICK";
				break;
			case 11:
				tag = "TIME";
				break;
			case 13:
				tag = "ORG";
				break;
			case 14:
				tag = "TIL";
				break;
			case 16:
				tag = "NOTE";
				break;
			case 17:
				tag = "TO";
				break;
			case 18:
				tag = "BODY";
				break;
			case 19:
				tag = "TXT";
				break;
			case 20:
				tag = "SUB";
				break;
			case 21:
				tag = "TITLE";
				break;
			case 22:
				tag = "LAT";
				break;
			case 23:
				tag = "LNG";
				break;
			case 24:
				tag = "GEO";
				break;
			case 25:
				tag = "LABEL";
				break;
			case 33:
				tag = "WIFI";
				break;
			case 34:
				tag = "S";
				break;
			case 35:
				tag = "P";
				break;
			case 36:
				tag = "T";
				break;
			case 38:
				tag = "ZIP";
				break;
			case 39:
				tag = "DIV";
				break;
			default:
				break;
			}
		}
		return tag;
	}

	public final int getType() {
		return type;
	}

	public final String getCustomLabel() {
		return customLabel;
	}

	public final void setType(int pType) {
		type = pType;
	}

	public final void setCustomLabel(String lab) {
		customLabel = lab;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in CREATOR: one three-string array, then the
		// type int. Changing one side alone would misalign every field.
		String[] datas = new String[3];
		datas[0] = customName;
		datas[1] = customLabel;
		datas[2] = value;
		dest.writeStringArray(datas);
		dest.writeInt(type);
	}

	public static final Creator<CommonFieldInfo> CREATOR = new Parcelable.Creator<CommonFieldInfo>() {
		@Override
		public CommonFieldInfo createFromParcel(Parcel p) {
			// readStringArray fills a caller-supplied array, so its length must equal the three
			// entries written.
			String[] filednames = new String[3];
			p.readStringArray(filednames);
			CommonFieldInfo fieldInfo = new CommonFieldInfo();
			fieldInfo.setCustomName(filednames[0]);
			fieldInfo.setCustomLabel(filednames[1]);
			fieldInfo.setValue(filednames[2]);
			fieldInfo.setType(p.readInt());
			return fieldInfo;
		}

		@Override
		public CommonFieldInfo[] newArray(int size) {
			return new CommonFieldInfo[size];
		}
	};
}
