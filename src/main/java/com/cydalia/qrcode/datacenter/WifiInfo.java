/*
 * Holds a WiFi network's name, password and encryption kind as three typed fields. They are read
 * from WIFI text by the tags S, P and T and written back through each field's own text in that
 * order.
 */
package com.cydalia.qrcode.datacenter;

/**
 * A WiFi network: name, password and encryption, written as "WIFI:S:name;P:password;T:kind;;".
 */
public class WifiInfo extends QRContentInfo {

	static final String PREFIX = "WIFI:";

	private CommonFieldInfo nameField = field(34, "");
	private CommonFieldInfo passwordField = field(35, "");
	private CommonFieldInfo encryptionField = field(36, "");

	public void setNameField(CommonFieldInfo field) {
		nameField = field;
	}

	public void setPasswordField(CommonFieldInfo field) {
		passwordField = field;
	}

	public void setEncryptionField(CommonFieldInfo field) {
		encryptionField = field;
	}

	public String getSsid() {
		return value(nameField);
	}

	public String getPassword() {
		return value(passwordField);
	}

	public String getEncryption() {
		return value(encryptionField);
	}

	public int getContentType() {
		return 33;
	}

	@Override
	public String toString() {
		// Unlike MailInfo, the held fields themselves are written, so a field given through a
		// setter is written with whatever type it carries.
		return PREFIX + nameField + passwordField + encryptionField + r;
	}

	static WifiInfo parseWifi(String body) {
		WifiInfo wifi = new WifiInfo();
		for (String[] f : fields(body)) {
			if ("S".equals(f[0]))
				wifi.nameField = field(34, f[1]);
			else if ("P".equals(f[0]))
				wifi.passwordField = field(35, f[1]);
			else if ("T".equals(f[0]))
				wifi.encryptionField = field(36, f[1]);
		}
		return wifi;
	}
}
