package com.cydalia.scan;

/**
 * A code read from an image: its text and the name of its format (e.g. "QR_CODE", "EAN_13",
 * "HCODE").
 */
public class Wcc2dResult {

	private String format;
	private String result;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
