package com.cydalia.datacenter;

import com.cydalia.util.Validator;

/**
 * Scanned text of no known format: only the links, phones, mails and places the base parser finds
 * in it.
 */
public class OtherContentInfo extends ContentBaseInfo {

	public ContentFormat getFormat() {
		return ContentFormat.OtherInfo;
	}

	public boolean Parser() {
		super.Parser(OriContent, this);
		return OriContent != null;
	}

	public int getFormatRes() {
		return 0;
	}

	public int getFormatNameRes() {
		return 0;
	}

	public String getDiscription() {
		return Validator.isEffective(OriContent) ? OriContent.trim() : "无内容";
	}
}
