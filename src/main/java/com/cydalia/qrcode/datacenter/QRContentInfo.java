package com.cydalia.qrcode.datacenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a code made on the QR screens, written as the text the code holds: a card
 * (MECARD:...), a location (GEO:...), a mail (MATMSG:...), a short message (SMSTO:...) or a WiFi
 * network (WIFI:...). Fields are "TAG:value;", a ';' inside a value escaped as "\;".
 */
public abstract class QRContentInfo {

	/** Ends each field of a code's text. */
	public static final String r = ";";

	/** The content type a code of this kind is made as. */
	public abstract int getContentType();

	/** The content a code's text holds, by its prefix; null for text of no such kind. */
	public static QRContentInfo parse(String text) {
		if (text == null)
			return null;
		if (text.startsWith(QRContactInfo.PREFIX))
			return QRContactInfo.parseCard(text.substring(QRContactInfo.PREFIX.length()));
		if (text.startsWith(LocationInfo.PREFIX))
			return LocationInfo.parseLocation(text);
		if (text.startsWith(MailInfo.PREFIX))
			return MailInfo.parseMail(text.substring(MailInfo.PREFIX.length()));
		if (text.startsWith(SmsInfo.PREFIX))
			return SmsInfo.parseSms(text.substring(SmsInfo.PREFIX.length()));
		if (text.startsWith(WifiInfo.PREFIX))
			return WifiInfo.parseWifi(text.substring(WifiInfo.PREFIX.length()));
		return null;
	}

	/** The {tag, value} pairs of "TAG:value;TAG:value;", the escaped ';' taken back. */
	static List<String[]> fields(String body) {
		List<String[]> fields = new ArrayList<String[]>();
		StringBuilder field = new StringBuilder();
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			if (c == '\\' && i + 1 < body.length() && body.charAt(i + 1) == ';') {
				field.append(';');
				i++;
			} else if (c == ';') {
				addField(fields, field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		addField(fields, field.toString());
		return fields;
	}

	private static void addField(List<String[]> fields, String field) {
		int colon = field.indexOf(':');
		if (colon > 0)
			fields.add(new String[] { field.substring(0, colon), field.substring(colon + 1) });
	}

	/** A field of that type holding value. */
	static CommonFieldInfo field(int type, String value) {
		CommonFieldInfo info = new CommonFieldInfo();
		info.setType(type);
		info.setValue(value);
		return info;
	}

	/** The value of a field, "" when it has none. */
	static String value(CommonFieldInfo info) {
		return info == null || info.getValue() == null ? "" : info.getValue();
	}
}
