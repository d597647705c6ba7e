/*
 * Holds a mail's recipient, subject and body as three typed fields. They are read from MATMSG text
 * by tag and written back in recipient, subject, body order, whatever order they were parsed in.
 */
package com.cydalia.qrcode.datacenter;

/**
 * A mail to send: recipient, subject and body, written as "MATMSG:TO:...;SUB:...;BODY:...;;".
 */
public class MailInfo extends QRContentInfo {

	static final String PREFIX = "MATMSG:";

	private CommonFieldInfo primaryField = field(17, "");
	private CommonFieldInfo subjectField = field(20, "");
	private CommonFieldInfo contentField = field(18, "");

	public void setPrimaryField(CommonFieldInfo field) {
		primaryField = field;
	}

	public void setSubjectField(CommonFieldInfo field) {
		subjectField = field;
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

	public String getSubject() {
		return value(subjectField);
	}

	public String getBody() {
		return value(contentField);
	}

	public int getContentType() {
		return 3;
	}

	@Override
	public String toString() {
		// Fresh fields of the fixed types are built from the values, so a field set through a
		// setter with another type is still written as type 17, 20 or 18.
		return PREFIX + field(17, getRecipient()) + field(20, getSubject()) + field(18, getBody()) + r;
	}

	static MailInfo parseMail(String body) {
		MailInfo mail = new MailInfo();
		for (String[] f : fields(body)) {
			// Unknown tags are skipped, and a repeated tag keeps its last value.
			if ("TO".equals(f[0]))
				mail.primaryField = field(17, f[1]);
			else if ("SUB".equals(f[0]))
				mail.subjectField = field(20, f[1]);
			else if ("BODY".equals(f[0]))
				mail.contentField = field(18, f[1]);
		}
		return mail;
	}
}
