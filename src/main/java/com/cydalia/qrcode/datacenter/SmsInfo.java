/*
 * Holds a short message as a number field and a body field, split from SMSTO text at a colon and
 * joined back the same way, rather than as tagged fields.
 */
package com.cydalia.qrcode.datacenter;

/**
 * A short message to send: number and body, written as "SMSTO:number:body".
 */
public class SmsInfo extends QRContentInfo {

	static final String PREFIX = "SMSTO:";

	private CommonFieldInfo primaryField = field(1, "");
	private CommonFieldInfo contentField = field(19, "");

	public void setPrimaryField(CommonFieldInfo field) {
		primaryField = field;
	}

	public void setContentField(CommonFieldInfo field) {
		contentField = field;
	}

	public String getPrimaryValue() {
		return value(primaryField);
	}

	public String getRecipient() {
		return value(primaryField);
	}

	public String getBody() {
		return value(contentField);
	}

	public int getContentType() {
		return 37;
	}

	@Override
	public String toString() {
		return PREFIX + getRecipient() + ":" + getBody();
	}

	static SmsInfo parseSms(String body) {
		SmsInfo sms = new SmsInfo();
		int colon = body.indexOf(':');
		// Only the first colon splits, so "10086:hi:there" gives number 10086 and body "hi:there".
		// With no colon, the whole text is the number and the body is empty.
		sms.primaryField = field(1, colon < 0 ? body : body.substring(0, colon));
		sms.contentField = field(19, colon < 0 ? "" : body.substring(colon + 1));
		return sms;
	}
}
